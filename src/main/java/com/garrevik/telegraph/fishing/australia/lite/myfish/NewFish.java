/*
 * Collects a new catch across four tab fragments that share one draft in the "NEW_FISH_DATA"
 * preferences, then turns that draft into a database row. Each tab writes its values to the draft
 * when it pauses or when the activity calls saveSettings on it. On Save the activity first makes
 * the open tab write, reads every key back into its fields, settles the location through up to two
 * dialogs, optionally stores the photo, and calls createFishEntry before finishing. Two flags
 * checked in onDestroy decide whether the draft survives, so a rotation keeps the entry.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.helpers.ImageHelper;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;

/**
 * Logs a new catch: the twin of EditFish, with tabs DETAILS, LOCATION, GEAR and CONDITIONS
 * (NewFishFragment1 to 4) keeping the draft in the "NEW_FISH_DATA" preferences. Save writes it
 * with createFishEntry; Save, Cancel and Up drop the draft.
 */
public class NewFish extends SherlockFragmentActivity {

	/**
	 * Kept in a field because the anonymous client passed to its constructor must reach this same
	 * connection to start the scan and to disconnect when it ends.
	 */
	private MediaScannerConnection msConn;
	/**
	 * Opened in onCreate and closed in onDestroy; createFish relies on it being open when Save is
	 * pressed.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Set by createFish before the write and reset if createFishEntry throws; together with
	 * draftDiscarded it decides in onDestroy whether the draft is cleared.
	 */
	private boolean fishSavedtoDatabase = false;
	/** Set by Cancel and Up: the draft is cleared in onDestroy, after the open tab has saved it. */
	private boolean draftDiscarded = false;
	/**
	 * Index 0 to 3 of the selected tab, kept current by onTabSelected and carried through the
	 * instance state so a recreated activity reopens the same tab.
	 */
	private int savedTabPosition = 0;
	/**
	 * Turned false only by the No button of the spot-name dialog; from then on getSettings blanks
	 * locationName whatever the draft holds.
	 */
	protected boolean userWantsToRetainName = true;

	/**
	 * Full path of the photo as read from the draft; for a gallery image saveBitmap points it at
	 * the copy, so the original file is not rewritten.
	 */
	private String imagePath;
	/**
	 * Bare file name of the stored photo, set only by saveBitmap; stays null when the catch has no
	 * image.
	 */
	private String shortimagePath;
	private boolean imageSelectedFromGallery;
	private String species;
	/**
	 * These fields are filled only by getSettings and passed in this order to createFishEntry;
	 * most ints default to 0 and strings to "" when the draft lacks the key.
	 */
	private int timeHour, timeMinute, dateYear, dateMonth, dateDay;
	private int rating, length, weight;
	private String locationName;
	private double latitude, longitude;
	private boolean mapClickedAwayFromFishingSpot;
	private String method, baitCondition, baitType, baitTechnique, lureType, lureSize, lureTechnique,
			netType, spearType, potTrapType, gear, rodType, reelType, reelSize, lineType, leaderType,
			leaderLength, rigType, sinkerWeight, hookType, hookSize, caughtFrom, berleyUsed;
	private int rodLength, lineStrength, leaderStrength;
	private String tide, weatherConditions, windDirection, waterClarity, airPressure;
	private int weatherTemp, weatherHumidity, windStrength, waterTemp, waterDepth;
	private String notes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		dbHelper = new DatabaseHelper(this);
		dbHelper.openDataBase();

		if (savedInstanceState != null) {
			// Only a recreated activity has a bundle; a fresh one starts on DETAILS at position 0.
			savedTabPosition = savedInstanceState.getInt("savedTabPosition", 0);
		}
		setContentView(R.layout.new_fish_entry);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setTitle(R.string.new_catch_title);

