/*
 * A plain stand-in for Google Maps Android API v2 (Google Play services are not served here, and
 * this is not a map renderer). Only the members the app calls, with their real names; it keeps
 * what it is given and draws plainly.
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
	public final LatLng target;
	public final float zoom;

	private CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static CameraPosition fromLatLngZoom(LatLng target, float zoom) {
		return new CameraPosition(target, zoom);
	}
}
