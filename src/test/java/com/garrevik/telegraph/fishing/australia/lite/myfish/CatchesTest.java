/*
 * End-to-end Robolectric tests of logging a catch. A catch is entered in NewFish, opened from
 * MainMenu, across the DETAILS, LOCATION, GEAR and CONDITIONS tabs, then saved as one database
 * row. It is reached again through its TheMap marker in MyFish, edited with EditFish and deleted.
 * Other tests cover the no-location warning, a map tap away from a chosen spot, manual and unknown
 * species, deleting the last bait name, rod visibility across method changes, a camera result
 * after the process ends, and a pictures folder that can't be made. Every test starts with one
 * fishing spot, Jetty, in a database opened before and closed after it. Each UI helper idles the
 * main looper so posted work finishes before assertions.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.MediaScan;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.map.TheMap;
import com.garrevik.telegraph.fishing.australia.lite.objects.CatchSpeciesSpinnerModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CatchesTest {

	/**
	 * These are the Jetty spot's coordinates. Catches saved at the spot are compared with them
	 * exactly or to within 0.001.
	 */
	private static final double JETTY_LAT = -33.8500, JETTY_LONG = 151.2700;
	/**
	 * A single connection per test, opened in addAFishingSpot and closed in closeDatabase. The
	 * tests read rows through it while the activities write.
	 */
	private DatabaseHelper db;

	@Before
	public void addAFishingSpot() {
		// Spinners select as on a device (Robolectric's own shadow calls the listener directly,
		// even with position -1, and leaves the selection unchanged).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// The spot is expected to be location row 1. Later steps remove it with
		// deleteMyLocation(1), so that only the catch's marker lies at these coordinates.
		db.createLocationEntry("Jetty", null, JETTY_LAT, JETTY_LONG, "Fishing spot", "");
	}

	@After
	public void closeDatabase() {
		db.close();
		// Clearing the property keeps the real-selection setting from carrying over to other test
		// classes in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	@Test
	public void aCatchLoggedThroughTheTabsIsOneRowThatMyFishShowsAndEditAndDeleteChange() {
		// DETAILS: a guide species, length, weight and rating
		ActivityController<NewFish> newFish = openNewFish();
		NewFish a = newFish.get();
		click(a, R.id.radio_choose);
		Spinner speciesSpinner = (Spinner) a.findViewById(R.id.species_spinner);
		select(speciesSpinner, 1);
		// The name is read back from the selected model instead of written in, so the test holds
		// whatever species the guide lists second.
		String species = ((CatchSpeciesSpinnerModel) speciesSpinner.getSelectedItem()).getSpeciesName();
		select(a, R.id.length_spinner, "45");
		select(a, R.id.weight_spinner, "1.5");
		((RatingBar) a.findViewById(R.id.ratingBar)).setRating(4);
		// LOCATION: one of my fishing spots
		tab(a, 1);
		click(a, R.id.radio_fishing_spot);
		// GEAR: bait (the third name, Squid) on a rod of 2.1 m with 6 kg line
		tab(a, 2);
		select(a, R.id.method_spinner, "Bait");
		select((Spinner) a.findViewById(R.id.bait_name_spinner), 2);
		select(a, R.id.gear_spinner, "Rod");
		select(a, R.id.rod_length_spinner, "2.1");
		select(a, R.id.line_strength_spinner, "6");
		// CONDITIONS: a tide
		tab(a, 3);
		select(a, R.id.tide_spinner, "Rising");
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_save);
		assertTrue(a.isFinishing());
		close(newFish);
		// Once the catch is saved and NewFish destroyed, the NEW_FISH_DATA preferences must be
		// empty.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("NEW_FISH_DATA", Context.MODE_PRIVATE).getAll().isEmpty());

		Cursor c = db.getMyFishCursor();
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(species, text(c, "species"));
		assertEquals(45, number(c, "length"));
		// The weight chosen as "1.5" is stored as a whole number: 1.5 × 1000 = 1500.
		assertEquals(1500, number(c, "weight"));
		assertEquals(4, number(c, "rating"));
		assertEquals("Jetty", text(c, "location_name"));
		// A delta of 0 requires the spot's coordinates to be copied into the catch unchanged.
		assertEquals(JETTY_LAT, c.getDouble(c.getColumnIndex("location_latitude")), 0);
		assertEquals(JETTY_LONG, c.getDouble(c.getColumnIndex("location_longitude")), 0);
		assertEquals("Bait", text(c, "method"));
		assertEquals("Squid", text(c, "bait_type"));
		assertEquals("Rod", text(c, "gear"));
		// The rod length chosen as "2.1" is stored as 210: 2.1 × 100 = 210.
		assertEquals(210, number(c, "rod_length"));
		assertEquals(6, number(c, "line_strength"));
		assertEquals("Rising", text(c, "tide"));
		int rowID = number(c, "_id");
		c.close();

		// The catch's marker on the map opens MyFish, which shows it on its tabs. (The spot goes
		// first: its marker would lie on top of the catch's.)
		db.deleteMyLocation(1);
		ActivityController<MyFish> myFish = Robolectric.buildActivity(MyFish.class, openFromTheMap()).setup();
		MyFish m = myFish.get();
		assertEquals(species, shown(m, R.id.species));
		assertEquals("45 cm", shown(m, R.id.length));
		assertEquals("1.5 kg", shown(m, R.id.weight));
		assertEquals(4f, ((RatingBar) m.findViewById(R.id.rating)).getRating(), 0);
		// The spot's name is shown in parentheses, then the coordinates. A negative latitude is
		// shown as degrees S, so -33.85 reads "33.85° S".
		assertEquals("(Jetty)\n33.85° S, 151.27° E", shown(m, R.id.location_button));
		tab(m, 1);
		assertEquals("Bait", shown(m, R.id.method));
		assertEquals("Squid", shown(m, R.id.bait_type));
		assertEquals("Rod", shown(m, R.id.gear));
		assertEquals("2.1", shown(m, R.id.rod_length));
		assertEquals("6", shown(m, R.id.line_strength));
		tab(m, 2);
		assertEquals("Rising", shown(m, R.id.tide));

		// Edit: a new length and a look at GEAR; on return MyFish shows the stored catch.
		Shadows.shadowOf(m).clickMenuItem(R.id.menu_edit);
		Intent edit = Shadows.shadowOf(m).getNextStartedActivity();
		// The Edit intent must carry the row's _id as the int extra rowID.
		assertEquals(rowID, edit.getIntExtra("rowID", 0));
		// MyFish is paused and stopped while EditFish is in front. Its restart and resume below
		// are what the "stored catch on return" checks rely on.
		myFish.pause().stop();
		ActivityController<EditFish> editFish = Robolectric.buildActivity(EditFish.class, edit).setup();
		EditFish e = editFish.get();
		idle();
		select(e, R.id.length_spinner, "50");
		tab(e, 2);
		tab(e, 3);
		select(e, R.id.tide_spinner, "Falling");
		Shadows.shadowOf(e).clickMenuItem(R.id.menu_save);
		assertTrue(e.isFinishing());
		close(editFish);
		myFish.restart().resume();
		idle();
		assertEquals("Falling", shown(m, R.id.tide));
		tab(m, 0);
		assertEquals("50 cm", shown(m, R.id.length));
		c = db.getFishByID(rowID);
		c.moveToFirst();
		assertEquals(50, number(c, "length"));
		// The rod length is still 210 after the GEAR tab was only visited, so passing through a
		// tab must keep its stored values.
		assertEquals(210, number(c, "rod_length"));
		assertEquals("Falling", text(c, "tide"));
		c.close();

		// Delete asks first, then removes the row and closes.
		Shadows.shadowOf(m).clickMenuItem(R.id.menu_delete);
		// Delete goes through a confirmation dialog; its positive button deletes and closes
		// MyFish.
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(m.isFinishing());
		assertEquals(0, count(db.getMyFishCursor()));
	}

	@Test
	public void saveWithNoLocationWarnsAndSetLocationStaysWhileSaveAnywaySaves() {
		ActivityController<NewFish> newFish = openNewFish();
		NewFish a = newFish.get();
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_save);
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.no_location_warning), Shadows.shadowOf(warning).getMessage());
		// The negative button leaves NewFish open and writes nothing; the positive one below saves
		// anyway.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(a.isFinishing());
		assertEquals(0, count(db.getMyFishCursor()));

		Shadows.shadowOf(a).clickMenuItem(R.id.menu_save);
		button(AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(1, count(db.getMyFishCursor()));
	}

	@Test
	public void aMapTapAwayFromAChosenSpotAsksToKeepItsNameAndNoSavesWithoutIt() {
		ActivityController<NewFish> newFish = openNewFish();
		NewFish a = newFish.get();
		tab(a, 1);
		click(a, R.id.radio_fishing_spot);
		View map = a.findViewById(R.id.map);
		// The tap is 60 pixels right of the map's centre, moving the point off the chosen spot.
		tap(map, map.getWidth() / 2 + 60, map.getHeight() / 2);
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_save);
		assertTrue(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Jetty"));
		// Here the negative button saves without the spot's name and finishes, instead of staying
		// open.
		button(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());

		Cursor c = db.getMyFishCursor();
		c.moveToFirst();
		assertEquals("", text(c, "location_name"));
		assertEquals(JETTY_LAT, c.getDouble(c.getColumnIndex("location_latitude")), 0.001);
		// The expected offset assumes 256-pixel tiles at zoom 12. The world is then 256·2^12 =
		// 1,048,576 px wide, or about 0.000343° per pixel, so 60 px adds about 0.0206° to 151.27.
		assertEquals(JETTY_LONG + 60 / (256 * Math.pow(2, 12) / 360), c.getDouble(c.getColumnIndex("location_longitude")), 0.001);
		c.close();
	}

	@Test
	public void aManualSpeciesIsSavedAsTypedAndAnUnknownOneAsQuestionMark() {
		assertEquals("Blue groper", saveSpecies(false));
		assertEquals("?", saveSpecies(true));
	}

	@Test
	public void deletingTheLastBaitWhileEditingSelectsTheOneBeforeIt() {
		ActivityController<EditFish> editFish = openEditFish();
		EditFish e = editFish.get();
		tab(e, 2);
		select(e, R.id.method_spinner, "Bait");
		// The last bait name, Yabbies; Worms comes before it.
		Spinner bait = (Spinner) e.findViewById(R.id.bait_name_spinner);
		// The last position in the bait list is selected, whatever its length.
		select(bait, bait.getCount() - 1);
		click(e, R.id.delete_bait_type);
		// Confirming deletes the selected bait name. The saved row must then hold the entry that
		// came before it.
		button(AlertDialog.BUTTON_POSITIVE);
		Shadows.shadowOf(e).clickMenuItem(R.id.menu_save);
		assertTrue(e.isFinishing());
		Cursor c = db.getMyFishCursor();
		c.moveToFirst();
		assertEquals("Worms", text(c, "bait_type"));
		c.close();
	}

	@Test
	public void aRodStaysShownWhenTheMethodChangesBetweenBaitAndLure() {
		ActivityController<NewFish> newFish = openNewFish();
		NewFish a = newFish.get();
		tab(a, 2);
		select(a, R.id.method_spinner, "Bait");
		select(a, R.id.gear_spinner, "Rod");
		select(a, R.id.method_spinner, "Lure");
		// The rod container must stay visible after switching the method from Bait to Lure and
		// back.
		assertEquals(View.VISIBLE, a.findViewById(R.id.rod_reel_container).getVisibility());
		select(a, R.id.method_spinner, "Bait");
		assertEquals(View.VISIBLE, a.findViewById(R.id.rod_reel_container).getVisibility());
		select((Spinner) a.findViewById(R.id.bait_name_spinner), 2);
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_save);
		button(AlertDialog.BUTTON_POSITIVE);
		Cursor c = db.getMyFishCursor();
		c.moveToFirst();
		assertEquals("Squid", text(c, "bait_type"));
		assertEquals("Rod", text(c, "gear"));
		c.close();
	}

	@Test
	public void aPhotoTakenWhileTheAppProcessWasEndedBecomesTheCatchImage() throws Exception {
		MediaScan.install();
		ActivityController<EditFish> editFish = openEditFish();
		EditFish e = editFish.get();
		click(e, R.id.image);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_camera).performClick();
		ShadowActivity.IntentForResult camera = Shadows.shadowOf(e).getNextStartedActivityForResult();
		// The system ends the process while the camera is in front, and starts it anew for the result:
		// the saved state survives, static fields don't.
		Bundle state = new Bundle();
		// The state is written into the bundle before stop and destroy. A new activity is then
		// built from the same intent with that state, as after the process was ended.
		editFish.pause().saveInstanceState(state).stop().destroy();
		Field fileUri = EditFishFragment1.class.getDeclaredField("fileUri");
		fileUri.setAccessible(true);
		// A null target sets the static field, clearing the file location held outside the saved
		// state.
		fileUri.set(null, null);
		editFish = Robolectric.buildActivity(EditFish.class, editFish.getIntent()).setup(state);
		e = editFish.get();
		idle();
		// The result carries no data intent, so the photo's file can only come from the restored
		// state.
		Shadows.shadowOf(e).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
		idle();
		Shadows.shadowOf(e).clickMenuItem(R.id.menu_save);
		assertTrue(e.isFinishing());
		Cursor c = db.getMyFishCursor();
		c.moveToFirst();
		File photo = new File(text(c, "image_path"));
		// The photo must sit in Pictures/Fishing on external storage, with a name starting "IMG_".
		assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fishing"), photo.getParentFile());
		assertTrue(photo.getName().startsWith("IMG_"));
		c.close();
	}

	@Test
	public void withNoPicturesFolderTheCameraWaitsAndAGalleryPhotoIsLeftAsItWas() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		// Pictures/Fishing links to a card that is no longer there, so the folder can't be made:
		// the camera has no file to save to, and the copy fails.
		Files.createSymbolicLink(new File(pictures, "Fishing").toPath(), Paths.get("/proc/no-card/Fishing"));
		File original = new File(pictures, "reef.png");
		try (FileOutputStream out = new FileOutputStream(original)) {
			// A real 400×300 PNG is written so there are bytes to compare after the gallery pick.
			Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// These bytes are kept to prove later that the picked file was left unchanged.
		byte[] before = Files.readAllBytes(original.toPath());
		Uri picked = Uri.parse("content://com.example.gallery/photos/1");
		MediaScan.galleryItem(picked, original.getPath());
		NewFish a = openNewFish().get();
		click(a, R.id.image);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_camera).performClick();
		// With no folder to save into, pressing the camera button must start no activity at all.
		assertNull(Shadows.shadowOf(a).getNextStartedActivity());

		ActivityController<EditFish> editFish = openEditFish();
		EditFish e = editFish.get();
		click(e, R.id.image);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_camera).performClick();
		assertNull(Shadows.shadowOf(e).getNextStartedActivity());
		click(e, R.id.image);
		ShadowDialog.getLatestDialog().findViewById(R.id.button_gallery).performClick();
		// The pick intent is only peeked, so the same request can receive both results below.
		Intent pick = Shadows.shadowOf(e).peekNextStartedActivityForResult().intent;
		// First a media item the store has no row for, which leaves the image as it was.
		Shadows.shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Shadows.shadowOf(e).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		Shadows.shadowOf(e).clickMenuItem(R.id.menu_save);
		assertTrue(e.isFinishing());
		// The original file's bytes must be unchanged after the failed copy and the save.
		assertArrayEquals(before, Files.readAllBytes(original.toPath()));
	}

	/** Types a species, then either keeps it or switches to unknown, and saves without a location. */
	private String saveSpecies(boolean thenUnknown) {
		ActivityController<NewFish> newFish = openNewFish();
		NewFish a = newFish.get();
		click(a, R.id.radio_manual);
		((EditText) a.findViewById(R.id.species_editor)).setText("Blue groper");
		if (thenUnknown) {
			click(a, R.id.radio_unknown);
		}
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_save);
		button(AlertDialog.BUTTON_POSITIVE);
		close(newFish);
		Cursor c = db.getMyFishCursor();
		// The last row is read because the second call adds a row after the first.
		c.moveToLast();
		String species = text(c, "species");
		c.close();
		return species;
	}

	/** NewFish as a user opens it: MainMenu's button. */
	private ActivityController<NewFish> openNewFish() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.button_new_catch).performClick();
		Intent intent = Shadows.shadowOf(menu).getNextStartedActivity();
		ActivityController<NewFish> controller = Robolectric.buildActivity(NewFish.class, intent).setup();
		// Idling here lets posted setup work finish before a caller touches the views.
		idle();
		return controller;
	}

	/** EditFish as a user opens it: a catch logged at the Jetty, its marker on TheMap, MyFish's Edit. */
	private ActivityController<EditFish> openEditFish() {
		ActivityController<NewFish> newFish = openNewFish();
		NewFish a = newFish.get();
		tab(a, 1);
		click(a, R.id.radio_fishing_spot);
		Shadows.shadowOf(a).clickMenuItem(R.id.menu_save);
		// With a spot chosen, save shows no warning and finishes directly.
		close(newFish);
		// Removing the spot leaves the catch's marker as the only one at the Jetty's coordinates.
		db.deleteMyLocation(1);
		MyFish m = Robolectric.buildActivity(MyFish.class, openFromTheMap()).setup().get();
		Shadows.shadowOf(m).clickMenuItem(R.id.menu_edit);
		ActivityController<EditFish> editFish = Robolectric.buildActivity(EditFish.class, Shadows.shadowOf(m).getNextStartedActivity()).setup();
		idle();
		return editFish;
	}

	/** TheMap opened on the catch, as its location button opens it; two taps on its marker. */
	private Intent openFromTheMap() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TheMap.class);
		intent.putExtra("sentFromMyCatches", true);
		intent.putExtra("importedLatitude", JETTY_LAT);
		intent.putExtra("importedLongitude", JETTY_LONG);
		TheMap map = Robolectric.buildActivity(TheMap.class, intent).setup().get();
		idle();
		View mapView = map.findViewById(R.id.map_view);
		tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		tap(mapView, mapView.getWidth() / 2, mapView.getHeight() / 2);
		// Both taps are made before a started activity is looked for, and it must be MyFish.
		Intent myFish = Shadows.shadowOf(map).getNextStartedActivity();
		assertEquals(MyFish.class.getName(), myFish.getComponent().getClassName());
		return myFish;
	}

	private static void close(ActivityController<?> controller) {
		controller.pause().stop().destroy();
	}

	private static void idle() {
		ShadowLooper.idleMainLooper();
	}

	private static void tab(SherlockFragmentActivity a, int position) {
		a.getSupportActionBar().getTabAt(position).select();
		idle();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single ACTION_UP at (x, y), with down time and event time both set to now and no meta
		// state.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		idle();
	}

	/** Selects the entry showing this text. */
	private static void select(Activity a, int id, String entry) {
		Spinner spinner = (Spinner) a.findViewById(id);
		Adapter adapter = spinner.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Entries are matched on their toString text; if no entry matches, an AssertionError
			// naming it is thrown.
			if (adapter.getItem(i).toString().equals(entry)) {
				select(spinner, i);
				return;
			}
		}
		throw new AssertionError("no entry " + entry);
	}

	private static void button(int which) {
		// This acts on the most recently shown alert dialog, so it must be called right after the
		// dialog opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	private static String shown(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static int number(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private static int count(Cursor c) {
		// The cursor is closed after counting, so callers can pass a freshly queried cursor
		// inline.
		int n = c.getCount();
		c.close();
		return n;
	}
}