		String[] tabNames = { "DETAILS", "LOCATION", "GEAR", "CONDITIONS" };
		// The position i given to each tab is the one onTabSelected switches on, so this array's
		// order must match its cases.
		for (int i = 0; i < tabNames.length; i++) {
			ActionBar.Tab tab = bar.newTab();
			tab.setText(tabNames[i]);
			tab.setTabListener(new MyTabListener());
			// Added unselected, so that selectTab below puts the first fragment in.
			bar.addTab(tab, i, false);
		}
		// On a recreated activity this reopens the tab that was visible before, not DETAILS.
		bar.selectTab(bar.getTabAt(savedTabPosition));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The open tab writes its fields to the draft before the state is saved, so the draft
		// holds the latest edits if the process is then killed.
		saveOpenTab();
		outState.putInt("savedTabPosition", savedTabPosition);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// On a rotation both flags are still false, so the draft stays and the new tabs read it
		// back; only a save or an explicit discard empties it.
		if (fishSavedtoDatabase || draftDiscarded) {
			SharedPreferences.Editor editor = getSharedPreferences("NEW_FISH_DATA", MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_new_fish_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Up and Cancel share the discard path; neither saves, and onDestroy clears the draft once
		// finish takes effect.
		case android.R.id.home:
		case R.id.menu_cancel:
			draftDiscarded = true;
			finish();
			break;
		case R.id.menu_settings:
			startActivity(new Intent(this, PreferencesActivity.class));
			break;
		case R.id.menu_save:
			// As EditFish: a spot's name after the map was tapped away from it is asked about,
			// a catch with a location is saved, and one without is warned about first.
			saveOpenTab();
			// saveOpenTab must run first: the open tab's edits reach the draft only when it
			// writes, and getSettings reads the draft, not the views.
			getSettings();
			// Example: choosing the spot "Jetty" and then tapping the map leaves the name with
			// mapClickedAwayFromFishingSpot true, so the name dialog opens; without a name the tap
			// alone leads to the coordinate test.
			if (locationName != null && !locationName.equalsIgnoreCase("")
					&& mapClickedAwayFromFishingSpot) {
				showMapClickedAwayFromFishingSpotDialog();
			} else if (latitude != 0 && longitude != 0) {
				// Reached only when latitude and longitude are both nonzero; a point with either
				// exactly 0 goes to the no-location warning instead.
				createFish();
			} else {
				showNoLocationDialog();
			}
			break;
		}
		// Every item is reported as handled, including ones the switch does not list.
		return true;
	}

