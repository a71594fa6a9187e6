/*
 * Hosts the settings fragment in the activity's content view and handles the action bar's Up item
 * by going back to the main menu.
 */
package com.garrevik.telegraph.fishing.australia.lite.preferences;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.MainMenu;

/**
 * Settings: shows PreferencesFragment; Up returns to MainMenu.
 */
public class PreferencesActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// On recreation the fragment manager restores the existing fragment, so a new one is only
		// put in on a first start.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.replace(android.R.id.content, new PreferencesFragment()).commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			Intent intent = new Intent(this, MainMenu.class);
			// CLEAR_TOP finishes whatever sits above an existing MainMenu instead of stacking
			// another MainMenu on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
