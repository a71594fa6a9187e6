/*
 * Robolectric smoke tests for a fresh install. One test checks that the main menu starts and that
 * its settings item leads to the preferences screen. The other checks that both databases open
 * with the shipped content. Each test runs on a new Robolectric application, so the user tables
 * start empty.
 */
package com.garrevik.telegraph.fishing.australia.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainMenuOpensAndItsSettingsItemOpensPreferences() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		assertFalse(menu.isFinishing());

		Shadows.shadowOf(menu).clickMenuItem(R.id.menu_settings);
		// getNextStartedActivity returns the intent the click started, or null if nothing was
		// started.
		Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(PreferencesActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void bothDatabasesAreCopiedFromAssetsOnANewInstall() {
		DatabaseHelper user = new DatabaseHelper(RuntimeEnvironment.getApplication());
		user.openDataBase();
		// The user's own catches and places start empty, while the bait and lure lists ship with
		// entries.
		assertEquals(0, count(user.getMyFishCursor()));
		assertEquals(0, count(user.getMyLocationsCursor()));
		assertTrue(count(user.getBaitTypes()) > 0);
		assertTrue(count(user.getLureTypes()) > 0);
		user.close();

		GuideDatabaseHelper guide = new GuideDatabaseHelper(RuntimeEnvironment.getApplication());
		guide.openDataBase();
		// Lower bounds rather than exact counts, so adding rows to the shipped guide keeps this
		// passing. Passing 0 to getTips and getTrivia asks for the batch after number 0, that is,
		// from the first.
		assertTrue(count(guide.getGuide()) >= 6);
		assertTrue(count(guide.getTips(0)) >= 3);
		assertTrue(count(guide.getTrivia(0)) >= 3);
		assertTrue(count(guide.getFishingInfo()) >= 1);
		guide.close();
	}

	/**
	 * Closes the cursor once its size is read, so no call leaves a cursor open.
	 */
	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}
}
