package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * The MAP tab of a new place: a marker at the place, and a tap on the map moves the place there.
 * EditLocationFragment2 is the same tab for an edited place; only the preferences file differs.
 */
public class NewLocationFragment2 extends Fragment implements GoogleMap.OnMapClickListener {

	// A place not set yet is stored as 0,0; the map then shows all of Australia.
	private static final LatLng AUSTRALIA = new LatLng(-25.2744, 133.7751);

	private MapView mapView;
	private GoogleMap map;
	private Marker marker;
	private double latitude;
	private double longitude;

	/** The preferences file this tab reads and writes latitude and longitude in. */
	protected String getPreferencesName() {
		return "NEW_LOCATION_DATA";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.locations_new_location_fragment2, container, false);
		mapView = (MapView) view.findViewById(R.id.map);
		// A MapView needs every lifecycle call forwarded to it (create, resume, pause, destroy,
		// low memory, save state), as this class does.
		mapView.onCreate(savedInstanceState);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		// Reloaded on every resume, so the marker shows the stored point after a tab switch or a
		// rotation.
		getSettings();

		map = mapView.getMap();
		// The old marker is removed, so a stale marker is never moved by a tap.
		map.clear();
		marker = null;
		if (latitude == 0 && longitude == 0) {
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(AUSTRALIA, 3));
		} else {
			LatLng place = new LatLng(latitude, longitude);
			marker = map.addMarker(new MarkerOptions().position(place).title(getString(R.string.location_map_marker)));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 12));
		}
		map.setOnMapClickListener(this);
	}

	@Override
	public void onMapClick(LatLng point) {
		latitude = point.latitude;
		longitude = point.longitude;
		// The first tap on an unset place adds the marker. Later taps move it.
		if (marker == null) {
			marker = map.addMarker(new MarkerOptions().position(point).title(getString(R.string.location_map_marker)));
		} else {
			marker.setPosition(point);
		}
		// Saved on every tap, so the host's Save sees the latest point even before onPause runs.
		saveSettings();
	}

	@Override
	public void onPause() {
		super.onPause();
		saveSettings();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) mapView.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) mapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) mapView.onSaveInstanceState(outState);
	}

	/**
	 * Writes the coordinates as text, the form the host activity parses back.
	 */
	public void saveSettings() {
		SharedPreferences.Editor editor = getActivity().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE).edit();
		editor.putString("latitude", String.valueOf(latitude));
		editor.putString("longitude", String.valueOf(longitude));
		editor.commit();
	}

	private void getSettings() {
		SharedPreferences settings = getActivity().getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE);
		latitude = Double.parseDouble(settings.getString("latitude", "0"));
		longitude = Double.parseDouble(settings.getString("longitude", "0"));
	}
}
