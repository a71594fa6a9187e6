package com.garrevik.telegraph.fishing.australia.lite.helpers;

import android.content.Context;

/**
 * Made by PreferencesFragment for its network calls.
 */
public class InternetHelper {

	public InternetHelper(Context context) {
	}
}
