/*
 * Routes each main-menu button to the screen for its section, and opens the settings screen from
 * the options menu. onClick turns the clicked view's id into an Intent. The tips and trivia
 * buttons both open TipsAndTrivia and differ only in the EXTRA_TAB value that picks its first tab.
 */
package com.garrevik.telegraph.fishing.australia.lite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.guide.FishGuideCategories;
import com.garrevik.telegraph.fishing.australia.lite.locations.LocationsMenu;
import com.garrevik.telegraph.fishing.australia.lite.map.TheMap;
import com.garrevik.telegraph.fishing.australia.lite.misc.TipsAndTrivia;
import com.garrevik.telegraph.fishing.australia.lite.myfish.NewFish;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

/**
 * The launcher: one button per section of the app, and the settings item.
 */
public class MainMenu extends SherlockActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);
	}

	public void onClick(View v) {
		// Stays null for a view whose id matches no case, so a click on any other view starts
		// nothing.
		Intent i = null;
		switch (v.getId()) {
		case R.id.button_guide:
			i = new Intent(this, FishGuideCategories.class);
			break;
		case R.id.button_new_catch:
			i = new Intent(this, NewFish.class);
			break;
		case R.id.button_map:
			i = new Intent(this, TheMap.class);
			break;
		case R.id.button_places:
			i = new Intent(this, LocationsMenu.class);
			break;
		case R.id.button_tips:
			i = new Intent(this, TipsAndTrivia.class);
			// TAB_TIPS (0) makes TipsAndTrivia select its TIPS tab first, while the trivia case
			// sends TAB_TRIVIA (1) for the TRIVIA tab.
			i.putExtra(TipsAndTrivia.EXTRA_TAB, TipsAndTrivia.TAB_TIPS);
			break;
		case R.id.button_trivia:
			i = new Intent(this, TipsAndTrivia.class);
			i.putExtra(TipsAndTrivia.EXTRA_TAB, TipsAndTrivia.TAB_TRIVIA);
			break;
		}
		if (i != null) {
			startActivity(i);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_settings) {
			startActivity(new Intent(this, PreferencesActivity.class));
			return true;
		}
		// Items other than settings go to the superclass, which gives its own result.
		return super.onOptionsItemSelected(item);
	}
}
