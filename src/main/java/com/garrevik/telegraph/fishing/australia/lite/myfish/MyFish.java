package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

/**
 * One catch, with tabs DETAILS, GEAR and CONDITIONS (MyFishFragment1, 3 and 4). It takes the
 * catch's my_fish columns as extras, as the catch lists send them, and writes them to the
 * "MYFISH_DATA" preferences that the fragments read. Its menu edits the catch (EditFish), deletes it
 * or opens the settings.
 */
public class MyFish extends SherlockFragmentActivity {

	/** my_fish columns sent as int extras and the MYFISH_DATA keys they are stored under. */
	private static final String[][] INT_KEYS = { { "rating", "rating" }, { "length", "length" },
			{ "weight", "weight" }, { "time_hour", "timeHour" }, { "time_minute", "timeMinute" },
			{ "date_year", "dateYear" }, { "date_month", "dateMonth" }, { "date_day", "dateDay" },
			{ "rod_length", "rodLength" }, { "line_strength", "lineStrength" },
			{ "leader_strength", "leaderStrength" }, { "weather_temp", "weatherTemp" },
			{ "weather_humidity", "weatherHumidity" }, { "wind_strength", "windStrength" },
			{ "water_temp", "waterTemp" }, { "water_depth", "waterDepth" } };

	/** my_fish columns sent as String extras and the MYFISH_DATA keys they are stored under. */
	private static final String[][] STRING_KEYS = { { "species", "speciesName" },
			{ "image_path", "imagePath" }, { "location_name", "locationName" }, { "notes", "notes" },
			{ "method", "method" }, { "bait_condition", "baitCondition" }, { "bait_type", "baitType" },
			{ "bait_technique", "baitTechnique" }, { "lure_type", "lureType" }, { "lure_size", "lureSize" },
			{ "lure_technique", "lureTechnique" }, { "net_type", "netType" }, { "spear_type", "spearType" },
			{ "pot_trap_type", "potTrapType" }, { "gear", "gear" }, { "rod_type", "rodType" },
			{ "reel_type", "reelType" }, { "reel_size", "reelSize" }, { "line_type", "lineType" },
			{ "leader_type", "leaderType" }, { "leader_length", "leaderLength" }, { "rig_type", "rigType" },
			{ "sinker_weight", "sinkerWeight" }, { "hook_type", "hookType" }, { "hook_size", "hookSize" },
			{ "caught_from", "caughtFrom" }, { "berley_used", "berleyUsed" }, { "tide", "tide" },
			{ "weather_conditions", "weatherConditions" }, { "wind_direction", "windDirection" },
			{ "water_clarity", "waterClarity" }, { "air_pressure", "airPressure" } };

	private int rowID;
	private boolean reloadedOnRestart = false;

	/**
	 * A my_fish row as the extras the catch lists (FishGuideFragment3, MyLocationFragment3) send:
	 * _id and favorite, the int and text columns, and the coordinates as doubles.
	 */
	public static Bundle catchExtras(Cursor c) {
		// Each key pair is { column and extra name, MYFISH_DATA key }. catchExtras uses the first,
		// and saveSettings maps it to the second.
		Bundle b = new Bundle();
		// getColumnIndexOrThrow throws when a column is absent, so the cursor must carry every
		// my_fish column listed here.
		b.putInt("_id", c.getInt(c.getColumnIndexOrThrow("_id")));
		b.putInt("favorite", c.getInt(c.getColumnIndexOrThrow("favorite")));
		for (String[] key : INT_KEYS) {
			b.putInt(key[0], c.getInt(c.getColumnIndexOrThrow(key[0])));
		}
		for (String[] key : STRING_KEYS) {
			b.putString(key[0], c.getString(c.getColumnIndexOrThrow(key[0])));
		}
		b.putDouble("location_latitude", c.getDouble(c.getColumnIndexOrThrow("location_latitude")));
		b.putDouble("location_longitude", c.getDouble(c.getColumnIndexOrThrow("location_longitude")));
		return b;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Without extras rowID stays 0.
			rowID = extras.getInt("_id");
			// After a rotation MYFISH_DATA already holds the catch, perhaps as edited since.
			if (savedInstanceState == null) {
				saveSettings(extras);
			}
		}

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setTitle(R.string.my_catch_title);

