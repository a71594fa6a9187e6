package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.media.MediaScannerConnection.MediaScannerConnectionClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.ActionBar.TabListener;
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

public class EditLocation extends SherlockFragmentActivity {
	
	// Variables to hold the current tab on entry and the current tab on exit
	private int savedTabPosition = 0;
	
	// Database variables
    private DatabaseHelper dbHelper;
    private int rowID;
    private Cursor mCursor;
    
	// Variables to hold the location details
    private String locationName;
    private String imagePath;
    private String locationType;
    private String locationNotes;
    private double latitude;
    private double longitude;

    private boolean locationSavedtoDatabase = false;
    private boolean locationImageChanged;
	private boolean imageSelectedFromGallery = false;
	
	// Tab fragments
	NewLocationFragment1 fragment1;
	NewLocationFragment2 fragment2;
	
	// Variables for managing the images
	Bitmap bm;
	private MediaScannerConnection msConn;

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);		
		
        // Set the window pixel format
		getWindow().setFormat(PixelFormat.RGBA_8888);
		
        // Get the row ID passed in the intent
		Bundle extras = getIntent().getExtras();			
		if (extras != null) {
			rowID = extras.getInt("rowID");
		}	
		
		// Open the database for use
        dbHelper = new DatabaseHelper(this);
        dbHelper.openDataBase();
    	
		// On a fresh start the database row seeds the shared preferences. On recreation the
		// preferences already hold in-progress edits, so they are read back instead of the row.
		if (savedInstanceState == null){
        	// Get the location data
    	    mCursor = dbHelper.getLocationByID(rowID);
    	    
    	    // Move of the first location - should only ever be one
    	    if (mCursor != null) {
    	    	// Only the first row is read. The rowID is expected to match a single location.
    	    	mCursor.moveToFirst();
    	 		    	    	
            	// Read the location details from the database
        		locationName = mCursor.getString(mCursor.getColumnIndexOrThrow("location_name"));
        		imagePath = mCursor.getString(mCursor.getColumnIndexOrThrow("location_image_path"));
        		locationType = mCursor.getString(mCursor.getColumnIndexOrThrow("location_type"));
        		locationNotes = mCursor.getString(mCursor.getColumnIndexOrThrow("location_notes"));
        		latitude = mCursor.getDouble(mCursor.getColumnIndexOrThrow("location_latitude"));
        		longitude = mCursor.getDouble(mCursor.getColumnIndexOrThrow("location_longitude"));
			}
    	    // This runs even when the cursor is null, so the stored defaults come from the field
    	    // values.
    	    saveSettings();
		} else {
			// Get the current settings of the location
			getSettings();
			
			// Save it 
			saveSettings();
		}
    	         
    	// Prepare for the tabs by setting the content view
    	setContentView(R.layout.locations_new_location_entry);
    	
	    // Set the action bar to show tabs
	    final ActionBar bar = getSupportActionBar();
	    bar.setDisplayHomeAsUpEnabled(true);
	    bar.setHomeButtonEnabled(true);	    
	    bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	    bar.setTitle(R.string.edit_location_title);

	    // Create the two tabs and name them
	    Tab tab0 = bar.newTab();
	    Tab tab1 = bar.newTab();

	    tab0.setText("DETAILS");
	    tab1.setText("MAP");
	    	   
	    // Assign the listener to each tab
	    tab0.setTabListener(new MyTabListener());
	    tab1.setTabListener(new MyTabListener());

	    // Attach each tab to the activity action bar
	    bar.addTab(tab0,0, false);
	    bar.addTab(tab1,1, false);
	    
	    // Restores whichever tab was active. Tabs are added unselected, so no fragment is created
	    // until this selection.
	    switch (savedTabPosition){
	    	case 0:
	    		bar.selectTab(tab0);
	    		break;
	    	case 1:
	    		bar.selectTab(tab1);
	    		break;
	    }
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
		
		switch(savedTabPosition){
			case 0:
				// The fragment found in android.R.id.content depends on savedTabPosition, which
				// the tab listener keeps in step with the fragment it placed there.
				EditLocationFragment1 fragment1 = (EditLocationFragment1) getSupportFragmentManager().findFragmentById(android.R.id.content);
				fragment1.saveSettings();
				break;
			case 1:
				EditLocationFragment2 fragment2 = (EditLocationFragment2) getSupportFragmentManager().findFragmentById(android.R.id.content);
				fragment2.saveSettings();
				break;
		}
	}
	
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState){
		super.onRestoreInstanceState(savedInstanceState);
		getSettings();
	}

	@Override
	public void onResume(){
		super.onResume();
		getSettings();		
	}
	
	@Override
	public void onPause() {		
		super.onPause();
	}
		
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		// The tab position is written first. If the location was saved, the whole preference file
		// is then cleared, so a later edit starts from the database row.
		SharedPreferences settings = getSharedPreferences("EDIT_LOCATION_DATA", Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("savedTabPosition", savedTabPosition);
	    editor.commit();
	    
	    if(locationSavedtoDatabase){
		    editor = getSharedPreferences("EDIT_LOCATION_DATA", Activity.MODE_PRIVATE).edit();
		    editor.clear();
		    editor.commit();
	    }
	    
        // The cursor is closed before the helper that produced it.
        if(mCursor != null){
            mCursor.close();
            mCursor = null;
        }
        if(dbHelper != null){
            dbHelper.close();
            dbHelper = null;
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.menu_new_location_entry, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
		Intent i;

		switch (item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_settings:
				 i = new Intent(this, PreferencesActivity.class);
				 startActivity(i);
				break;
			case R.id.menu_save:
				// The visible fragment writes its fields to preferences before updateLocation
				// reads them back through getSettings.
				switch(savedTabPosition){
					case 0:
						EditLocationFragment1 fragment1 = (EditLocationFragment1) getSupportFragmentManager().findFragmentById(android.R.id.content);
						fragment1.saveSettings();
						break;
					case 1:
						EditLocationFragment2 fragment2 = (EditLocationFragment2) getSupportFragmentManager().findFragmentById(android.R.id.content);
						fragment2.saveSettings();
						break;
				}
				updateLocation();
				break;
			case R.id.menu_cancel:				
			    // Clearing the shared edit state discards unsaved changes, so the next edit starts
			    // from the database row.
			    SharedPreferences settings = getSharedPreferences("EDIT_LOCATION_DATA", Activity.MODE_PRIVATE);
			    SharedPreferences.Editor editor = settings.edit();
			    editor.clear();
			    editor.commit();
			    finish();
				break;
		}
		return true;
	}	
	
	private class MyTabListener implements TabListener {
		 public void onTabSelected(Tab tab, FragmentTransaction ft) {
			if(tab.getPosition() == 0){
				savedTabPosition = 0;
				EditLocationFragment1 frag = new EditLocationFragment1();
		    	ft.replace(android.R.id.content, frag);
			} else if(tab.getPosition() == 1){
				savedTabPosition = 1;
				EditLocationFragment2 frag = new EditLocationFragment2();
		    	ft.replace(android.R.id.content, frag);
			}
		 }
		
		 @Override
		 public void onTabReselected(Tab tab, FragmentTransaction ft) {
		 }
		
		 @Override
		 public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		 }
	}
	
	private void saveSettings(){
		SharedPreferences settings = getSharedPreferences("EDIT_LOCATION_DATA", Activity.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putInt("savedTabPosition", savedTabPosition);
	    editor.putInt("rowID", rowID);
	    editor.putBoolean("locationImageChanged", locationImageChanged);
	    editor.putString("locationName", locationName);
	    editor.putString("imagePath", imagePath);
	    editor.putString("locationType", locationType);
	    editor.putString("locationNotes", locationNotes);
	    // SharedPreferences has no double type, so coordinates are stored as strings and parsed
	    // back in getSettings.
	    editor.putString("latitude", String.valueOf(latitude));
	    editor.putString("longitude", String.valueOf(longitude));	    
	    editor.commit();
	}
	
	private void getSettings(){
		SharedPreferences settings = getSharedPreferences("EDIT_LOCATION_DATA", Activity.MODE_PRIVATE);
		savedTabPosition = settings.getInt("savedTabPosition", 0);
		// The current rowID is the default, so a row ID read from the intent survives when nothing
		// has been stored yet.
		rowID = settings.getInt("rowID", rowID);
		locationImageChanged = settings.getBoolean("locationImageChanged", false);
		// imageSelectedFromGallery is only read here and never written by this activity. Whatever
		// sets it must store it under this key in EDIT_LOCATION_DATA.
		imageSelectedFromGallery = settings.getBoolean("imageSelectedFromGallery", false);
		locationName = settings.getString("locationName", "?");
		locationType = settings.getString("locationType", "?");
		imagePath = settings.getString("imagePath", null);
		locationNotes = settings.getString("locationNotes", "?");
		// A missing coordinate defaults to "0" and parses to 0.0.
		String latitudeString = settings.getString("latitude", "0");
        latitude = Double.parseDouble(latitudeString);
        String longitudeString = settings.getString("longitude", "0");
        longitude = Double.parseDouble(longitudeString);
	}
	
	private void updateLocation(){
		
		// Get the current settings
		getSettings();

		// Is there a new image?
		if (locationImageChanged) {
			// saveBitmap can change imagePath to a copied file, so it must run before the database
			// update uses imagePath.
			saveBitmap(imagePath);
		}
		
		// This is set before the update and reset on any exception. Only a completed update
		// navigates away and lets onDestroy clear the edit state.
		locationSavedtoDatabase = true;
		// Add the information to the database
		try{
			// Open the database; the helper opened in onCreate is closed before it is replaced
			dbHelper.close();
			dbHelper = new DatabaseHelper(this);
	        dbHelper.openDataBase();
			
			// Update the information
			dbHelper.updateLocation(rowID, locationName, imagePath, latitude, longitude, locationType, locationNotes);
			
			// Close the database
			dbHelper.close();
		} catch(Exception e){
			locationSavedtoDatabase = false;
		} finally {	
			if (locationSavedtoDatabase) {	
				// Return to the Locations Menu activity
				Intent i = new Intent(EditLocation.this, LocationsMenu.class);
				// FLAG_ACTIVITY_CLEAR_TOP returns to an existing LocationsMenu and removes the
				// activities above it.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			}
		}
	}

	private void saveBitmap(String path) {

		// The bitmap is decoded from the path before any copy, so it reflects the source image.
		bm = ShrinkBitmap(imagePath, 800, 800);
		// Images are saved under Pictures/Fishing in public external storage. The folder is
		// created on first use.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fishing");
		
		if (!mediaStorageDir.exists()) {
			mediaStorageDir.mkdirs();
		}

		Calendar c = Calendar.getInstance();
		StringBuffer date = new StringBuffer();
		// The file name is the current time's fields joined without padding. Calendar.MONTH starts
		// at 0 for January.
		date.append(fromInt(c.get(Calendar.YEAR)));
		date.append(fromInt(c.get(Calendar.MONTH)));
		date.append(fromInt(c.get(Calendar.DAY_OF_MONTH)));
		date.append(fromInt(c.get(Calendar.HOUR_OF_DAY)));
		date.append(fromInt(c.get(Calendar.MINUTE)));
		date.append(fromInt(c.get(Calendar.SECOND)));

		// A gallery image is first copied into the Fishing folder, and imagePath then points at
		// the copy, even if the copy fails, so the original file is never written over.
		if (imageSelectedFromGallery) {
			// File object for the original image
			String sourceImagePath = imagePath;
			
			// We are to write this image to the following location
			String destinationImagePath = mediaStorageDir + File.separator + date.toString() + ".jpg";
			
			// The source file
			File source = new File(sourceImagePath);
			
			// The destination file
			File destination = new File(destinationImagePath);
			
			// Update the location of the image path
			imagePath = destinationImagePath;
			try {
				// Copy the content of the source file to the destination file
				copyFile(source, destination);
				Log.e("TAG", "File copied");
			} catch (java.io.IOException e) {
				e.printStackTrace();
				Log.e("TAG", "Error copying file from gallery to new location");
			}
		}        
        
		// An image that could not be decoded is left as it is, not emptied by the write below.
		if (bm == null) {
			return;
		}

		// The file at the current image path
		File imageFileName = new File(imagePath);

		// Write out the file
		try {
			// The downscaled bitmap is written over the file at imagePath as JPEG at quality 60.
			// This replaces the full-size copy with the smaller version.
			FileOutputStream out = new FileOutputStream(imageFileName);
			bm.compress(Bitmap.CompressFormat.JPEG, 60, out);
			out.flush();
			out.close();
			scanPhoto(imagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Store the image in the settings
		saveSettings();
		
		// Log the message
		Log.e("File copied", "" + imagePath);
	}
	
	private void copyFile(File sourceFile, File destFile) throws IOException {
		// FileOutputStream creates or truncates the file by itself. The channel copy then writes
		// the whole source starting at offset 0.
		if(!destFile.exists()) {
			destFile.createNewFile();
		}
		 
		FileChannel source = null;
		FileChannel destination = null;
		 
		try {
			source = new FileInputStream(sourceFile).getChannel();
			destination = new FileOutputStream(destFile).getChannel();
			destination.transferFrom(source, 0, source.size());
		} finally {
			if(source != null) {
				source.close();
			}
			if(destination != null) {
				destination.close();
			}
		}
	}
	
	private Bitmap ShrinkBitmap(String file, int width, int height){

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and returns no pixels. That lets the
		// sample size be chosen before any memory is spent on the full image.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(file, bmpFactoryOptions);

		// The ratios are how many times larger each side is than the target, rounded up. A
		// 3264x2448 image with an 800x800 target gives a width ratio of 5 and a height ratio of 4,
		// so the larger value, 5, becomes the sample size.
		int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
		int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

		// A sample size is set only when at least one side exceeds the target. Otherwise the image
		// is decoded at full size.
		if (heightRatio > 1 || widthRatio > 1){
			if (heightRatio > widthRatio){
				bmpFactoryOptions.inSampleSize = heightRatio;
			} 
			else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}

		// The second decode uses the chosen sample size and returns the real bitmap.
		bmpFactoryOptions.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		
		return bmp;
	}
	
	private void scanPhoto(final String imageFileName){
		// The scanner client needs the msConn field to scan and disconnect. It scans imagePath as
		// read when the connection completes, not the parameter passed in.
		msConn = new MediaScannerConnection(EditLocation.this, new MediaScannerConnectionClient(){
			@Override
			public void onMediaScannerConnected() {
				msConn.scanFile(imagePath, null);
			}
			@Override
			public void onScanCompleted(String path, Uri uri) {
				// Disconnecting after the scan releases the media scanner service binding.
				msConn.disconnect();
			}
		});
		msConn.connect();
	}
	
	/**
	 * Function which returns the string value of the integer value
	 *
	 * @param	val			The integer value
	 * @return				The String value of the integer
	 */	
	public String fromInt(int val){
	    return String.valueOf(val);
	}
}
