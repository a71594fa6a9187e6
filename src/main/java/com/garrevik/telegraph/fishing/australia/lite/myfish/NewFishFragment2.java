/*
 * Lets the user place a catch either by picking one of the stored fishing spots or by tapping the
 * map, and keeps four draft keys in step with that choice. On each resume it reads the draft,
 * reloads the spots, and checks the spot radio only when the stored name and coordinates exactly
 * match a spot. It then redraws; spot choices, radio clicks and map taps change the fields and
 * redraw through showLocation. saveSettings writes the fields back, called from onPause and by the
 * host before Save, and the MapView gets each matching lifecycle call forwarded.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DecimalFormat;

/**
 * LOCATION tab of a catch: one of my fishing spots (a Spinner of getFishingSpots rows) or a tap on
 * the map. Its values go to the "NEW_FISH_DATA" preferences; EditFishFragment2 is the same tab for
 * EditFish and only names another file.
 */
public class NewFishFragment2 extends Fragment implements AdapterView.OnItemSelectedListener,
		GoogleMap.OnMapClickListener {

	/**
	 * Opened in onCreate and closed in onDestroy, so it outlives the view, which a tab switch
	 * destroys and recreates.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Backs the Spinner's adapter, so it stays open while the view is shown; each resume replaces
	 * it, closing the old one first.
	 */
	private Cursor spotsCursor;
	private MapView mapView;
	private GoogleMap map;
	private RadioGroup radioGroup;
	private Spinner spotSpinner;
	private TextView locationText;

	/**
	 * Mirror the four draft keys; read in onResume and written back by saveSettings.
	 */
	private String locationName;
	private double latitude, longitude;
	private boolean mapClickedAwayFromFishingSpot;
	/** True while the spot Spinner, not the map, chooses the location. */
	private boolean fishingSpotChosen = false;

	/** The preferences file the host activity reads. */
	protected String getPreferencesName() {
		return "NEW_FISH_DATA";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper = new DatabaseHelper(getActivity());
		dbHelper.openDataBase();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.newfish_fragment2, container, false);
		mapView = (MapView) v.findViewById(R.id.map);
		// MapView needs the saved bundle here; the fragment's later lifecycle methods forward to
		// it in turn.
		mapView.onCreate(savedInstanceState);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// The draft is read before the spot match below, which compares against it.
		getSettings();

		radioGroup = (RadioGroup) getView().findViewById(R.id.location_radiogroup);
		spotSpinner = (Spinner) getView().findViewById(R.id.fishing_spot_spinner);
		locationText = (TextView) getView().findViewById(R.id.location_text);
		map = mapView.getMap();
		// Set on every resume because onResume fetches the map again.
		map.setOnMapClickListener(this);

		// onResume runs on every return to the tab, so the old cursor is closed before a fresh one
		// is taken, which also picks up spots added since.
		if (spotsCursor != null) {
			spotsCursor.close();
		}
		spotsCursor = dbHelper.getFishingSpots();
		// CursorAdapter needs an _id column, so the rows from getFishingSpots must carry one
		// alongside location_name.
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(getActivity(),
				android.R.layout.simple_spinner_item, spotsCursor,
				new String[] { "location_name" }, new int[] { android.R.id.text1 }, 0);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spotSpinner.setAdapter(adapter);
		// The Spinner reports its first selection after layout; onItemSelected acts on it only if
		// the match below checked the spot radio.
		spotSpinner.setOnItemSelectedListener(this);

		// The spot radio starts checked only when the stored location is exactly one of the spots;
		// anything else (a map point, a spot moved since) is shown as a map point.
		fishingSpotChosen = false;
		if (!mapClickedAwayFromFishingSpot) {
			for (int pos = 0; pos < spotsCursor.getCount(); pos++) {
				spotsCursor.moveToPosition(pos);
				// Example: a draft of "Jetty" at -33.85, 151.2 matches a row only when the name
				// and both doubles are exactly equal.
				if (locationName.equals(spotsCursor.getString(spotsCursor.getColumnIndexOrThrow("location_name")))
						&& spotsCursor.getDouble(spotsCursor.getColumnIndexOrThrow("location_latitude")) == latitude
						&& spotsCursor.getDouble(spotsCursor.getColumnIndexOrThrow("location_longitude")) == longitude) {
					fishingSpotChosen = true;
					spotSpinner.setSelection(pos);
					break;
				}
			}
		}
		// true moves the camera to the stored point or, with none, to the wide view.
		showLocation(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Runs on every tab switch and when leaving the activity, so the draft always has this
		// tab's latest values.
		saveSettings();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A tab switch removes the view and its MapView here, before the fragment's own onDestroy.
		mapView.onDestroy();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (spotsCursor != null) {
			spotsCursor.close();
			spotsCursor = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	/** Called by the host's onLocationRadioButtonClicked. */
	public void onRadioClick(View view) {
		// Clicks that leave the button unchecked are ignored.
		if (!((RadioButton) view).isChecked()) {
			return;
		}
		switch (view.getId()) {
		case R.id.radio_fishing_spot:
			fishingSpotChosen = true;
			// With no spots the radio is checked but the location stays as it was.
			if (spotSpinner.getCount() > 0) {
				chooseSpot(spotSpinner.getSelectedItemPosition());
			}
			break;
		case R.id.radio_map:
			fishingSpotChosen = false;
			// false keeps the camera where it is.
			showLocation(false);
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// The Spinner sets the location only while the spot radio is checked.
		if (fishingSpotChosen) {
			chooseSpot(pos);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void chooseSpot(int pos) {
		// Picking a spot replaces name and coordinates and clears the tapped-away flag, so Save
		// does not ask about the name.
		spotsCursor.moveToPosition(pos);
		locationName = spotsCursor.getString(spotsCursor.getColumnIndexOrThrow("location_name"));
		latitude = spotsCursor.getDouble(spotsCursor.getColumnIndexOrThrow("location_latitude"));
		longitude = spotsCursor.getDouble(spotsCursor.getColumnIndexOrThrow("location_longitude"));
		mapClickedAwayFromFishingSpot = false;
		showLocation(true);
	}

	/** A tap on the map sets the point; a spot's name stays, marked as tapped away from. */
	@Override
	public void onMapClick(LatLng point) {
		latitude = point.latitude;
		longitude = point.longitude;
		// With no name there is nothing to ask about, so the flag stays as it was.
		if (locationName != null && !locationName.equals("")) {
			mapClickedAwayFromFishingSpot = true;
		}
		fishingSpotChosen = false;
		showLocation(false);
	}

	/** Shows the radio, the Spinner, the text and one marker for the current location. */
	private void showLocation(boolean moveCamera) {
		radioGroup.check(fishingSpotChosen ? R.id.radio_fishing_spot : R.id.radio_map);
		spotSpinner.setVisibility(fishingSpotChosen ? View.VISIBLE : View.GONE);
		// Clearing first keeps at most one marker on the map.
		map.clear();
		// Both coordinates at zero is the unset location, which the "0" defaults in getSettings
		// produce.
		if (latitude == 0 && longitude == 0) {
			locationText.setText(R.string.catch_location_none);
			if (moveCamera) {
				// All of Australia
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-27, 134), 3));
			}
			return;
		}
		// Example: -33.856789 is shown as -33.8568.
		DecimalFormat format = new DecimalFormat("0.0000");
		String coordinates = format.format(latitude) + ", " + format.format(longitude);
		boolean named = locationName != null && !locationName.equals("");
		locationText.setText(named ? locationName + "\n" + coordinates : coordinates);
		LatLng point = new LatLng(latitude, longitude);
		map.addMarker(new MarkerOptions().position(point).title(named ? locationName : coordinates));
		if (moveCamera) {
			// Zoom 12 centres on the point; the unset case above uses zoom 3.
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 12));
		}
	}

	public void saveSettings() {
		SharedPreferences settings = getActivity().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("locationName", locationName);
		// Stored as text because SharedPreferences has no double type; getSettings parses it back.
		editor.putString("latitude", String.valueOf(latitude));
		editor.putString("longitude", String.valueOf(longitude));
		editor.putBoolean("mapClickedAwayFromFishingSpot", mapClickedAwayFromFishingSpot);
		// commit writes synchronously, so the host's getSettings right after saveOpenTab sees
		// these values.
		editor.commit();
	}

	private void getSettings() {
		SharedPreferences settings = getActivity().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		locationName = settings.getString("locationName", "");
		latitude = Double.parseDouble(settings.getString("latitude", "0"));
		longitude = Double.parseDouble(settings.getString("longitude", "0"));
		mapClickedAwayFromFishingSpot = settings.getBoolean("mapClickedAwayFromFishingSpot", false);
	}
}
