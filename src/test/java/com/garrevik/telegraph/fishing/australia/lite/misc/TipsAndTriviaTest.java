/*
 * Tests of TipsAndTrivia, reached through MainMenu's tips and trivia buttons. The expected titles
 * come from GuideDatabaseHelper in cursor order. They check that the tab chosen matches the button
 * pressed, that Next walks through the titles and wraps to the first, and that Up starts MainMenu
 * with FLAG_ACTIVITY_CLEAR_TOP and finishes. They also check that the position survives stop and
 * restart as well as destroy and reopen, and that the tips and trivia tabs keep separate
 * positions.
 */
package com.garrevik.telegraph.fishing.australia.lite.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Tips and Trivia opened from MainMenu, stepped with Next, left and reopened. */
@RunWith(RobolectricTestRunner.class)
public class TipsAndTriviaTest {

	/** The shipped titles in the order the screens step through them. */
	private static List<String> titles(boolean tips) {
		GuideDatabaseHelper guide = new GuideDatabaseHelper(RuntimeEnvironment.getApplication());
		guide.openDataBase();
		// The cursor starts before the first row, so the moveToNext loop below reads every row
		// from the start.
		Cursor c = tips ? guide.getTips(0) : guide.getTrivia(0);
		List<String> titles = new ArrayList<String>();
		while (c.moveToNext()) {
			// getColumnIndexOrThrow makes a missing title column fail loudly instead of returning
			// -1.
			titles.add(c.getString(c.getColumnIndexOrThrow("title")));
		}
		c.close();
		guide.close();
		return titles;
	}

	/** Clicks the MainMenu button and opens the screen it starts. */
	private static ActivityController<TipsAndTrivia> openFromMainMenu(int buttonId) {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(buttonId).performClick();
		Intent started = Shadows.shadowOf(menu).getNextStartedActivity();
		// The screen is built from the exact intent the button sent, so it receives whatever
		// extras the button set, such as the starting tab.
		assertEquals(TipsAndTrivia.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(TipsAndTrivia.class, started).setup();
	}

	private static String shownTitle(TipsAndTrivia screen) {
		// Idling the main looper runs posted work first, so a title set by a posted task is shown
		// before it is read.
		ShadowLooper.idleMainLooper();
		return ((TextView) screen.findViewById(R.id.title)).getText().toString();
	}

	private static void next(TipsAndTrivia screen) {
		screen.findViewById(R.id.next).performClick();
	}

	@Test
	public void tipsShowTheFirstTipAndNextStepsThroughAndStartsAgain() {
		List<String> tips = titles(true);
		// At least two titles are required because the test reads tips.get(1) after wrapping.
		assertTrue(tips.size() >= 2);
		TipsAndTrivia screen = openFromMainMenu(R.id.button_tips).get();
		assertEquals(0, screen.getSupportActionBar().getSelectedNavigationIndex());

		// Each pass checks the current title, then presses Next once.
		for (String tip : tips) {
			assertEquals(tip, shownTitle(screen));
			next(screen);
		}
		// After one Next per tip the screen is back on the first. With three tips, the clicks go
		// 0→1→2→0.
		assertEquals(tips.get(0), shownTitle(screen));
		next(screen);
		assertEquals(tips.get(1), shownTitle(screen));

		// Up goes back to MainMenu.
		Shadows.shadowOf(screen).clickMenuItem(android.R.id.home);
		Intent up = Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), up.getComponent().getClassName());
		// The intent must have the FLAG_ACTIVITY_CLEAR_TOP bit set; other flags may also be
		// present.
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void leavingAndComingBackShowsTheTipItWasOn() {
		List<String> tips = titles(true);
		ActivityController<TipsAndTrivia> controller = openFromMainMenu(R.id.button_tips);
		next(controller.get());
		assertEquals(tips.get(1), shownTitle(controller.get()));

		// To the background and back: the same screen resumes.
		controller.pause().stop().restart().start().resume();
		assertEquals(tips.get(1), shownTitle(controller.get()));
		// It still steps on from there and starts again after the last.
		for (int i = 2; i < tips.size(); i++) {
			next(controller.get());
			assertEquals(tips.get(i), shownTitle(controller.get()));
		}
		next(controller.get());
		assertEquals(tips.get(0), shownTitle(controller.get()));
		// This extra Next leaves the screen on index 1. The screen reopened below must show that
		// title, so the position has to outlive destroy.
		next(controller.get());

		// Closed and opened again from MainMenu.
		controller.pause().stop().destroy();
		assertEquals(tips.get(1), shownTitle(openFromMainMenu(R.id.button_tips).get()));
	}

	@Test
	public void triviaKeepsItsOwnPositionAcrossTabsAndVisits() {
		List<String> trivia = titles(false);
		List<String> tips = titles(true);
		ActivityController<TipsAndTrivia> controller = openFromMainMenu(R.id.button_trivia);
		TipsAndTrivia screen = controller.get();
		// The trivia button must open the screen on tab index 1, the second tab.
		assertEquals(1, screen.getSupportActionBar().getSelectedNavigationIndex());
		assertEquals(trivia.get(0), shownTitle(screen));
		next(screen);
		assertEquals(trivia.get(1), shownTitle(screen));

		// The TIPS tab is still on its first tip; back on TRIVIA the question is kept.
		screen.getSupportActionBar().getTabAt(0).select();
		// Tips were never advanced in this test, so the TIPS tab shows its first title while
		// trivia sits on its second.
		assertEquals(tips.get(0), shownTitle(screen));
		screen.getSupportActionBar().getTabAt(1).select();
		assertEquals(trivia.get(1), shownTitle(screen));

		controller.pause().stop().destroy();
		// The trivia position of 1 must also outlive destroy and a fresh open from MainMenu.
		assertEquals(trivia.get(1), shownTitle(openFromMainMenu(R.id.button_trivia).get()));
	}
}