	/** The open tab writes what the user has entered on it to the draft. */
	private void saveOpenTab() {
		// onTabSelected places the tab fragments in android.R.id.content, so this returns the
		// visible one; with none, no branch matches and nothing is written.
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment instanceof NewFishFragment1) {
			((NewFishFragment1) fragment).saveSettings();
		} else if (fragment instanceof NewFishFragment2) {
			((NewFishFragment2) fragment).saveSettings();
		} else if (fragment instanceof NewFishFragment3) {
			((NewFishFragment3) fragment).saveSettings();
		} else if (fragment instanceof NewFishFragment4) {
			((NewFishFragment4) fragment).saveSettings();
		}
	}

	private void showMapClickedAwayFromFishingSpotDialog() {
		final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
		confirmDialog.setTitle(getResources().getString(R.string.confirm_location_name_title));
		String start = getResources().getString(R.string.confirm_location_name_start);
		String middle = getResources().getString(R.string.confirm_location_name_middle);
		String end = getResources().getString(R.string.confirm_location_name_end);
		// The spot name appears twice, between the three string resources.
		confirmDialog.setMessage(start + locationName + middle + locationName + end);
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// cancel only dismisses; the save goes ahead with the fields as getSettings read
				// them.
				confirmDialog.cancel();
				userWantsToRetainName = true;
				createFish();
			}
		});
		confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.no),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.cancel();
				// The name is blanked in the field for this save and in the draft, and
				// userWantsToRetainName stays false, so the name cannot return if the draft is
				// read again.
				locationName = "";
				userWantsToRetainName = false;
				SharedPreferences.Editor editor = getSharedPreferences("NEW_FISH_DATA", MODE_PRIVATE).edit();
				editor.putString("locationName", "");
				editor.commit();
				createFish();
			}
		});
		confirmDialog.show();
	}

	/** The positive button saves without a location; the negative one leaves the user to set one. */
	private void showNoLocationDialog() {
		final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
		confirmDialog.setTitle(getResources().getString(R.string.no_location_warning_title));
		confirmDialog.setMessage(getResources().getString(R.string.no_location_warning));
		confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				getResources().getString(R.string.no_location_save_anyways),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				confirmDialog.cancel();
				// Saves with the coordinates exactly as read from the draft.
				createFish();
			}
		});
		confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getResources().getString(R.string.no_location_set_location),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only dismisses; the activity stays open with the draft intact so the user can
				// switch to LOCATION.
				confirmDialog.cancel();
			}
		});
		confirmDialog.show();
	}

	/** Reads the draft under the keys NewFishFragment1 to 4 write. */
	private void getSettings() {
		// A key never written yields the default given here, so a catch with no entries still
		// saves, with species "?".
		SharedPreferences data = getSharedPreferences("NEW_FISH_DATA", MODE_PRIVATE);
		mapClickedAwayFromFishingSpot = data.getBoolean("mapClickedAwayFromFishingSpot", false);
		// A null path makes createFish skip saveBitmap.
		imagePath = data.getString("imagePath", null);
		imageSelectedFromGallery = data.getBoolean("imageSelectedFromGallery", false);
		species = data.getString("species", "?");
		timeHour = data.getInt("timeHour", 0);
		timeMinute = data.getInt("timeMinute", 0);
		dateYear = data.getInt("dateYear", 0);
		dateMonth = data.getInt("dateMonth", 0);
		dateDay = data.getInt("dateDay", 0);
		rating = data.getInt("rating", 0);
		length = data.getInt("length", 0);
		weight = data.getInt("weight", 0);
		locationName = data.getString("locationName", "");
		if (!userWantsToRetainName) {
			locationName = "";
		}
		// Coordinates are kept as strings because SharedPreferences has no double type; the "0"
		// default parses to 0.0, which the Save test treats as no location.
		latitude = Double.parseDouble(data.getString("latitude", "0"));
		longitude = Double.parseDouble(data.getString("longitude", "0"));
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
		// 9999 is the value for a condition never stored, distinct from a real 0.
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

	/**
	 * Marks the catch as saved, then writes it; on an exception the flag is reset so that the
	 * draft is kept. finish() runs either way.
	 */
	private void createFish() {
		// Set first; only an exception from createFishEntry clears it again, and onDestroy reads
		// it to decide on clearing the draft.
		fishSavedtoDatabase = true;
		// A null or empty path means no photo, which leaves shortimagePath null for the row.
		if (imagePath != null && !imagePath.equals("")) {
			saveBitmap();
		}
		try {
			// imagePath and shortimagePath here already carry the changes saveBitmap made.
			dbHelper.createFishEntry(0, imagePath, shortimagePath, species, timeHour, timeMinute,
					dateYear, dateMonth, dateDay, rating, length, weight, locationName, latitude,
					longitude, method, baitType, baitCondition, baitTechnique, lureType, lureSize,
					lureTechnique, netType, spearType, potTrapType, gear, rodType, rodLength,
					reelType, reelSize, lineType, lineStrength, leaderType, leaderLength,
					leaderStrength, rigType, sinkerWeight, hookType, hookSize, caughtFrom, berleyUsed,
					tide, weatherTemp, weatherConditions, weatherHumidity, windDirection,
					windStrength, waterTemp, waterDepth, waterClarity, airPressure, notes, 0, 0);
		} catch (Exception e) {
			fishSavedtoDatabase = false;
		} finally {
			// finish runs after success and failure alike, so a failed write keeps the draft for
			// the next NewFish but still closes this one.
			finish();
		}
	}

	/**
	 * Stores the chosen photo as EditFish does: a gallery image is first copied into
	 * Pictures/Fishing, then the file is rewritten as a JPEG shrunk to about 800 pixels, and
	 * shortimagePath keeps its new file name.
	 */
	private void saveBitmap() {
		// Decoded from the original path before a gallery image is redirected below, so the copy
		// is only an intermediate target that the compressed JPEG then overwrites.
		Bitmap bm = new ImageHelper().reduceImageSize(imagePath);
		File mediaStorageDir = new File(
				Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fishing");
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}
		// The name joins the current year, month, day, hour, minute and second as plain decimal
		// numbers without separators or padding, then adds ".jpg".
		Calendar c = Calendar.getInstance();
		String date = String.valueOf(c.get(Calendar.YEAR)) + c.get(Calendar.MONTH)
				+ c.get(Calendar.DAY_OF_MONTH) + c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE)
				+ c.get(Calendar.SECOND);
		if (imageSelectedFromGallery) {
			String destinationImagePath = mediaStorageDir + File.separator + date + ".jpg";
			String sourceImagePath = imagePath;
			// imagePath moves to the copy before copying, so the JPEG written below replaces the
			// copy and never the gallery original; if the copy fails, the trace is printed and the
			// JPEG is still written to the new path.
			imagePath = destinationImagePath;
			try {
				copyFile(new File(sourceImagePath), new File(destinationImagePath));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Set for camera and gallery photos alike.
		shortimagePath = date + ".jpg";
		try (FileOutputStream out = new FileOutputStream(new File(imagePath))) {
			// Quality 60 on JPEG's 0 to 100 scale; the file at imagePath is overwritten with the
			// shrunk bitmap.
			bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
			// The scan makes the new file known to the media store, so gallery apps can list it.
			scanPhoto();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copyFile(File sourceFile, File destFile) throws IOException {
		// The FileOutputStream below also creates and truncates the file, so an existing
		// destination is overwritten.
		if (!destFile.exists()) {
			destFile.createNewFile();
		}
		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			// Copies source.size() bytes from the start of the source into the destination,
			// starting at position 0.
			destination.transferFrom(source, 0, source.size());
		} finally {
			// Both channels are closed even when the transfer throws, which also closes the
			// streams they came from.
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}
	}

	private void scanPhoto() {
		// connect works asynchronously: onMediaScannerConnected starts the scan of imagePath, and
		// onScanCompleted ends the connection.
		msConn = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
			public void onMediaScannerConnected() {
				msConn.scanFile(imagePath, null);
			}

			public void onScanCompleted(String path, Uri uri) {
				msConn.disconnect();
			}
		});
		msConn.connect();
	}

	/** Called from the DETAILS tab's species RadioButtons (android:onClick). */
	public void onSpeciesRadioButtonClicked(View view) {
		// The cast holds only while DETAILS is the open tab, whose layout holds these buttons.
		NewFishFragment1 fragment1 = (NewFishFragment1) getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment1.onRadioClick(view);
	}

	/** Called from the LOCATION tab's RadioButtons (android:onClick). */
	public void onLocationRadioButtonClicked(View view) {
		// The cast holds only while LOCATION is the open tab, whose layout holds these buttons.
		NewFishFragment2 fragment2 = (NewFishFragment2) getSupportFragmentManager().findFragmentById(android.R.id.content);
		fragment2.onRadioClick(view);
	}

	/** Each selection puts a new fragment in; the draft in the preferences carries the values. */
	private class MyTabListener implements ActionBar.TabListener {

		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			// Stored before the fragment is created, so a state save right after sees the new tab.
			savedTabPosition = tab.getPosition();
			switch (savedTabPosition) {
			case 0:
				// Each selection creates a fresh fragment; the replaced one leaves through its own
				// lifecycle, and the new one reads the draft when it resumes.
				ft.replace(android.R.id.content, new NewFishFragment1());
				break;
			case 1:
				ft.replace(android.R.id.content, new NewFishFragment2());
				break;
			case 2:
				ft.replace(android.R.id.content, new NewFishFragment3());
				break;
			case 3:
				ft.replace(android.R.id.content, new NewFishFragment4());
				break;
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}
	}
}
