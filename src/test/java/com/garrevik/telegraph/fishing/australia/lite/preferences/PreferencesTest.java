/*
 * Robolectric test that opens the preferences activity, checks that the region list's summary
 * follows its value, then taps the last preference and expects AboutApp to be started.
 */
package com.garrevik.telegraph.fishing.australia.lite.preferences;

import static org.junit.Assert.assertEquals;

import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.garrevik.telegraph.fishing.australia.lite.misc.AboutApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	@Test
	public void choosingARegionShowsItAsTheSummaryAndAboutOpensAboutApp() {
		PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		// The fragment is looked up by the content view's id, so the activity must add it there.
		PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference region = (ListPreference) fragment.findPreference(PreferencesFragment.REGION);
		assertEquals("NSW", region.getSummary());

		region.setValue("QLD");
		assertEquals("QLD", region.getSummary());

		PreferenceScreen screen = fragment.getPreferenceScreen();
		// Position count minus one selects the last item, so the About entry must stay last on the
		// screen.
		screen.onItemClick(null, null, screen.getPreferenceCount() - 1, 0);
		// Robolectric records started intents instead of launching them, so the next one is read
		// from the activity's shadow.
		assertEquals(AboutApp.class.getName(),
				Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
