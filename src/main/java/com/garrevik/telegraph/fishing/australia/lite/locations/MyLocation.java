package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

/**
 * This is a fragmented activity which contains tabs.
 */

public class MyLocation extends SherlockFragmentActivity  {
	
	private int rowID;
	private String name;
	private String imagePath;
	private String type;
	private String notes;
	double latitude;
	double longitude;

	private boolean showLocationCatchesTab=true;
	
	MyLocationFragment1 fragment1;
	MyLocationFragment3 fragment3;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    // Inflate the layout that declares the activity's views.
	    getWindow().setFormat(PixelFormat.RGBA_8888);		
	    setContentView(R.layout.locations_mylocation);

	    //Get settings and saved instance state
        getSettings();
        // Extras overwrite whatever getSettings loaded; without extras the last stored location is
        // kept.
        Bundle extras = getIntent().getExtras();
		if (extras != null) {				
			rowID = extras.getInt("_id");
			name = extras.getString("location_name");
			imagePath = extras.getString("location_image_path");
			type = extras.getString("location_type");
			latitude = extras.getDouble("location_latitude");
			longitude = extras.getDouble("location_longitude");	
			notes = extras.getString("location_notes");
		} 
        // The values are written to MY_LOCATION_DATA here because the fragments read them from
        // that file, not from this activity.
        saveSettings();

		//Add the ActionBar
        final ActionBar bar=getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setTitle(R.string.my_location_title);
	
		//Put in basic details fragment
	   	fragment1 = new MyLocationFragment1();	
	   	FragmentTransaction ft= getSupportFragmentManager().beginTransaction();
	   	ft.setCustomAnimations(R.anim.slide_up_slow, R.anim.slide_down);  
	    ft.replace(android.R.id.content, fragment1);
	    ft.commit();
	   	
	    //Set "showLocationCatchesTab" according to type of place
	    if (type.contains("Fishing spot")) showLocationCatchesTab=true;
	    else showLocationCatchesTab=false;
	    
	   //If a "fishing spot" then add catch details tab		
	   if (showLocationCatchesTab==true) {
		    
		   //Add the tabs to the actionbar (if allowed)
		    bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);				
			ActionBar.Tab tab0 = bar.newTab();
			ActionBar.Tab tab1 = bar.newTab();
			tab0.setText("DETAILS");
			tab1.setText("CATCHES");
			tab0.setTabListener(new MyTabListener());
			tab1.setTabListener(new MyTabListener());
			// Tab 0 must stay DETAILS and tab 1 CATCHES, since MyTabListener picks the fragment by
			// position.
			bar.addTab(tab0,0,false);
			bar.addTab(tab1,1,false);	
	   }
	}
	
	
	@Override
	public void onResume() {	   
		super.onResume();
		 //Get settings
        getSettings();
	}
	
	
	//On pause runs on exit as well
	@Override
	public void onPause() {
	  	super.onPause(); 
	  	
        //Save settings
        saveSettings();
	}

	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_mylocation, menu);
		return true;	
	}

		
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		// Every branch returns true, so the item counts as handled here.
		super.onOptionsItemSelected(item);
				
	    // Handle item selection	
		switch (item.getItemId()) {
	    case android.R.id.home:
	    	finish();    	
	        return true;
	        
	    case R.id.menu_settings:
			    Intent settingsIntent = new Intent(this, PreferencesActivity.class);
		        startActivity(settingsIntent);
		        return true;   
		        
	    case R.id.menu_edit:
	    	   Intent i = new Intent(this, EditLocation.class);		
				i.putExtra("rowID", rowID);
				startActivity(i);
		        return true;  
		    //Show an alert dialog asking for this place to be deleted
	    case R.id.menu_delete:
	    	showDeleteDialog();

	    default:
	        return true;
	    }	 
	}
	
	
	private void showDeleteDialog() {
		  //Show an alert dialog asking if this place really should be deleted
			final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();  
			confirmDialog.setTitle("Confirm delete:");
			confirmDialog.setMessage("Are you sure you want to delete this place");
			confirmDialog.setButton(AlertDialog.BUTTON_POSITIVE, "YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					//Delete this location from the SQL database		
					DatabaseHelper dbHelper = new DatabaseHelper(MyLocation.this);	
					dbHelper.openDataBase();
					dbHelper.deleteMyLocation(rowID);	
					dbHelper.close();
	    		    	
					//Deincrement the number of places saved, and save this value
					subtractSavedPlace();	    		    
	    		    	
					//Close this activity
					finish();
				}
			});	    
			confirmDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					confirmDialog.cancel();
				}
			});
			confirmDialog.show();
	}   
	
	
	
	   //Subtract one from the total number of places saved, and store this value
	protected void subtractSavedPlace(){	
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(MyLocation.this);
	SharedPreferences.Editor editor = settings.edit();
		
	//Get the total number of places saved for this user
	int savedPlaces = settings.getInt("savedPlaces", 0);

	//Remove a place
	savedPlaces--;
		
	//save this value
	editor.putInt("savedPlaces", savedPlaces);
	editor.commit();
}
	 
	 
	/**
	 * Picks the fragment by tab position: 0 shows details, 1 shows catches; a new fragment is made
	 * on every selection.
	 */
	private class MyTabListener implements ActionBar.TabListener {
		
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {		
		
		if (tab.getPosition()==0){
			MyLocationFragment1 frag = new MyLocationFragment1();
			ft.replace(android.R.id.content, frag);		
		}	
		else if (tab.getPosition()==1){
			MyLocationFragment3 frag = new MyLocationFragment3();
			ft.replace(android.R.id.content, frag);		
		}
	}
	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {}
	} 
	
	
	/**
	 * Coordinates are stored as strings and parsed back with Double.parseDouble in getSettings,
	 * e.g. -33.8688 is stored as "-33.8688".
	 */
	private void saveSettings() {     	           	               	        
		// Assign private variable values to the persistant storage
		SharedPreferences settings = getSharedPreferences("MY_LOCATION_DATA", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();	 
		editor.putString("name", name);
		editor.putString("type", type);
		editor.putString("imagePath", imagePath);
		editor.putString("notes", notes);	
		editor.putString("latitudeString", String.valueOf(latitude));
		editor.putString("longitudeString", String.valueOf(longitude));
		editor.commit();	
	}
	
	
	/**
	 * Missing keys fall back to empty text and "0", so the parse never sees a missing value.
	 */
	private void getSettings() {
		//Load the stored location details
		SharedPreferences settings = getSharedPreferences("MY_LOCATION_DATA", MODE_PRIVATE); 	
		name = settings.getString("name","");	
		imagePath = settings.getString("imagePath","");
		notes = settings.getString("notes","");	
		type = settings.getString("type","");	
		String latitudeString = settings.getString("latitudeString","0");	
		latitude = Double.parseDouble(latitudeString);		
		String longitudeString = settings.getString("longitudeString","0");	
		longitude = Double.parseDouble(longitudeString);																	
	}

	
}
