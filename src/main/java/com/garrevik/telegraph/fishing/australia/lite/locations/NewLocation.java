package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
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
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Adds a place: the new-place twin of EditLocation. Tabs DETAILS (NewLocationFragment1) and MAP
 * (NewLocationFragment2) keep the entry in NEW_LOCATION_DATA; Save writes it as a new row.
 */
public class NewLocation extends SherlockFragmentActivity {

	private int savedTabPosition = 0;

	private String name;
	private String imagePath;
	private String type;
	private String notes;
	private double latitude;
	private double longitude;
	private boolean imageSelectedFromGallery = false;

	// Set by Save (once the row is written) and by Cancel: onDestroy then clears NEW_LOCATION_DATA,
	// after the fragments' onPause has written to it for the last time.
	private boolean clearLocationData = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// A fresh start opens on DETAILS; a recreation returns to the tab that was shown.
		if (savedInstanceState != null) {
			// The tab comes from NEW_LOCATION_DATA, where onSaveInstanceState left it, not from
			// the bundle.
			getSettings();
		}

		setContentView(R.layout.locations_new_location_entry);

		final ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		bar.setTitle(R.string.new_location_title);

		Tab tab0 = bar.newTab();
		Tab tab1 = bar.newTab();
		tab0.setText("DETAILS");
		tab1.setText("MAP");
		tab0.setTabListener(new MyTabListener());
		tab1.setTabListener(new MyTabListener());
		// Tabs are added unselected, so the selectTab call below runs onTabSelected and puts the
		// first fragment into android.R.id.content.
		bar.addTab(tab0, 0, false);
		bar.addTab(tab1, 1, false);
		bar.selectTab(savedTabPosition == 1 ? tab1 : tab0);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Both calls write to NEW_LOCATION_DATA, so a recreation finds the fields and the tab
		// there.
		saveFragmentSettings();
		saveTabPosition();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Without the flag the entry is kept, so a rotation, which also destroys the activity,
		// loses nothing.
		if (clearLocationData) {
			SharedPreferences.Editor editor = getSharedPreferences("NEW_LOCATION_DATA", Activity.MODE_PRIVATE).edit();
			editor.clear();
			editor.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_new_location_entry, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_settings:
				startActivity(new Intent(this, PreferencesActivity.class));
				break;
			case R.id.menu_save:
				// saveLocation reads everything back from NEW_LOCATION_DATA, so the open tab must
				// write its fields first.
				saveFragmentSettings();
				saveLocation();
				break;
			case R.id.menu_cancel:
				clearLocationData = true;
				finish();
				break;
		}
		return true;
	}

	private class MyTabListener implements TabListener {
		@Override
		public void onTabSelected(Tab tab, FragmentTransaction ft) {
			// Recorded here so saveTabPosition stores the tab that is shown.
			savedTabPosition = tab.getPosition();
			if (savedTabPosition == 0) {
				// Each selection makes a new fragment. NewLocationFragment2 reloads its point from
				// NEW_LOCATION_DATA in onResume.
				ft.replace(android.R.id.content, new NewLocationFragment1());
			} else {
				ft.replace(android.R.id.content, new NewLocationFragment2());
			}
		}

		@Override
		public void onTabReselected(Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		}
	}

	/** The visible tab writes its fields to NEW_LOCATION_DATA. */
	private void saveFragmentSettings() {
		// Only the fragment in android.R.id.content is asked. The other tab's fragment was
		// replaced, and NewLocationFragment2 writes its fields in its onPause.
		Object fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment instanceof NewLocationFragment1) {
			((NewLocationFragment1) fragment).saveSettings();
		} else if (fragment instanceof NewLocationFragment2) {
			((NewLocationFragment2) fragment).saveSettings();
		}
	}

	private void saveTabPosition() {
		SharedPreferences.Editor editor = getSharedPreferences("NEW_LOCATION_DATA", Activity.MODE_PRIVATE).edit();
		editor.putInt("savedTabPosition", savedTabPosition);
		editor.commit();
	}

	private void getSettings() {
		SharedPreferences settings = getSharedPreferences("NEW_LOCATION_DATA", Activity.MODE_PRIVATE);
		// Coordinates are stored as text. A place never set on the map reads back as 0,0.
		savedTabPosition = settings.getInt("savedTabPosition", 0);
		name = settings.getString("name", "");
		imagePath = settings.getString("imagePath", null);
		type = settings.getString("type", "?");
		notes = settings.getString("notes", "");
		imageSelectedFromGallery = settings.getBoolean("imageSelectedFromGallery", false);
		latitude = Double.parseDouble(settings.getString("latitude", "0"));
		longitude = Double.parseDouble(settings.getString("longitude", "0"));
	}

	private void saveLocation() {
		// Reads the whole entry, including any tab saved just before.
		getSettings();

		// A chosen photo is stored in Pictures/Fishing before the row names its path.
		if (imagePath != null && imagePath.startsWith("/")) {
			saveBitmap();
		}

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		try {
			dbHelper.openDataBase();
			// On -1 the screen stays open and NEW_LOCATION_DATA is kept, so Save can be tried
			// again.
			if (dbHelper.createLocationEntry(name, imagePath, latitude, longitude, type, notes) == -1) {
				return;
			}
		} catch (Exception e) {
			Log.e("NewLocation", "The place was not saved", e);
			return;
		} finally {
			dbHelper.close();
		}
		// The counter only grows once a row has been written.
		addSavedPlace();

		// Return to the places list, as EditLocation does.
		clearLocationData = true;
		Intent i = new Intent(NewLocation.this, LocationsMenu.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	/** Adds one to the number of places saved; MyLocation's delete takes one off. */
	private void addSavedPlace() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("savedPlaces", settings.getInt("savedPlaces", 0) + 1);
		editor.commit();
	}

	/**
	 * As EditLocation stores a changed image: a gallery image is first copied into Pictures/Fishing,
	 * then the file at imagePath is replaced by a copy reduced to about 800x800 (JPEG quality 60).
	 */
	private void saveBitmap() {
		// Decoded from the original path, before imagePath may be pointed at the copy.
		Bitmap bm = new ImageHelper().reduceImageSize(imagePath);
		if (imageSelectedFromGallery) {
			File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fishing");
			mediaStorageDir.mkdirs();
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			File destination = new File(mediaStorageDir, timeStamp + ".jpg");
			// The copy is named even if copying fails, so the original is never written over.
			String sourceImagePath = imagePath;
			imagePath = destination.getPath();
			try {
				copyFile(new File(sourceImagePath), destination);
			} catch (IOException e) {
				Log.e("NewLocation", "Error copying file from gallery to new location", e);
			}
		}
		// With no bitmap, the row keeps the path as set above, with the image at its full size.
		if (bm == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(imagePath));
			bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
			// Lets the gallery find the new or rewritten file.
			MediaScannerConnection.scanFile(this, new String[] { imagePath }, null, null);
		} catch (Exception e) {
			Log.e("NewLocation", "Error writing " + imagePath, e);
		}
	}

	private void copyFile(File sourceFile, File destFile) throws IOException {
		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());
		} finally {
			// Both channels are closed whether or not the transfer succeeds.
			if (source != null) source.close();
			if (destination != null) destination.close();
		}
	}
}
