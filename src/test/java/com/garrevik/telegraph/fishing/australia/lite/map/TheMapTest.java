/*
 * Robolectric tests of TheMap. The first test writes two catches and two places straight into the
 * app database, then opens the map with the extras a place screen sends. It checks the camera
 * target, the markers drawn, and which database row each marker is paired with. The second test
 * follows MainMenu's map button and checks the default view, the default map type, a map-type
 * change picked up after pause and resume, and Up finishing the screen. The helpers write catch
 * rows, read the GoogleMap's marker list by reflection, and flatten marker pairings into
 * comparable strings.
 */
package com.garrevik.telegraph.fishing.australia.lite.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.objects.CustomMapMarker;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

@RunWith(RobolectricTestRunner.class)
public class TheMapTest {

	/**
	 * Every column gets a fixed value except species and coordinates. The returned value is
	 * whatever createFishEntry gives back; the first test expects it as the id paired with the
	 * catch's marker.
	 */
	private static long addCatch(DatabaseHelper db, String species, double latitude, double longitude) {
		return db.createFishEntry(0, "", "", species, 6, 30, 2026, 11, 12, 4, 40, 1500, "Spot", latitude, longitude,
				"Bait", "Prawns", "Fresh", "Floating", "", "", "", "", "", "", "Rod & reel", "Spin", 7, "Spin", "4000",
				"Braid", 10, "Fluorocarbon", "1 m", 15, "Running sinker", "2 g", "Suicide", "2/0", "Shore", "No",
				"High", 24, "Sunny", 60, "NE", 10, 22, 3, "Clear", "1015", "", 0, 0);
	}

	/** The markers as the map holds them (the stand-in keeps them in its "markers" list). */
	@SuppressWarnings("unchecked")
	private static List<Marker> markers(TheMap activity) throws Exception {
		// Reflection reads the private field declared on GoogleMap, not on TheMap. If GoogleMap
		// has no such field, getDeclaredField throws NoSuchFieldException and the test fails.
		Field field = GoogleMap.class.getDeclaredField("markers");
		field.setAccessible(true);
		return (List<Marker>) field.get(activity.map);
	}

	private static List<String> pairs(List<CustomMapMarker> list) {
		List<String> out = new ArrayList<String>();
		for (CustomMapMarker pair : list) {
			// Each pairing becomes text such as "m0=1", for marker m0 and id 1. That lets whole
			// lists compare with equals and read plainly when an assertion fails.
			out.add(pair.getMarkerNumber() + "=" + pair.getId());
		}
		return out;
	}

	@Test
	public void openedFromAPlaceShowsThePointAndAMarkerPerCatchWithALocationAndPerPlace() throws Exception {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		long snapper = addCatch(db, "Snapper", -33.85, 151.25);
		// This catch has coordinates 0, 0. The expected marker list below holds only the Snapper
		// among catches, so no marker is expected for it.
		addCatch(db, "Dusky flathead", 0, 0);
		long jetty = db.createLocationEntry("Jetty", "", -34.05, 151.15, "Fishing spot", "");
		long home = db.createLocationEntry("Home", "", -27.47, 153.02, "Other", "");
		db.close();

		// As MyLocationFragment1's coordinates button sends it.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheMap.class);
		intent.putExtra("sentFromPlacesActivity", true);
		intent.putExtra("importedLatitude", -34.05);
		intent.putExtra("importedLongitude", 151.15);
		TheMap map = Robolectric.buildActivity(TheMap.class, intent).setup().get();

		// The camera is expected to centre exactly on the imported point, which is the Jetty's
		// coordinates.
		assertEquals(new LatLng(-34.05, 151.15), map.map.getCameraPosition().target);

		List<String> shown = new ArrayList<String>();
		for (Marker marker : markers(map)) {
			shown.add(marker.getTitle() + " " + marker.getPosition());
		}
		// The expected order is catch markers first, then places, with Home before Jetty although
		// Jetty was written first. Marker ids m0, m1, m2 follow this same drawing order, which is
		// why Home pairs with m1 and Jetty with m2.
		assertEquals(List.of("Snapper " + new LatLng(-33.85, 151.25), "Home " + new LatLng(-27.47, 153.02),
				"Jetty " + new LatLng(-34.05, 151.15)), shown);
		assertEquals(List.of("m0=" + snapper), pairs(map.catchMarkers));
		assertEquals(List.of("m1=" + home, "m2=" + jetty), pairs(map.placeMarkers));
	}

	@Test
	public void fromMainMenuItShowsAustraliaInTheMapTypeSetAndGoesUp() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.button_map).performClick();
		Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
		assertEquals(TheMap.class.getName(), intent.getComponent().getClassName());

		ActivityController<TheMap> controller = Robolectric.buildActivity(TheMap.class, intent).setup();
		TheMap map = controller.get();
		LatLng target = map.map.getCameraPosition().target;
		// The box is latitude -44 to -10 and longitude 113 to 154. The exact default centre is not
		// pinned down, only that it lies inside these bounds.
		assertTrue(target.latitude < -10 && target.latitude > -44 && target.longitude > 113 && target.longitude < 154);
		// No map_type preference has been written yet, so this is the default type.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.map.getMapType());

		// Settings, a new map type, back to the map.
		Shadows.shadowOf(map).clickMenuItem(R.id.menu_settings);
		assertEquals(PreferencesActivity.class.getName(),
				Shadows.shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		// commit writes synchronously, so the new value is stored before resume reads it.
		PreferenceManager.getDefaultSharedPreferences(map).edit().putString("map_type", "Terrain").commit();
		// Only a pause and resume separate the preference change from the check, so the map type
		// is expected to be reread on resume.
		controller.pause().resume();
		assertEquals(GoogleMap.MAP_TYPE_TERRAIN, map.map.getMapType());

		Shadows.shadowOf(map).clickMenuItem(android.R.id.home);
		assertTrue(map.isFinishing());
	}
}
