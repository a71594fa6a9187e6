/*
 * Shows the user's saved places under an action bar. The home button leads back to the main menu,
 * and the menu adds a place or opens the settings. The list fragment fills android.R.id.content
 * and is only created on a fresh start.
 */
package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

/**
 * The user's places: hosts LocationsMenuFragment1 (the list, or the empty message), with an action
 * to add a place.
 */
public class LocationsMenu extends SherlockFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setTitle(R.string.locations_menu_title);

		// On recreation the fragment manager restores the list itself.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, new LocationsMenuFragment1())
				.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_locations_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				Intent home = new Intent(this, MainMenu.class);
				// CLEAR_TOP returns to the existing MainMenu and removes the screens above it. The
				// finish() call then closes this screen as well.
				home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
				return true;
			case R.id.menu_new_location:
				// After a save, NewLocation comes back here through its own CLEAR_TOP intent and
				// finishes itself, so the list is shown again.
				startActivity(new Intent(this, NewLocation.class));
				return true;
			case R.id.menu_settings:
				startActivity(new Intent(this, PreferencesActivity.class));
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
