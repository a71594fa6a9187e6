/*
 * A plain stand-in for Google Maps Android API v2 (Google Play services are not served here, and
 * this is not a map renderer). Only the members the app calls, with their real names; it keeps
 * what it is given and draws plainly.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Draws one background (its colour by map type), one dot per marker and the title of a shown info
 * window. Points are placed equirectangularly: 256 * 2^zoom / 360 px per degree, the camera's
 * target at the view's centre. A tap goes to the marker under the finger, else to the map.
 */
public class MapView extends FrameLayout {
	private final GoogleMap map = new GoogleMap(new Runnable() {
		public void run() {
			invalidate();
		}
	});
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context) {
		super(context);
		setWillNotDraw(false);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/**
	 * These do nothing here; Google's MapView needs every lifecycle call forwarded to it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onLowMemory() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/**
	 * Never null here, unlike Google's, which can return null without Play services.
	 */
	public GoogleMap getMap() {
		return map;
	}

	private double pixelsPerDegree() {
		return 256 * Math.pow(2, map.getCameraPosition().zoom) / 360;
	}

	private float xOf(LatLng point) {
		CameraPosition camera = map.getCameraPosition();
		return (float) (getWidth() / 2.0 + (point.longitude - camera.target.longitude) * pixelsPerDegree());
	}

	private float yOf(LatLng point) {
		CameraPosition camera = map.getCameraPosition();
		return (float) (getHeight() / 2.0 - (point.latitude - camera.target.latitude) * pixelsPerDegree());
	}

	private LatLng latLngAt(float x, float y) {
		CameraPosition camera = map.getCameraPosition();
		return new LatLng(camera.target.latitude - (y - getHeight() / 2.0) / pixelsPerDegree(),
				camera.target.longitude + (x - getWidth() / 2.0) / pixelsPerDegree());
	}

	private float dp(float value) {
		return value * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		switch (map.getMapType()) {
		case GoogleMap.MAP_TYPE_NORMAL: canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9)); break;
		case GoogleMap.MAP_TYPE_SATELLITE: canvas.drawColor(Color.rgb(0x1F, 0x3A, 0x2C)); break;
		case GoogleMap.MAP_TYPE_TERRAIN: canvas.drawColor(Color.rgb(0xD8, 0xE4, 0xC4)); break;
		case GoogleMap.MAP_TYPE_HYBRID: canvas.drawColor(Color.rgb(0x2C, 0x3E, 0x50)); break;
		default: canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE)); break;
		}
		paint.setTextSize(dp(14));
		for (Marker marker : map.markers) {
			float x = xOf(marker.getPosition());
			float y = yOf(marker.getPosition());
			paint.setColor(Color.RED);
			canvas.drawCircle(x, y, dp(6), paint);
			if (marker.isInfoWindowShown() && marker.getTitle() != null) {
				float width = paint.measureText(marker.getTitle());
				paint.setColor(Color.WHITE);
				canvas.drawRect(x - width / 2 - dp(4), y - dp(32), x + width / 2 + dp(4), y - dp(10), paint);
				paint.setColor(Color.BLACK);
				canvas.drawText(marker.getTitle(), x - width / 2, y - dp(16), paint);
			}
		}
	}

	/**
	 * Only taps are handled: no panning or pinch zoom, unlike Google's map.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		Marker hit = null;
		float best = dp(20) * dp(20);
		for (Marker marker : map.markers) {
			float dx = xOf(marker.getPosition()) - event.getX();
			float dy = yOf(marker.getPosition()) - event.getY();
			if (dx * dx + dy * dy <= best) {
				best = dx * dx + dy * dy;
				hit = marker;
			}
		}
		if (hit == null) {
			for (Marker marker : map.markers) {
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				}
			}
			if (map.onMapClickListener != null) {
				map.onMapClickListener.onMapClick(latLngAt(event.getX(), event.getY()));
			}
		} else if (hit.isInfoWindowShown()) {
			if (map.onInfoWindowClickListener != null) {
				map.onInfoWindowClickListener.onInfoWindowClick(hit);
			}
		} else if (map.onMarkerClickListener == null || !map.onMarkerClickListener.onMarkerClick(hit)) {
			hit.showInfoWindow();
		}
		return true;
	}
}