		String[] tabNames = { "DETAILS", "GEAR", "CONDITIONS" };
		for (int i = 0; i < tabNames.length; i++) {
			ActionBar.Tab tab = bar.newTab();
			tab.setText(tabNames[i]);
			tab.setTabListener(new MyTabListener());
			// Added unselected, so the selectTab call below runs onTabSelected and places the
			// first fragment.
			bar.addTab(tab, i, false);
		}
		// The tab position is kept in the bundle. A fresh start opens on DETAILS.
		int savedTabPosition = savedInstanceState == null ? 0 : savedInstanceState.getInt("savedTabPosition", 0);
		bar.selectTab(bar.getTabAt(savedTabPosition));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("savedTabPosition", getSupportActionBar().getSelectedNavigationIndex());
	}

	/**
	 * Back from EditFish (or the settings or the map): the catch is read again from the database,
	 * so the tabs show what is stored now.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		dbHelper.openDataBase();
		Cursor c = dbHelper.getFishByID(rowID);
		// If the catch is gone, MYFISH_DATA keeps the old values and the tabs are not rebuilt.
		if (c.moveToFirst()) {
			saveSettings(catchExtras(c));
			// The open tab is rebuilt in onResume, which follows onRestart and onStart.
			reloadedOnRestart = true;
		}
		c.close();
		dbHelper.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new fragment for the open tab, which reads the reloaded catch.
		if (reloadedOnRestart) {
			// Reset, so a plain resume, such as after a dialog, does not rebuild the tab.
			reloadedOnRestart = false;
			getSupportFragmentManager().beginTransaction()
					.replace(android.R.id.content, newTabFragment(getSupportActionBar().getSelectedNavigationIndex()))
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_myfish, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.menu_settings:
			startActivity(new Intent(this, PreferencesActivity.class));
			return true;
		case R.id.menu_edit:
			Intent i = new Intent(this, EditFish.class);
			// EditFish takes the id under "rowID", not "_id".
			i.putExtra("rowID", rowID);
			startActivity(i);
			return true;
		case R.id.menu_delete:
			showDeleteDialog();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void showDeleteDialog() {
		final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
		confirmDialog.setTitle(getResources().getString(R.string.catch_delete_title));
		confirmDialog.setMessage(getResources().getString(R.string.catch_delete_message));
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				DatabaseHelper dbHelper = new DatabaseHelper(MyFish.this);
				dbHelper.openDataBase();
				// Deleted before finish, so the screen below finds the row gone when it reloads.
				dbHelper.deleteMyFish(rowID);
				dbHelper.close();
				finish();
			}
		});
		confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.cancel();
			}
		});
		confirmDialog.show();
	}

	/**
	 * Writes the catch to MYFISH_DATA under the keys MyFishFragment1, 3 and 4 read, the
	 * coordinates as text. A missing text is left out, so the fragments show their defaults.
	 */
	private void saveSettings(Bundle catchExtras) {
		SharedPreferences.Editor editor = getSharedPreferences("MYFISH_DATA", MODE_PRIVATE).edit();
		// Cleared first, so no value from a previously shown catch remains.
		editor.clear();
		for (String[] key : INT_KEYS) {
			// A missing int extra is stored as 0.
			editor.putInt(key[1], catchExtras.getInt(key[0]));
		}
		for (String[] key : STRING_KEYS) {
			editor.putString(key[1], catchExtras.getString(key[0]));
		}
		// Missing coordinates are stored as "0.0".
		editor.putString("latitude", String.valueOf(catchExtras.getDouble("location_latitude")));
		editor.putString("longitude", String.valueOf(catchExtras.getDouble("location_longitude")));
		editor.commit();
	}

	private Fragment newTabFragment(int position) {
		// Positions 1 and 2 map to fragments 3 and 4. Any other position, including 0, gives
		// DETAILS.
		switch (position) {
		case 1:
			return new MyFishFragment3();
		case 2:
			return new MyFishFragment4();
		default:
			return new MyFishFragment1();
		}
	}

	private class MyTabListener implements ActionBar.TabListener {

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// A new fragment on each selection, which reads the catch from MYFISH_DATA.
			ft.replace(android.R.id.content, newTabFragment(tab.getPosition()));
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
