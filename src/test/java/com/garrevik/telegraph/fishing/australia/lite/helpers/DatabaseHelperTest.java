/*
 * Exercises the user-database helper against a freshly copied database. Each test opens it before
 * and closes it after, adds its own rows, and reads columns back as strings in cursor order. The
 * sort order and the filter are set on the helper and apply to later cursor calls.
 */
package com.garrevik.telegraph.fishing.australia.lite.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The user database's calls on the shipped schema. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	private DatabaseHelper db;

	@Before
	public void open() {
		db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * Only species, length and coordinates vary. The rest are fixed values for the entry's other
	 * columns, and the new row id is returned.
	 */
	private long addCatch(String species, int length, double latitude, double longitude) {
		return db.createFishEntry(0, "", "", species, 6, 30, 2026, 11, 12, 4, length, 1500, "Spot", latitude, longitude,
				"Bait", "Prawns", "Fresh", "Floating", "", "", "", "", "", "", "Rod & reel", "Spin", 7, "Spin", "4000",
				"Braid", 10, "Fluorocarbon", "1 m", 15, "Running sinker", "2 g", "Suicide", "2/0", "Shore", "No",
				"High", 24, "Sunny", 60, "NE", 10, 22, 3, "Clear", "1015", "notes", 0, 0);
	}

	/**
	 * Reads one column from every row in cursor order, then closes the cursor, so each call
	 * consumes its cursor.
	 */
	private static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(c.getColumnIndexOrThrow(name)));
		}
		c.close();
		return values;
	}

	@Test
	public void catchesAreSortedSharedUpdatedAndDeleted() {
		long bream = addCatch("Yellowfin bream", 30, -27.4698, 153.0251);
		long snapper = addCatch("Snapper", 60, 0, 0);
		long whiting = addCatch("Sand whiting", 25, -28.0, 153.4);

		// The sort order is helper state and applies to every later getMyFishCursor until it is
		// changed. Lengths 60, 30 and 25 give Snapper, bream, whiting.
		db.setSortBy(DatabaseHelper.KEY_MYFISH_LENGTH + " DESC");
		assertEquals(List.of("Snapper", "Yellowfin bream", "Sand whiting"),
				column(db.getMyFishCursor(), DatabaseHelper.KEY_MYFISH_SPECIES));
		// A catch at 0,0 has no location.
		assertEquals(List.of("Yellowfin bream", "Sand whiting"),
				column(db.getFishContainingLocationCursor(), DatabaseHelper.KEY_MYFISH_SPECIES));

		// Marks only the bream row public. The newest row, whiting, is then marked both public and
		// shared. In id order that gives public 1, 0, 1 and shared 0, 0, 1.
		db.updateFishIsShared((int) bream, 1, 0);
		db.updateMostRecentFishIsShared(1, 1);
		db.setSortBy(DatabaseHelper.KEY_MYFISH_ROWID + " ASC");
		assertEquals(List.of("1", "0", "1"), column(db.getMyFishCursor(), DatabaseHelper.KEY_MYFISH_PUBLIC));
		assertEquals(List.of("0", "0", "1"), column(db.getMyFishCursor(), DatabaseHelper.KEY_MYFISH_FACEBOOK_SHARED));

		// The filter is a where clause with ? placeholders and its arguments, set separately;
		// getFilteredFishCursor uses both.
		db.setFilterWhere(DatabaseHelper.KEY_MYFISH_SPECIES + "=?");
		db.setFilterEquals(new String[] { "Snapper" });
		assertEquals(List.of(String.valueOf(snapper)), column(db.getFilteredFishCursor(), DatabaseHelper.KEY_MYFISH_ROWID));

		// Deleting a row that is already gone returns false, so the result tells whether a row was
		// removed.
		assertTrue(db.deleteMyFish(whiting));
		assertFalse(db.deleteMyFish(whiting));
		assertEquals(List.of("Yellowfin bream"), column(db.getFishByID((int) bream), DatabaseHelper.KEY_MYFISH_SPECIES));
	}

	@Test
	public void placesAreListedByNameAndOnlyFishingSpotsAreOffered() {
		long ramp = db.createLocationEntry("Boat ramp North", "", -27.1, 153.1, "Boat ramp", "");
		long spot = db.createLocationEntry("Ant Reef", "", -27.2, 153.2, "Fishing spot - Reef", "");
		// Places are listed by name, so "Ant Reef" comes before "Boat ramp North". Only the entry
		// typed as a fishing spot is returned by getFishingSpots.
		assertEquals(List.of("Ant Reef", "Boat ramp North"),
				column(db.getMyLocationsCursor(), DatabaseHelper.KEY_LOCATION_NAME));
		assertEquals(List.of("Ant Reef"), column(db.getFishingSpots(), DatabaseHelper.KEY_LOCATION_NAME));

		// The update rewrites every field of the row, name and notes included.
		assertTrue(db.updateLocation((int) ramp, "Boat ramp South", "", -27.3, 153.3, "Boat ramp", "busy"));
		assertEquals(List.of("busy"), column(db.getLocationByID((int) ramp), DatabaseHelper.KEY_LOCATION_NOTES));
		assertTrue(db.deleteMyLocation(spot));
		assertEquals(List.of("Boat ramp South"), column(db.getMyLocationsCursor(), DatabaseHelper.KEY_LOCATION_NAME));
	}

	@Test
	public void baitAndLureTypesAreAddedInNameOrderAndDeleted() {
		// The "Aaa" prefix is there so the new entries sort ahead of the shipped names and show up
		// at index 0.
		long bait = db.createNewBaitType("Aaa mullet");
		long lure = db.createNewLureType("Aaa jig");
		assertEquals("Aaa mullet", column(db.getBaitTypes(), DatabaseHelper.KEY_BAIT_NAME).get(0));
		assertEquals("Aaa jig", column(db.getLureTypes(), DatabaseHelper.KEY_LURE_NAME).get(0));
		assertTrue(db.deleteBaitType(bait));
		assertTrue(db.deleteLureType(lure));
		assertFalse(column(db.getBaitTypes(), DatabaseHelper.KEY_BAIT_NAME).contains("Aaa mullet"));
		assertFalse(column(db.getLureTypes(), DatabaseHelper.KEY_LURE_NAME).contains("Aaa jig"));
	}
}
