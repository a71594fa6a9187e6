/*
 * Edits one stored catch. It loads the database row named by the "rowID" extra into fields,
 * mirrors them into the "EDIT_FISH_DATA" shared preferences, and shows four action-bar tabs, each
 * of which puts a fresh fragment into android.R.id.content. That preferences store is the working
 * copy shared with the tab fragments and kept across rotation: the activity writes it with
 * saveSettings and reads it back with getSettings, and before a rotation or a save it first calls
 * the visible fragment's saveSettings. On save it either asks about the location name, updates the
 * row directly, or warns that no location is set; updateFish writes a downsized image when the
 * picture changed, updates the row and finishes. Home and cancel clear the store, and onDestroy
 * clears it only after updateFish has set its success flag.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

public class EditFish extends SherlockFragmentActivity {

	private static final String TAG = "Activity";

	/**
	 * Held in a field so that the client callbacks created in scanPhoto can reach the connection
	 * to scan and then disconnect.
	 */
	private MediaScannerConnection msConn;

    Intent intent;
	/**
	 * Id of the catch row being edited, taken from the "rowID" extra. It stays 0 when the intent
	 * has no extras, and getFishByID is then asked for row 0.
	 */
	private int rowID;
	/**
	 * Starts true and is only ever written to the store here; nothing in this class reads it back.
	 */
	private boolean locationHasBeenSet = true;
	
	private DatabaseHelper dbHelper;
	private Cursor mCursor;
	/**
	 * Set by updateFish before the update and reset if the update throws. onDestroy clears the
	 * draft store only while it is true.
	 */
	private boolean fishSavedtoDatabase = false;
	/**
	 * This and fishIsFacebookShared are read only from the database row and are not kept in the
	 * shared store. They are passed unchanged to updateCatch.
	 */
	private int fishIsPublic = 0;
	private int fishIsFacebookShared = 0;
	public String userFriendlyLocation;

	private int favorite;
	private String imagePath;
	private String shortimagePath;
	/**
	 * When true, updateFish calls saveBitmap before writing the row, so the image file and both
	 * path fields change first.
	 */
	private boolean catchImageChanged;
	private String species;
	private String editedSpecies;
	private int timeHour;
	private int timeMinute;
	private int dateYear;
	private int dateMonth;
	private int dateDay;
	private int rating;
	private int length;
	private int weight;
	private String locationName;
	double latitude;
	double longitude;
	private String method;
	private String baitCondition;
	private String baitType;
	private String baitTechnique;
	private String lureType;
	private String lureSize;
	private String lureTechnique;
	private String netType;
	private String spearType;
	private String potTrapType;
	private String gear;
	private String rodType;
	private int rodLength;
	private String reelType;
	private String reelSize;
	private String lineType;
	private int lineStrength;
	private String leaderType;
	private String leaderLength;
	private int leaderStrength;
	private String rigType;
	private String sinkerWeight;
	private String hookType;
	private String hookSize;
	private String caughtFrom;
	private String berleyUsed;
	private String tide;
	private int weatherTemp;
	private String weatherConditions;
	private int weatherHumidity;
	private String windDirection;
	private int windStrength;
	private int waterTemp;
	private int waterDepth;
	private String waterClarity;
	private String airPressure;
	private String notes;
	/**
	 * Read from the store by getSettings with a default of false. It is never written by this
	 * class, so its value comes only from what the store already holds.
	 */
	private boolean mapClickedAwayFromFishingSpot;

	public String myUserName;
	/**
	 * Read from the store by getSettings. When true, saveBitmap copies the picture into
	 * Pictures/Fishing before compressing it.
	 */
	private boolean imageSelectedFromGallery = false;
	private Bitmap bm;
	String selectedPath = "";

	public static final String UPLOAD_DATA_URL = "http://www.catchlog.example/fishing_australia/php/upload_fish.php";
	
	EditFishFragment1 fragment1;
	EditFishFragment2 fragment2;
	EditFishFragment3 fragment3;
	EditFishFragment4 fragment4;
	
	/**
	 * Index of the visible tab, 0 to 3 for DETAILS, LOCATION, GEAR and CONDITIONS. It picks which
	 * fragment class the save and rotation dispatch casts to, and which tab is reselected after
	 * rotation.
	 */
	int savedTabPosition = 0;
	/**
	 * Becomes false only when the user answers No in the location-name prompt. From then on
	 * getSettings blanks locationName on every reload.
	 */
	protected boolean userWantsToRetainName = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		intent = getIntent();
		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			// getInt returns 0 when the key is missing.
			rowID = extras.getInt("rowID");
		}

		dbHelper = new DatabaseHelper(this);
		// Opened once here and kept open, because updateFish needs it later. onDestroy closes it.
		dbHelper.openDataBase();

		// if the saved state is null, the app has just started and needs
		// to get the values from the database
		if (savedInstanceState == null) {
			// First creation: the row is the source of truth. After a rotation the store already
			// holds the user's unsaved edits, so the row is not read again.
			mCursor = dbHelper.getFishByID(rowID);

			if (mCursor != null) {

				// The reads below take the first row. getColumnIndexOrThrow throws
				// IllegalArgumentException if a named column is absent from the cursor.
				mCursor.moveToFirst();

				favorite = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("favorite"));

				imagePath = mCursor.getString(mCursor
						.getColumnIndexOrThrow("image_path"));
				shortimagePath = mCursor.getString(mCursor
						.getColumnIndexOrThrow("internet_image_path"));
				species = mCursor.getString(mCursor
						.getColumnIndexOrThrow("species"));
				timeHour = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("time_hour"));
				timeMinute = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("time_minute"));
				dateYear = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("date_year"));
				dateMonth = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("date_month"));
				dateDay = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("date_day"));
				rating = mCursor.getInt(mCursor.getColumnIndexOrThrow("rating"));
				length = mCursor.getInt(mCursor.getColumnIndexOrThrow("length"));
				weight = mCursor.getInt(mCursor.getColumnIndexOrThrow("weight"));
				locationName = mCursor.getString(mCursor
						.getColumnIndexOrThrow("location_name"));
				latitude = mCursor.getDouble(mCursor
						.getColumnIndexOrThrow("location_latitude"));
				longitude = mCursor.getDouble(mCursor
						.getColumnIndexOrThrow("location_longitude"));
				method = mCursor.getString(mCursor
						.getColumnIndexOrThrow("method"));
				baitCondition = mCursor.getString(mCursor
						.getColumnIndexOrThrow("bait_condition"));
				baitType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("bait_type"));
				baitTechnique = mCursor.getString(mCursor
						.getColumnIndexOrThrow("bait_technique"));
				lureType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("lure_type"));
				lureSize = mCursor.getString(mCursor
						.getColumnIndexOrThrow("lure_size"));
				lureTechnique = mCursor.getString(mCursor
						.getColumnIndexOrThrow("lure_technique"));
				netType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("net_type"));
				spearType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("spear_type"));
				potTrapType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("pot_trap_type"));
				gear = mCursor.getString(mCursor.getColumnIndexOrThrow("gear"));
				rodType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("rod_type"));
				rodLength = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("rod_length"));
				reelType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("reel_type"));
				reelSize = mCursor.getString(mCursor
						.getColumnIndexOrThrow("reel_size"));
				lineType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("line_type"));
				lineStrength = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("line_strength"));
				leaderType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("leader_type"));
				leaderLength = mCursor.getString(mCursor
						.getColumnIndexOrThrow("leader_length"));
				leaderStrength = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("leader_strength"));
				rigType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("rig_type"));
				sinkerWeight = mCursor.getString(mCursor
						.getColumnIndexOrThrow("sinker_weight"));
				hookType = mCursor.getString(mCursor
						.getColumnIndexOrThrow("hook_type"));
				hookSize = mCursor.getString(mCursor
						.getColumnIndexOrThrow("hook_size"));
				caughtFrom = mCursor.getString(mCursor
						.getColumnIndexOrThrow("caught_from"));
				berleyUsed = mCursor.getString(mCursor
						.getColumnIndexOrThrow("berley_used"));
				tide = mCursor.getString(mCursor
						.getColumnIndexOrThrow("tide"));
				weatherTemp = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("weather_temp"));
				weatherConditions = mCursor.getString(mCursor
						.getColumnIndexOrThrow("weather_conditions"));
				weatherHumidity = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("weather_humidity"));
				windDirection = mCursor.getString(mCursor
						.getColumnIndexOrThrow("wind_direction"));
				windStrength = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("wind_strength"));
				waterTemp = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("water_temp"));
				waterDepth = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("water_depth"));
				waterClarity = mCursor.getString(mCursor
						.getColumnIndexOrThrow("water_clarity"));
				airPressure = mCursor.getString(mCursor
						.getColumnIndexOrThrow("air_pressure"));
				notes = mCursor.getString(mCursor
						.getColumnIndexOrThrow("notes"));
				fishIsPublic = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("public"));
				fishIsFacebookShared = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("facebook_shared"));

				// then save the settings from the database into the saved preferences		
			}
			// Runs even when the cursor is null. In that case the field defaults are written to
			// the store: zeros, nulls and a tab position of 0.
			saveSettings();
		} else {
			// otherwise the app has been rotated and needs to get the
			// values from the saved preferences
			getSettings();
			saveSettings();			
		}
		// The layout is set only after the fields are filled, so fragments created by the tab
		// selection below find the store already populated.
		setContentView(R.layout.new_fish_entry);
		
		ActionBar bar = getSupportActionBar();
		
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setTitle(R.string.edit_catch_title);

		ActionBar.Tab tab0 = bar.newTab();
		ActionBar.Tab tab1 = bar.newTab();
		ActionBar.Tab tab2 = bar.newTab();
		ActionBar.Tab tab3 = bar.newTab();
		
		tab0.setText("DETAILS");
		tab1.setText("LOCATION");
		tab2.setText("GEAR");
		tab3.setText("CONDITIONS");
		
		tab0.setTabListener(new MyTabListener());
		tab1.setTabListener(new MyTabListener());
		tab2.setTabListener(new MyTabListener());
		tab3.setTabListener(new MyTabListener());
		
		// Each tab is added unselected, so no listener fires yet. The switch below selects exactly
		// one tab, and its onTabSelected puts that tab's fragment into android.R.id.content.
		bar.addTab(tab0, 0, false);
		bar.addTab(tab1, 1, false);
		bar.addTab(tab2, 2, false);
		bar.addTab(tab3, 3, false);

		// Example: the device is rotated while GEAR is shown, so the store holds 2. The switch
		// selects tab2, and the listener shows EditFishFragment3. A value outside 0 to 3 selects
		// nothing.
		switch(savedTabPosition){
		case 0:
			bar.selectTab(tab0); break;
		case 1:
			bar.selectTab(tab1); break;
		case 2:
			bar.selectTab(tab2); break;
		case 3:
			bar.selectTab(tab3); break;
		}

	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		// There are four possible scenarios for this method:
		// 
		// 1.  The user is on the Details tab.
		//     Save the edits to the preferences so far.
		//
		// 2. The user is on the Location tab.
		//     Save the edits to the preferences so far.
		//
		// 3.  The user is on the Gear tab.
		//     Save the edits to the preferences so far
		//
		// 4.  The user is on the Conditions tab.
		// 	   Save the edits to the preferences so far. 
		
		switch (savedTabPosition) {
		// The cast relies on savedTabPosition matching the fragment in android.R.id.content;
		// MyTabListener sets both together. If they disagreed, the cast would throw
		// ClassCastException.
		case 0:
			EditFishFragment1 fragment1 = (EditFishFragment1)getSupportFragmentManager().findFragmentById(android.R.id.content);
			fragment1.saveSettings(); break;
		case 1:
			EditFishFragment2 fragment2 = (EditFishFragment2)getSupportFragmentManager().findFragmentById(android.R.id.content);
			fragment2.saveSettings(); break;
		case 2:
			EditFishFragment3 fragment3 = (EditFishFragment3)getSupportFragmentManager().findFragmentById(android.R.id.content);
			fragment3.saveSettings(); break;
		case 3:
			EditFishFragment4 fragment4 = (EditFishFragment4)getSupportFragmentManager().findFragmentById(android.R.id.content);
			fragment4.saveSettings(); break;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Re-reads the store after the framework has restored view state, so the fields reflect
		// what the fragment saved in onSaveInstanceState.
		getSettings();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs after onCreate and after every return to this screen, so the fields always reflect
		// the latest contents of the store.
		getSettings();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The same "EDIT_FISH_DATA" store is used everywhere in this class; MODE_PRIVATE keeps it
		// to this app.
		SharedPreferences settings = getSharedPreferences("EDIT_FISH_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		// Written first, so that a destroy caused by rotation leaves the tab index for getSettings
		// in the next onCreate.
		editor.putInt("savedTabPosition", savedTabPosition);
		editor.commit();
		
		// Clears the draft only after updateFish has set the flag. A failed update resets the
		// flag, so the edits stay in the store.
		if (fishSavedtoDatabase) {
			editor.clear();
			editor.commit();
		}
		// Releases the cursor from onCreate and the database opened there. Both are nulled so a
		// second release cannot happen.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_new_fish_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Up navigation discards the draft, then closes without touching the database.
		case android.R.id.home:
			SharedPreferences settings = getSharedPreferences("EDIT_FISH_DATA", MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.clear();
			editor.commit();
			finish();
			break;
		case R.id.menu_settings:
			Intent i = new Intent(this, PreferencesActivity.class);
			startActivity(i);
			break;
		case R.id.menu_save:

			// Save the edits of the current tab first, then:
			// 
			// 1.  A location name is set but the map was clicked away from the
			//     fishing spot.  This prompts the user whether to keep the name.
			//
			// 2.  Both latitude and longitude are set.
			//     The catch is updated.
			//
			// 3.  Otherwise no location is set.
			//     This warns the user before saving.
			
			switch (savedTabPosition) {
			// Same dispatch as in onSaveInstanceState: the visible fragment writes its pending
			// edits to the store before the activity reads it.
			case 0:
				EditFishFragment1 fragment1 = (EditFishFragment1)getSupportFragmentManager().findFragmentById(android.R.id.content);
				fragment1.saveSettings(); break;
			case 1:
				EditFishFragment2 fragment2 = (EditFishFragment2)getSupportFragmentManager().findFragmentById(android.R.id.content);
				fragment2.saveSettings(); break;
			case 2:
				EditFishFragment3 fragment3 = (EditFishFragment3)getSupportFragmentManager().findFragmentById(android.R.id.content);
				fragment3.saveSettings(); break;
			case 3:
				EditFishFragment4 fragment4 = (EditFishFragment4)getSupportFragmentManager().findFragmentById(android.R.id.content);
				fragment4.saveSettings(); break;
			}			
			
			// Reloads the fields from the store so they include the fragment's edits and the
			// current mapClickedAwayFromFishingSpot value.
			getSettings();
			// The checks run in order. Example: the name is "Jetty" and the map flag is true, so
			// the prompt is shown even when both coordinates are set.
			if (locationName != null && !locationName.equalsIgnoreCase("") && 
					mapClickedAwayFromFishingSpot == true) {
				showMapClickedAwayFromFishingSpotDialog();
			} else if (latitude != 0 && longitude != 0) {
				updateFish();
			} else
				showNoLocationDialog();
			break;
		case R.id.menu_cancel:
			// Cancel behaves like Up: the draft is cleared and the activity closes without saving.
			SharedPreferences ssettings = getSharedPreferences("EDIT_FISH_DATA", MODE_PRIVATE);
			SharedPreferences.Editor editor2 = ssettings.edit();
			editor2.clear();
			editor2.commit();
			finish();
			break;
		}
		return true;
	}
	
	private void showMapClickedAwayFromFishingSpotDialog() {
		// Built with create() rather than show(), so the buttons can call cancel() on this same
		// dialog from inside their listeners.
		final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
		confirmDialog.setTitle(getResources().getString(R.string.confirm_location_name_title));

		String start = getResources().getString(R.string.confirm_location_name_start);
		String middle = getResources().getString(R.string.confirm_location_name_middle);
		String end = getResources().getString(R.string.confirm_location_name_end);

		// The location name is inserted twice, between the three resource strings.
		confirmDialog.setMessage(start+locationName+middle+locationName+end);
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.cancel();
				// Yes keeps locationName as it is and saves at once.
				userWantsToRetainName = true;
				updateFish();
			}
		});

		confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.cancel();
				// No blanks the name in three places: the field, the retain flag (which makes
				// getSettings keep blanking it), and the store entry. This keeps the name blank
				// across reloads before updateFish writes the row.
				locationName = "";
				userWantsToRetainName = false;
				SharedPreferences settings = getSharedPreferences("EDIT_FISH_DATA", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("locationName", "");
				editor.commit();
				updateFish();
			}
		});

		confirmDialog.show();
	}

	/**
	 * Stores the current catch values in the shared preferences.
	 */
	private void saveSettings() {
		// Writes every key that getSettings reads except mapClickedAwayFromFishingSpot and
		// imageSelectedFromGallery. Those two keep whatever the store already holds.
		SharedPreferences settings = getSharedPreferences("EDIT_FISH_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		editor.putInt("savedTabPosition", savedTabPosition);
		
		editor.putInt("favorite", favorite);
		editor.putString("species", species);
		editor.putString("editedSpecies", editedSpecies);
		editor.putString("imagePath", imagePath);
		editor.putString("shortimagePath", shortimagePath);
		editor.putBoolean("catchImageChanged", catchImageChanged);
		editor.putInt("length", length);
		editor.putInt("weight", weight);
		editor.putInt("rating", rating);
		editor.putInt("timeHour", timeHour);
		editor.putInt("timeMinute", timeMinute);
		editor.putInt("dateYear", dateYear);
		editor.putInt("dateMonth", dateMonth);
		editor.putInt("dateDay", dateDay);
		editor.putString("notes", notes);
		// Doubles are stored as strings. For example, -33.86 becomes "-33.86", and getSettings
		// parses it back with Double.parseDouble.
		editor.putString("latitude", String.valueOf(latitude));
		editor.putString("longitude", String.valueOf(longitude));
		editor.putString("locationName", locationName);
		editor.putBoolean("locationHasBeenSet", locationHasBeenSet);
		editor.putString("method", method);
		editor.putString("baitType", baitType);
		editor.putString("baitCondition", baitCondition);
		editor.putString("baitTechnique", baitTechnique);
		editor.putString("lureType", lureType);
		editor.putString("lureSize", lureSize);
		editor.putString("lureTechnique", lureTechnique);
		editor.putString("netType", netType);
		editor.putString("spearType", spearType);
		editor.putString("potTrapType", potTrapType);
		editor.putString("gear", gear);
		editor.putString("rodType", rodType);
		editor.putInt("rodLength", rodLength);
		editor.putString("reelType", reelType);
		editor.putString("reelSize", reelSize);
		editor.putString("lineType", lineType);
		editor.putInt("lineStrength", lineStrength);
		editor.putString("leaderType", leaderType);
		editor.putString("leaderLength", leaderLength);
		editor.putInt("leaderStrength", leaderStrength);
		editor.putString("rigType", rigType);
		editor.putString("sinkerWeight", sinkerWeight);
		editor.putString("hookType", hookType);
		editor.putString("hookSize", hookSize);
		editor.putString("caughtFrom", caughtFrom);
		editor.putString("berleyUsed", berleyUsed);
		editor.putString("tide", tide);
		editor.putString("weatherConditions", weatherConditions);
		editor.putInt("weatherTemp", weatherTemp);
		editor.putInt("weatherHumidity", weatherHumidity);
		editor.putString("windDirection", windDirection);
		editor.putInt("windStrength", windStrength);
		editor.putInt("waterDepth", waterDepth);
		editor.putInt("waterTemp", waterTemp);
		editor.putString("waterClarity", waterClarity);
		editor.putString("airPressure", airPressure);

		// commit writes synchronously, so a getSettings call made straight after sees these
		// values.
		editor.commit();

	}

	/**
	 * Loads every field from the store. Missing keys fall back to the defaults given here: empty
	 * strings for text, null for both image paths, and 0 for most numbers.
	 */
	private void getSettings() {
		SharedPreferences data = getSharedPreferences("EDIT_FISH_DATA", MODE_PRIVATE);

		savedTabPosition = data.getInt("savedTabPosition", 0);
		
		mapClickedAwayFromFishingSpot = data.getBoolean(
				"mapClickedAwayFromFishingSpot", false);

		// general settings
		favorite = data.getInt("favorite", 0);
		imagePath = data.getString("imagePath", null);
		shortimagePath = data.getString("shortimagePath", null);
		catchImageChanged = data.getBoolean("catchImageChanged", false);
		imageSelectedFromGallery = data.getBoolean("imageSelectedFromGallery", false);
		species = data.getString("species", "");
		timeHour = data.getInt("timeHour", 0);
		timeMinute = data.getInt("timeMinute", 0);
		dateYear = data.getInt("dateYear", 0);
		dateMonth = data.getInt("dateMonth", 0);
		dateDay = data.getInt("dateDay", 0);
		rating = data.getInt("rating", 0);
		length = data.getInt("length", 0);
		weight = data.getInt("weight", 0);
		locationName = data.getString("locationName", "");

		// Applied after the stored name is read, so a name saved before the user answered No is
		// still blanked.
		if (userWantsToRetainName==false) {
			locationName = "";
		}

		// The default "0" parses to 0.0, which the save check treats as no location. A stored
		// string that is not a number makes parseDouble throw NumberFormatException.
		String latitudeString = data.getString("latitude", "0");
		latitude = Double.parseDouble(latitudeString);
		String longitudeString = data.getString("longitude", "0");
		longitude = Double.parseDouble(longitudeString);

		method = data.getString("method", "");
		baitType = data.getString("baitType", "");
		baitCondition = data.getString("baitCondition", "");
		baitTechnique = data.getString("baitTechnique", "");
		lureType = data.getString("lureType", "");
		lureSize = data.getString("lureSize", "");
		lureTechnique = data.getString("lureTechnique", "");
		netType = data.getString("netType", "");
		spearType = data.getString("spearType", "");
		potTrapType = data.getString("potTrapType", "");
		gear = data.getString("gear", "");
		tide = data.getString("tide", "");
		rodType = data.getString("rodType", "");
		rodLength = data.getInt("rodLength", 0);
		reelType = data.getString("reelType", "");
		reelSize = data.getString("reelSize", "");
		lineType = data.getString("lineType", "");
		lineStrength = data.getInt("lineStrength", 0);
		leaderType = data.getString("leaderType", "");
		leaderLength = data.getString("leaderLength", "");
		leaderStrength = data.getInt("leaderStrength", 0);
		rigType = data.getString("rigType", "");
		sinkerWeight = data.getString("sinkerWeight", "");
		hookType = data.getString("hookType", "");
		hookSize = data.getString("hookSize", "");
		caughtFrom = data.getString("caughtFrom", "");
		berleyUsed = data.getString("berleyUsed", "");
		tide = data.getString("tide", "");
		// The weather, wind and water numbers default to 9999 rather than 0 when their keys are
		// absent.
		weatherTemp = data.getInt("weatherTemp", 9999);
		weatherConditions = data.getString("weatherConditions", "");
		weatherHumidity = data.getInt("weatherHumidity", 9999);
		windDirection = data.getString("windDirection", "");
		windStrength = data.getInt("windStrength", 9999);
		waterTemp = data.getInt("waterTemp", 9999);
		waterDepth = data.getInt("waterDepth", 9999);
		waterClarity = data.getString("waterClarity", "");
		airPressure = data.getString("airPressure", "");
		notes = data.getString("notes", "");
	}


	private void updateFish() {
		// Set before any work, so the onDestroy that follows finish() sees true and clears the
		// draft. The catch block below undoes it on failure.
		fishSavedtoDatabase = true;

		if (catchImageChanged) {
			// saveBitmap can change imagePath and shortimagePath, so it must run before those
			// fields are passed to updateCatch.
			saveBitmap(imagePath);	
		}

		try {
			// updateCatch takes its arguments by position. Adding or moving a column means keeping
			// this order in step with DatabaseHelper.
			dbHelper.updateCatch(rowID, this.favorite, this.imagePath,
					this.shortimagePath, this.species, this.timeHour,
					this.timeMinute, this.dateYear, this.dateMonth,
					this.dateDay, this.rating, this.length, this.weight,
					this.locationName, this.latitude, this.longitude,
					this.method, this.baitType, this.baitCondition,
					this.baitTechnique, this.lureType, this.lureSize,
					this.lureTechnique, this.netType, this.spearType,
					this.potTrapType, this.gear, this.rodType, this.rodLength,
					this.reelType, this.reelSize, this.lineType, this.lineStrength,
					this.leaderType, this.leaderLength, this.leaderStrength,
					this.rigType, this.sinkerWeight, this.hookType, this.hookSize,
					this.caughtFrom, this.berleyUsed, this.tide, this.weatherTemp,
					this.weatherConditions, this.weatherHumidity, this.windDirection,
					this.windStrength, this.waterTemp, this.waterDepth, this.waterClarity,
					this.airPressure, this.notes, this.fishIsPublic, this.fishIsFacebookShared);
		} catch (Exception e) {
			// Any exception from the update leaves the flag false, so onDestroy keeps the edits in
			// the store.
			fishSavedtoDatabase = false;
		} finally {
			// In finally, so the activity closes whether or not the update succeeded.
			finish();
		}

	}
	
	private void saveBitmap(String path) {
		// Decodes from imagePath before the gallery branch below moves imagePath. For a gallery
		// pick, the bitmap therefore comes from the original picture.
		bm = ShrinkBitmap(imagePath, 800, 800);

		// Pictures/Fishing in public external storage. mkdirs creates any missing parent folders.
		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Fishing");
		// This location works best if you want the created images to be shared
		// between applications and persist after your app has been uninstalled.

		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		// Create a media file name
		Calendar c = Calendar.getInstance();

		// The parts are joined without zero padding, and Calendar.MONTH counts from 0. An hour of
		// 9 adds "9" and an hour of 19 adds "19", so names vary in length.
		String date = fromInt(c.get(Calendar.YEAR))
				+ fromInt(c.get(Calendar.MONTH))
				+ fromInt(c.get(Calendar.DAY_OF_MONTH))
				+ fromInt(c.get(Calendar.HOUR_OF_DAY))
				+ fromInt(c.get(Calendar.MINUTE))
				+ fromInt(c.get(Calendar.SECOND));

		// A gallery image is first copied into Pictures/Fishing. imagePath moves to the copy even
		// if the copy fails, so the compressed image is never written over the gallery original.
		if (imageSelectedFromGallery) {
			// copy the gallery image into the app's picture folder
			String sourceImagePath = imagePath;
			String destinationImagePath = mediaStorageDir
					+ File.separator
					+ date + ".jpg";

			File source = new File(sourceImagePath);
			File destination = new File(destinationImagePath);
			imagePath = destinationImagePath;
			try {
				copyFile(source, destination);
				Log.e("TAG", "File copied");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("TAG", "Error copying file from gallery to new location");
			}
		}

		// For a gallery pick this is the new copy. Otherwise it is the file already at imagePath,
		// which is replaced by the downsized JPEG.
		File imageFileName = new File(imagePath);
		// Only the bare file name is kept here. It is set even when the image was not copied, in
		// which case it does not match the name in imagePath.
		shortimagePath = date + ".jpg";

		try (FileOutputStream out = new FileOutputStream(imageFileName)) {
			// Quality 60 out of 100. If the source could not be decoded, bm is null, and the
			// exception is caught below before any scan starts.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();

			// Media Scanner
			scanPhoto(imagePath);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stores the changed imagePath and shortimagePath so that a reload from the store agrees
		// with what updateCatch receives.
		saveSettings();
		Log.e("File copied", "" + imagePath);
	}
	
	private void copyFile(File sourceFile, File destFile) throws IOException {

		// createNewFile does nothing when the file already exists. Opening a FileOutputStream
		// below truncates it in any case.
		if (!destFile.exists()) {
			destFile.createNewFile();
		}

		FileChannel source = null;
		FileChannel destination = null;

		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			// Copies source.size() bytes into the destination, starting at position 0.
			destination.transferFrom(source, 0, source.size());
		} finally {
			// Both channels are closed even when the transfer throws, and the IOException still
			// reaches the caller.
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}
	}

	private Bitmap ShrinkBitmap(String file, int width, int height) {

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first pass reads only the picture's dimensions into outWidth and outHeight. It
		// allocates no pixels and returns null.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(file, bmpFactoryOptions);

		// Example: a 3200x2400 picture against 800x800 gives a height ratio of ceil(3.0) = 3 and a
		// width ratio of ceil(4.0) = 4. The larger value, 4, becomes inSampleSize.
		int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
				/ (float) height);
		int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
				/ (float) width);

		// When both ratios are 1 or less, for example a 600x400 picture, inSampleSize keeps its
		// default and the picture is decoded at full size.
		if (heightRatio > 1 || widthRatio > 1) {
			if (heightRatio > widthRatio) {
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}

		bmpFactoryOptions.inJustDecodeBounds = false;
		// The second pass decodes the pixels at the chosen sample size. It returns null when the
		// file cannot be decoded.
		bmp = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		return bmp;
	}

	private void scanPhoto(final String imageFileName) {
		// connect() is asynchronous, so the scan is started from the onMediaScannerConnected
		// callback rather than straight after connecting.
		msConn = new MediaScannerConnection(EditFish.this,
				new MediaScannerConnection.MediaScannerConnectionClient() {
					public void onMediaScannerConnected() {
						msConn.scanFile(imagePath, null);
					}

					public void onScanCompleted(String path, Uri uri) {
						// Disconnects once the single scan has finished, releasing the scanner
						// service.
						msConn.disconnect();
					}
				});
		msConn.connect();
	}
	
	/**
	 * No zero padding is added: 5 becomes "5", not "05".
	 */
	public String fromInt(int val) {
		return String.valueOf(val);
	}

	/**
	 * Offers a choice between saving without coordinates and returning to the form to set a
	 * location.
	 */
	private void showNoLocationDialog() {
		final AlertDialog confirmDialog = new AlertDialog.Builder(this)
				.create();
		confirmDialog.setTitle(getResources().getString(
				R.string.no_location_warning_title));
		confirmDialog.setMessage(getResources().getString(
				R.string.no_location_warning));
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getResources().getString(R.string.no_location_save_anyways),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						confirmDialog.cancel();
						// Saving anyway goes through the same updateFish path, so the row is
						// written and the activity closes.
						updateFish();
					}
				});

		confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.no_location_set_location),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only the dialog closes. The activity and the draft stay as they are, so
						// the user can open the LOCATION tab.
						confirmDialog.cancel();
					}
				});
		confirmDialog.show();
	}
	
	public void onSpeciesRadioButtonClicked(View view) {
		// The cast assumes the DETAILS fragment is the one in android.R.id.content. On any other
		// tab it throws ClassCastException.
		EditFishFragment1 fragment1 = (EditFishFragment1)getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment1.onRadioClick(view);
	}
	
	public void onLocationRadioButtonClicked(View view) {
		// Same assumption as above, for the LOCATION fragment.
		EditFishFragment2 fragment2 = (EditFishFragment2)getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment2.onRadioClick(view);
	}
		
	private class MyTabListener implements ActionBar.TabListener {
		
		/**
		 * Each selection replaces the content with a new fragment instance. It also records the
		 * position, which keeps savedTabPosition and the shown fragment class in step for the save
		 * and rotation casts.
		 */
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				
			if (tab.getPosition()==0) {
				savedTabPosition = 0;

				EditFishFragment1 frag = new EditFishFragment1();
				// The replace is added to the transaction passed in by the action bar, which
				// commits it; this listener does not commit it itself.
				ft.replace(android.R.id.content, frag);

			} else if (tab.getPosition()==1) {
				savedTabPosition = 1;

				EditFishFragment2 frag = new EditFishFragment2();
				ft.replace(android.R.id.content, frag);

			} else if (tab.getPosition()==2) {
				savedTabPosition = 2;

				EditFishFragment3 frag = new EditFishFragment3();
				ft.replace(android.R.id.content, frag);

			} else if (tab.getPosition()==3) {
				savedTabPosition = 3;

				EditFishFragment4 frag = new EditFishFragment4();
				ft.replace(android.R.id.content, frag);

			}

		}

		/**
		 * Left empty because the replace in onTabSelected already removes the previous fragment.
		 * Reselecting a tab keeps the fragment that is showing.
		 */
		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

	}


}
