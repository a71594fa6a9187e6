/*
 * A plain stand-in for Google Maps Android API v2 (Google Play services are not served here, and
 * this is not a map renderer). Only the members the app calls, with their real names; it keeps
 * what it is given and draws plainly.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final Runnable redraw;
	final List<Marker> markers = new ArrayList<Marker>();
	private int nextMarker = 0;
	private int mapType = MAP_TYPE_NORMAL;
	private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 2f);
	OnMapClickListener onMapClickListener;
	OnMarkerClickListener onMarkerClickListener;
	OnInfoWindowClickListener onInfoWindowClickListener;

	GoogleMap(Runnable redraw) {
		this.redraw = redraw;
	}

	public void setMapType(int type) {
		mapType = type;
		redraw.run();
	}

	public int getMapType() {
		return mapType;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + nextMarker++, options, markers, redraw);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	public void clear() {
		markers.clear();
		redraw.run();
	}

	public void moveCamera(CameraUpdate update) {
		float zoom = Float.isNaN(update.zoom) ? camera.zoom : update.zoom;
		camera = CameraPosition.fromLatLngZoom(update.target, zoom);
		redraw.run();
	}

	/** No animation here: the camera moves at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}
}
