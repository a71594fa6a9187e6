package com.garrevik.telegraph.fishing.australia.lite.map;

import java.util.ArrayList;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.locations.MyLocation;
import com.garrevik.telegraph.fishing.australia.lite.myfish.MyFish;
import com.garrevik.telegraph.fishing.australia.lite.objects.CustomMapMarker;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesFragment;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows a marker for every catch that has a location and for every saved place. Each marker's id
 * is paired with its row _id (catchMarkers, placeMarkers) so that a tapped marker can be traced
 * back to its catch or place. Opened from a catch or a place, the camera starts on the point sent;
 * otherwise it shows all of Australia.
 */
public class TheMap extends SherlockFragmentActivity {

	private static final LatLng AUSTRALIA = new LatLng(-27.0, 133.5);
	private static final float AUSTRALIA_ZOOM = 3f;
	private static final float POINT_ZOOM = 12f;

	MapView mapView;
	GoogleMap map;
	ArrayList<CustomMapMarker> catchMarkers = new ArrayList<CustomMapMarker>();
	ArrayList<CustomMapMarker> placeMarkers = new ArrayList<CustomMapMarker>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_the_map);

		final ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.setTitle(R.string.map_title);

		mapView = (MapView) findViewById(R.id.map_view);
		mapView.onCreate(savedInstanceState);
		map = mapView.getMap();
		// A tap on a marker's info window opens its catch or its place.
		map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			public void onInfoWindowClick(Marker marker) {
				// Both are called. Each ignores a marker not in its own list, and marker ids are
				// unique on one map, so at most one screen opens.
				openCatch(marker);
				openPlace(marker);
			}
		});

		// A catch or a place sends its own coordinates; otherwise the whole country is shown.
		Bundle extras = getIntent().getExtras();
		// Either flag also needs importedLatitude and importedLongitude. Missing ones read as 0.0.
		if (extras != null && (extras.getBoolean("sentFromMyCatches") || extras.getBoolean("sentFromPlacesActivity"))) {
			LatLng point = new LatLng(extras.getDouble("importedLatitude"), extras.getDouble("importedLongitude"));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, POINT_ZOOM));
		}
		else {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(AUSTRALIA, AUSTRALIA_ZOOM));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();

		// Read again on every return, so a changed setting or an edited catch or place shows.
		setMapType();
		// addMarkers clears the map first, so repeated resumes never duplicate markers.
		addMarkers();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	private void setMapType() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// An unset or unknown value falls through to hybrid.
		String mapType = settings.getString(PreferencesFragment.MAP_TYPE, "Hybrid");
		if (mapType.equals("Normal")) map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		else if (mapType.equals("Satellite")) map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
		else if (mapType.equals("Terrain")) map.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
		else map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
	}

	/**
	 * One marker per catch with a location (titled with its species) and per saved place (titled
	 * with its name).
	 */
	private void addMarkers() {
		map.clear();
		// The lists are cleared together with the map, so ids of removed markers can never match a
		// tap.
		catchMarkers.clear();
		placeMarkers.clear();

		DatabaseHelper dbHelper = new DatabaseHelper(this);
		dbHelper.openDataBase();

		Cursor c = dbHelper.getFishContainingLocationCursor();
		while (c.moveToNext()) {
			Marker marker = map.addMarker(new MarkerOptions()
					.position(new LatLng(c.getDouble(c.getColumnIndex(DatabaseHelper.KEY_MYFISH_LOCATION_LATITUDE)),
							c.getDouble(c.getColumnIndex(DatabaseHelper.KEY_MYFISH_LOCATION_LONGITUDE))))
					.title(c.getString(c.getColumnIndex(DatabaseHelper.KEY_MYFISH_SPECIES))));
			// Pairs the marker's string id with the row _id. openCatch matches on that id.
			catchMarkers.add(new CustomMapMarker(marker.getId(), c.getInt(c.getColumnIndex(DatabaseHelper.KEY_MYFISH_ROWID))));
		}
		c.close();

		c = dbHelper.getMyLocationsCursor();
		while (c.moveToNext()) {
			Marker marker = map.addMarker(new MarkerOptions()
					.position(new LatLng(c.getDouble(c.getColumnIndex(DatabaseHelper.KEY_LOCATION_LATITUDE)),
							c.getDouble(c.getColumnIndex(DatabaseHelper.KEY_LOCATION_LONGITUDE))))
					.title(c.getString(c.getColumnIndex(DatabaseHelper.KEY_LOCATION_NAME))));
			placeMarkers.add(new CustomMapMarker(marker.getId(), c.getInt(c.getColumnIndex(DatabaseHelper.KEY_LOCATIONS_ROWID))));
		}
		c.close();

		dbHelper.close();
	}

	/**
	 * Opens MyFish for a catch's marker, with the catch's columns as extras as the catch lists send
	 * them. A marker that is not a catch's is left alone.
	 */
	private void openCatch(Marker marker) {
		for (CustomMapMarker catchMarker : catchMarkers) {
			if (catchMarker.getMarkerNumber().equals(marker.getId())) {
				DatabaseHelper dbHelper = new DatabaseHelper(this);
				dbHelper.openDataBase();
				// The row is read again at tap time. If it is gone, moveToFirst fails and nothing
				// opens.
				Cursor c = dbHelper.getFishByID(catchMarker.getId());
				if (c.moveToFirst()) {
					Intent i = new Intent(this, MyFish.class);
					i.putExtras(MyFish.catchExtras(c));
					startActivity(i);
				}
				c.close();
				dbHelper.close();
				// Stops at the first match, since a marker id appears at most once.
				return;
			}
		}
	}

	/**
	 * Opens MyLocation for a place's marker, with the extras LocationsMenuFragment1 sends. A marker
	 * that is not a place's is left alone.
	 */
	private void openPlace(Marker marker) {
		for (CustomMapMarker placeMarker : placeMarkers) {
			if (placeMarker.getMarkerNumber().equals(marker.getId())) {
				DatabaseHelper dbHelper = new DatabaseHelper(this);
				dbHelper.openDataBase();
				Cursor c = dbHelper.getLocationByID(placeMarker.getId());
				if (c.moveToFirst()) {
					Intent i = new Intent(this, MyLocation.class);
					// The extra keys are the column names, the ones MyLocation reads.
					i.putExtra("_id", c.getInt(c.getColumnIndexOrThrow("_id")));
					i.putExtra("location_name", c.getString(c.getColumnIndexOrThrow("location_name")));
					i.putExtra("location_image_path", c.getString(c.getColumnIndexOrThrow("location_image_path")));
					i.putExtra("location_type", c.getString(c.getColumnIndexOrThrow("location_type")));
					i.putExtra("location_notes", c.getString(c.getColumnIndexOrThrow("location_notes")));
					i.putExtra("location_latitude", c.getDouble(c.getColumnIndexOrThrow("location_latitude")));
					i.putExtra("location_longitude", c.getDouble(c.getColumnIndexOrThrow("location_longitude")));
					startActivity(i);
				}
				c.close();
				dbHelper.close();
				return;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_main, menu);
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
		}
		return super.onOptionsItemSelected(item);
	}
}
