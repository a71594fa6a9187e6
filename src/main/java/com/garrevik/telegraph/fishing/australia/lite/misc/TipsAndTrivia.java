package com.garrevik.telegraph.fishing.australia.lite.misc;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

/**
 * Hosts TipsFragment (tab TIPS) and TriviaFragment (tab TRIVIA). The int extra "tab" (TAB_TIPS or
 * TAB_TRIVIA) picks the tab shown first.
 */
public class TipsAndTrivia extends SherlockFragmentActivity {

	/**
	 * TAB_TIPS and TAB_TRIVIA are also the tab positions given to addTab, so onTabSelected can
	 * compare positions with them.
	 */
	public static final String EXTRA_TAB = "tab";
	public static final int TAB_TIPS = 0;
	public static final int TAB_TRIVIA = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		int startTab = TAB_TIPS;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A missing extra means tips. Any value other than TAB_TRIVIA also shows tips.
			startTab = extras.getInt(EXTRA_TAB, TAB_TIPS);
		}

		//Add the ActionBar
		final ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setTitle(R.string.tips_trivia_title);

		//Add the tabs to the actionbar
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		ActionBar.Tab tab0 = bar.newTab();
		ActionBar.Tab tab1 = bar.newTab();
		tab0.setText("TIPS");
		tab1.setText("TRIVIA");
		tab0.setTabListener(new MyTabListener());
		tab1.setTabListener(new MyTabListener());
		// Tabs are added unselected so that the selectTab call below puts the first fragment into
		// android.R.id.content.
		bar.addTab(tab0, TAB_TIPS, false);
		bar.addTab(tab1, TAB_TRIVIA, false);

		if (startTab == TAB_TRIVIA) bar.selectTab(tab1);
		else bar.selectTab(tab0);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP returns to the existing MainMenu and removes the screens above it.
			Intent intent = new Intent(this, MainMenu.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			return true;

		case R.id.menu_settings:
			Intent settingsIntent = new Intent(this, PreferencesActivity.class);
			startActivity(settingsIntent);
			return true;

		default:
			return true;
		}
	}

	/**
	 * Picks the fragment by tab position: 0 shows tips, 1 shows trivia; a new fragment is made on
	 * every selection, and each keeps its place in MISC_DATA.
	 */
	private class MyTabListener implements ActionBar.TabListener {

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

			if (tab.getPosition() == TAB_TIPS) {
				TipsFragment frag = new TipsFragment();
				ft.replace(android.R.id.content, frag);
			}
			else if (tab.getPosition() == TAB_TRIVIA) {
				TriviaFragment frag = new TriviaFragment();
				ft.replace(android.R.id.content, frag);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	}
}
