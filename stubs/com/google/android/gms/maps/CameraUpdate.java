/*
 * A plain stand-in for Google Maps Android API v2 (Google Play services are not served here, and
 * this is not a map renderer). Only the members the app calls, with their real names; it keeps
 * what it is given and draws plainly.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
	final LatLng target;
	/** NaN keeps the map's zoom. */
	final float zoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
