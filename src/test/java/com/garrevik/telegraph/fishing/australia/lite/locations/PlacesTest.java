/*
 * End-to-end Robolectric tests of saved places. They cover adding, listing, viewing, editing and
 * deleting a place, its catches and map marker, and how photos from the camera or a gallery reach
 * it. Each step reads the intent the previous screen started and builds the next activity with
 * start, which asserts the target class and idles the main looper. When a test only needs existing
 * data, rows are written straight into the user database. Camera and gallery results are delivered
 * through the shadow activity after the image dialog is used.
 */
package com.garrevik.telegraph.fishing.australia.lite.locations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.MediaScan;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.map.TheMap;
import com.garrevik.telegraph.fishing.australia.lite.myfish.MyFish;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/** From MainMenu: the empty list, a place added through NewLocation, shown, renamed, deleted. */
	@Test
	public void aPlaceIsAddedListedShownRenamedAndDeleted() {
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		main.findViewById(R.id.button_places).performClick();
		LocationsMenu menu = start(LocationsMenu.class, next(main));
		// With no places, the empty view shows and the list container is hidden.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.empty_container).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.listview_container).getVisibility());

		shadowOf(menu).clickMenuItem(R.id.menu_new_location);
		// The controller is kept so the screen can later be taken through pause, stop and destroy
		// after saving.
		ActivityController<NewLocation> adding = Robolectric.buildActivity(NewLocation.class, next(menu)).setup();
		NewLocation add = adding.get();
		idle();
		((EditText) add.findViewById(R.id.name_editor)).setText("Shorncliffe Pier");
		((Spinner) add.findViewById(R.id.category_spinner)).setSelection(2);
		((EditText) add.findViewById(R.id.notes_editor)).setText("Bream on the run-in tide");
		idle();
		// Tab 1 holds the map, and a tap there sets the place's position.
		add.getSupportActionBar().getTabAt(1).select();
		idle();
		tapAt((MapView) add.findViewById(R.id.map), -27.4698, 153.0251);
		shadowOf(add).clickMenuItem(R.id.menu_save);
		Intent back = next(add);
		// Destroying the screen after a save must leave NEW_LOCATION_DATA empty, so the next new
		// place starts blank. The saved-place counter reads 1.
		adding.pause().stop().destroy();
		assertEquals(1, savedPlaces());
		assertTrue(add.getSharedPreferences("NEW_LOCATION_DATA", Context.MODE_PRIVATE).getAll().isEmpty());

		menu = start(LocationsMenu.class, back);
		View row = row(menu, 0);
		assertEquals("Shorncliffe Pier", text(row, R.id.list_text_1));
		// The spinner's entry at index 2 is stored and shown as "Fishing spot (Jetty)".
		assertEquals("Fishing spot (Jetty)", text(row, R.id.list_text_2));
		// The sign becomes a hemisphere letter: -27.4698, 153.0251 reads 27.4698° S, 153.0251° E.
		assertEquals("27.4698° S, 153.0251° E", text(row, R.id.list_text_3));

		MyLocation place = open(menu, 0);
		assertEquals("Shorncliffe Pier", text(place.getWindow().getDecorView(), R.id.location_name));
		assertEquals("Fishing spot (Jetty)", text(place.getWindow().getDecorView(), R.id.location_type));
		assertEquals("Bream on the run-in tide", text(place.getWindow().getDecorView(), R.id.location_notes));
		assertEquals("27.4698° S, 153.0251° E", text(place.getWindow().getDecorView(), R.id.location_coordinates));

		shadowOf(place).clickMenuItem(R.id.menu_edit);
		EditLocation edit = start(EditLocation.class, next(place));
		((EditText) edit.findViewById(R.id.name_editor)).setText("Shorncliffe Jetty");
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		menu = start(LocationsMenu.class, next(edit));
		// Only the name was changed, so the type must survive the edit.
		assertEquals("Shorncliffe Jetty", text(row(menu, 0), R.id.list_text_1));
		assertEquals("Fishing spot (Jetty)", text(row(menu, 0), R.id.list_text_2));

		place = open(menu, 0);
		shadowOf(place).clickMenuItem(R.id.menu_delete);
		// Confirming the dialog's positive button deletes the place and finishes MyLocation, and
		// the counter drops back to 0.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(place.isFinishing());
		assertEquals(0, savedPlaces());
		menu = start(LocationsMenu.class, new Intent(main, LocationsMenu.class));
		assertEquals(View.VISIBLE, menu.findViewById(R.id.empty_container).getVisibility());
	}

	/**
	 * A fishing spot's CATCHES tab lists the catches logged there, each opening MyFish with its exact
	 * coordinates, and its marker on TheMap opens it again; a boat ramp has no CATCHES tab.
	 */
	@Test
	public void aFishingSpotListsItsCatchesAndItsMarkerOpensIt() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// Written straight into the database with no image. Cabbage Tree Creek sorts first by
		// name, so the ramp is row 0 and the spot is row 1.
		db.createLocationEntry("Cabbage Tree Creek", null, -27.3361, 153.0770, "Boat ramp", "");
		long spotID = db.createLocationEntry("Shorncliffe Pier", null, -27.3303, 153.0845, "Fishing spot (Jetty)", "Bream");
		// One catch names the spot and lies near it; the other names another place and lies
		// further off. Only the first may be listed. Its eight-decimal coordinates check that
		// nothing is rounded on the way to MyFish.
		insertCatch(db, "Yellowfin Bream", "Shorncliffe Pier", -27.34012345, 153.09123456);
		insertCatch(db, "Dusky Flathead", "Somewhere else", -27.5, 153.2);
		db.close();

		LocationsMenu menu = start(LocationsMenu.class, new Intent(RuntimeEnvironment.getApplication(), LocationsMenu.class));
		// A boat ramp's screen has no tabs, while a fishing spot has two.
		assertEquals(0, open(menu, 0).getSupportActionBar().getTabCount());

		MyLocation spot = open(menu, 1);
		assertEquals(2, spot.getSupportActionBar().getTabCount());
		spot.getSupportActionBar().getTabAt(1).select();
		idle();
		ListView catches = (ListView) spot.findViewById(android.R.id.list);
		assertEquals(1, catches.getAdapter().getCount());
		View row = catches.getAdapter().getView(0, null, catches);
		assertEquals("Yellowfin Bream", text(row, R.id.list_text_1));
		catches.performItemClick(row, 0, 0);
		Intent fish = next(spot);
		assertEquals(MyFish.class.getName(), fish.getComponent().getClassName());
		assertEquals(-27.34012345, fish.getDoubleExtra("location_latitude", 0), 0);
		assertEquals(153.09123456, fish.getDoubleExtra("location_longitude", 0), 0);

		spot.getSupportActionBar().getTabAt(0).select();
		idle();
		// Tapping the coordinates opens TheMap.
		spot.findViewById(R.id.location_coordinates).performClick();
		TheMap map = start(TheMap.class, next(spot));
		MapView mapView = (MapView) map.findViewById(R.id.map_view);
		// Two taps on the marker are needed before TheMap starts MyLocation. The intent then
		// carries every field of the stored place.
		tapAt(mapView, -27.3303, 153.0845);
		tapAt(mapView, -27.3303, 153.0845);
		Intent again = next(map);
		assertEquals(MyLocation.class.getName(), again.getComponent().getClassName());
		assertEquals((int) spotID, again.getIntExtra("_id", 0));
		assertEquals("Shorncliffe Pier", again.getStringExtra("location_name"));
		assertEquals("Fishing spot (Jetty)", again.getStringExtra("location_type"));
		assertEquals("Bream", again.getStringExtra("location_notes"));
		assertEquals(-27.3303, again.getDoubleExtra("location_latitude", 0), 0);
		assertEquals(153.0845, again.getDoubleExtra("location_longitude", 0), 0);
	}

	/**
	 * A photo taken while Android recreated the app behind the camera is still taken, in NewLocation
	 * and in EditLocation.
	 */
	@Test
	public void aCameraPhotoIsTakenAfterTheAppWasRecreated() throws Exception {
		MediaScan.install();
		LocationsMenu menu = start(LocationsMenu.class, new Intent(RuntimeEnvironment.getApplication(), LocationsMenu.class));
		shadowOf(menu).clickMenuItem(R.id.menu_new_location);
		// After recreation, the photo path must be in NEW_LOCATION_DATA, where the new-place
		// screen keeps its unsaved fields.
		String photo = photoAfterRecreation(NewLocation.class, next(menu), NewLocationFragment1.class);
		assertEquals(photo, RuntimeEnvironment.getApplication().getSharedPreferences("NEW_LOCATION_DATA", Context.MODE_PRIVATE).getString("imagePath", null));

		addPlace("Shorncliffe Pier", null);
		MyLocation place = open(start(LocationsMenu.class, new Intent(RuntimeEnvironment.getApplication(), LocationsMenu.class)), 0);
		shadowOf(place).clickMenuItem(R.id.menu_edit);
		photo = photoAfterRecreation(EditLocation.class, next(place), EditLocationFragment1.class);
		assertEquals(photo, RuntimeEnvironment.getApplication().getSharedPreferences("EDIT_LOCATION_DATA", Context.MODE_PRIVATE).getString("imagePath", null));
	}

	/**
	 * A gallery item the media store has no row for, or a gallery app's item with no file path,
	 * leaves the place's image as it was.
	 */
	@Test
	public void aGalleryItemWithNoFilePathLeavesTheImageAsItWas() throws Exception {
		LocationsMenu menu = start(LocationsMenu.class, new Intent(RuntimeEnvironment.getApplication(), LocationsMenu.class));
		shadowOf(menu).clickMenuItem(R.id.menu_new_location);
		NewLocation add = start(NewLocation.class, next(menu));
		pickFromGallery(add, Uri.parse("content://media/external/images/media/7"));
		assertNull(add.getSharedPreferences("NEW_LOCATION_DATA", Context.MODE_PRIVATE).getString("imagePath", null));

		// The place starts with a real photo, so the test can see that the failed pick left it
		// unchanged.
		String photo = image("IMG_20240101_093000.jpg", 400, 300).getPath();
		addPlace("Shorncliffe Pier", photo);
		MyLocation place = open(start(LocationsMenu.class, new Intent(RuntimeEnvironment.getApplication(), LocationsMenu.class)), 0);
		shadowOf(place).clickMenuItem(R.id.menu_edit);
		EditLocation edit = start(EditLocation.class, next(place));
		Uri item = Uri.parse("content://com.example.gallery/photos/8");
		// This gallery item's row holds a null path.
		MediaScan.galleryItem(item, null);
		pickFromGallery(edit, item);
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		menu = start(LocationsMenu.class, next(edit));
		((ListView) menu.findViewById(android.R.id.list)).performItemClick(row(menu, 0), 0, 0);
		assertEquals(photo, next(menu).getStringExtra("location_image_path"));
	}

	/**
	 * When Pictures/Fishing can't be made, the camera is not started and a photo picked from the
	 * gallery is left as it was, in NewLocation and in EditLocation.
	 */
	@Test
	public void withNoPicturesFolderTheCameraWaitsAndTheGalleryOriginalIsKept() throws Exception {
		File original = image("IMG_20240101_093000.jpg", 1600, 1200);
		byte[] bytes = Files.readAllBytes(original.toPath());
		// Pictures/Fishing links to a card that is no longer there, so the folder can't be made.
		Files.createSymbolicLink(new File(original.getParentFile(), "Fishing").toPath(), Paths.get("/proc/no-card/Fishing"));
		Uri item = Uri.parse("content://com.example.gallery/photos/9");
		MediaScan.galleryItem(item, original.getPath());

		LocationsMenu menu = start(LocationsMenu.class, new Intent(RuntimeEnvironment.getApplication(), LocationsMenu.class));
		shadowOf(menu).clickMenuItem(R.id.menu_new_location);
		NewLocation add = start(NewLocation.class, next(menu));
		add.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_camera).performClick();
		// Choosing the camera with no folder to write into starts no activity.
		assertNull(next(add));
		pickFromGallery(add, item);
		((EditText) add.findViewById(R.id.name_editor)).setText("Shorncliffe Pier");
		shadowOf(add).clickMenuItem(R.id.menu_save);
		// The saved place uses the gallery file as it is, and its bytes are unchanged after the
		// save.
		assertArrayEquals(bytes, Files.readAllBytes(original.toPath()));

		MyLocation place = open(start(LocationsMenu.class, next(add)), 0);
		shadowOf(place).clickMenuItem(R.id.menu_edit);
		EditLocation edit = start(EditLocation.class, next(place));
		pickFromGallery(edit, item);
		shadowOf(edit).clickMenuItem(R.id.menu_save);
		assertArrayEquals(bytes, Files.readAllBytes(original.toPath()));
	}

	/** A place's stored full-size photo is shown at most 800 pixels a side, viewed and edited. */
	@Test
	public void aStoredFullSizePhotoIsShownReduced() throws Exception {
		// A photo 3200 pixels wide is shown 800 wide, a quarter of its width.
		addPlace("Shorncliffe Pier", image("IMG_20240101_093000.jpg", 3200, 2400).getPath());
		MyLocation place = open(start(LocationsMenu.class, new Intent(RuntimeEnvironment.getApplication(), LocationsMenu.class)), 0);
		assertEquals(800, shownWidth(place));
		shadowOf(place).clickMenuItem(R.id.menu_edit);
		assertEquals(800, shownWidth(start(EditLocation.class, next(place))));
	}

	/** Taps the image, chooses the camera, then saves the app's state, ends it as Android would and delivers the photo to a new one. */
	private static <T extends Activity> String photoAfterRecreation(Class<T> type, Intent intent, Class<?> fragment) throws Exception {
		ActivityController<T> before = Robolectric.buildActivity(type, intent).setup();
		idle();
		// Clears earlier starts so the next intent started for a result is the camera's.
		shadowOf(before.get()).clearNextStartedActivities();
		before.get().findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_camera).performClick();
		Intent camera = shadowOf(before.get()).getNextStartedActivityForResult().intent;
		Bundle state = new Bundle();
		// The state is saved as Android does before ending a background activity, then the
		// activity is destroyed.
		before.pause().stop().saveInstanceState(state).destroy();
		Field fileUri = fragment.getDeclaredField("fileUri");
		fileUri.setAccessible(true);
		// The fragment's static fileUri is cleared through reflection, as a new process would lose
		// it. The photo's target must then come back from the saved state.
		fileUri.set(null, null);
		T after = Robolectric.buildActivity(type, intent).setup(state).get();
		idle();
		// The camera result reaches the new instance with null data, so the path has to come from
		// the restored state.
		shadowOf(after).receiveResult(camera, Activity.RESULT_OK, null);
		// The expected path is the file the camera was told to write to.
		return ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
	}

	private static void pickFromGallery(Activity activity, Uri item) {
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_gallery).performClick();
		Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The result carries the picked item's Uri as its data.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(item));
		idle();
	}

	/** A photo file in Pictures, as the camera leaves one. */
	private static File image(String name, int width, int height) throws Exception {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
		// An all-black JPEG of the given size is written there, so the size checks have a real
		// file to decode.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private static int shownWidth(Activity activity) {
		ImageView image = (ImageView) activity.findViewById(R.id.image);
		// The width of the decoded bitmap, not of the view, shows how far the photo was reduced.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	private static void addPlace(String name, String imagePath) {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		db.createLocationEntry(name, imagePath, -27.3303, 153.0845, "Boat ramp", "");
		db.close();
	}

	private static void insertCatch(DatabaseHelper db, String species, String place, double latitude, double longitude) {
		ContentValues cv = new ContentValues();
		cv.put("species", species);
		cv.put("location_name", place);
		cv.put("location_latitude", latitude);
		cv.put("location_longitude", longitude);
		cv.put("length", 30);
		// Inserts straight into my_fish through the helper's database handle, setting only
		// species, place name, coordinates and length.
		db.dbSqlite.insert("my_fish", null, cv);
	}

	private static MyLocation open(LocationsMenu menu, int position) {
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		list.performItemClick(row(menu, position), position, 0);
		return start(MyLocation.class, next(menu));
	}

	private static View row(LocationsMenu menu, int position) {
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		// Builds a row view from the adapter directly, so rows can be read without the list being
		// laid out.
		return list.getAdapter().getView(position, null, list);
	}

	/** A tap where the map shows this point, worked out from its camera as the map draws. */
	private static void tapAt(MapView view, double latitude, double longitude) {
		CameraPosition camera = view.getMap().getCameraPosition();
		// Mercator scale: the world is 256 pixels wide at zoom 0 and doubles with each level. At
		// zoom 10 that is 262144 / 360, about 728 pixels per degree. The same scale is used for
		// latitude here.
		double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
		float x = (float) (view.getWidth() / 2.0 + (longitude - camera.target.longitude) * pixelsPerDegree);
		// Screen y grows downward, so a point north of the camera target, with a greater latitude,
		// gets a smaller y.
		float y = (float) (view.getHeight() / 2.0 - (latitude - camera.target.latitude) * pixelsPerDegree);
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point and time make a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		// Fails at once if the previous screen started some other activity than the one expected.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	private static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static int savedPlaces() {
		// Reads 0 when the key was never written.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getInt("savedPlaces", 0);
	}

	private static void idle() {
		// Runs every task already posted to the main looper, so fragment changes and posted view
		// work are done before the next check.
		ShadowLooper.idleMainLooper();
	}
}
