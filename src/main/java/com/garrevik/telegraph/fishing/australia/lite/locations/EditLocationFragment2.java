package com.garrevik.telegraph.fishing.australia.lite.locations;

/**
 * The MAP tab of EditLocation: NewLocationFragment2 working on EDIT_LOCATION_DATA.
 */
public class EditLocationFragment2 extends NewLocationFragment2 {

	@Override
	protected String getPreferencesName() {
		// All other behaviour, including the 0,0 "not set" rule, comes from NewLocationFragment2.
		return "EDIT_LOCATION_DATA";
	}
}
