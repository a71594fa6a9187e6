/*
 * A plain stand-in for Google Maps Android API v2 (Google Play services are not served here, and
 * this is not a map renderer). Only the members the app calls, with their real names; it keeps
 * what it is given and draws plainly.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
	private final String id;
	private final List<Marker> owner;
	private final Runnable redraw;
	private LatLng position;
	private final String title;
	private final String snippet;
	private boolean infoWindowShown;

	/** Made only by GoogleMap.addMarker: owner is the map's list of markers, redraw repaints it. */
	public Marker(String id, MarkerOptions options, List<Marker> owner, Runnable redraw) {
		this.id = id;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.owner = owner;
		this.redraw = redraw;
	}

	public String getId() {
		return id;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		redraw.run();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	/** One info window at a time, as on Google's map. */
	public void showInfoWindow() {
		for (Marker other : owner) {
			other.infoWindowShown = false;
		}
		infoWindowShown = true;
		redraw.run();
	}

	public void hideInfoWindow() {
		infoWindowShown = false;
		redraw.run();
	}

	public boolean isInfoWindowShown() {
		return infoWindowShown;
	}

	public void remove() {
		owner.remove(this);
		redraw.run();
	}
}
