package com.garrevik.telegraph.fishing.australia.lite.myfish;

/**
 * LOCATION tab of EditFish: NewFishFragment2 working on the "EDIT_FISH_DATA" preferences.
 */
public class EditFishFragment2 extends NewFishFragment2 {

	@Override
	protected String getPreferencesName() {
		// Everything but the preferences file comes from NewFishFragment2.
		return "EDIT_FISH_DATA";
	}
}
