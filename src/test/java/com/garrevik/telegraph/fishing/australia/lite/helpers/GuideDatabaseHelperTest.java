/*
 * Checks the guide-database helper against the shipped guide: category lookups, searches on names
 * and other names, species writes, and numbered tips and trivia. One more test covers the weight
 * converter. The guide is opened before and closed after each test, and the column helper reads
 * one column of a cursor into a list.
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

/** The guide database's calls on the shipped data, and the weight converter. */
@RunWith(RobolectricTestRunner.class)
public class GuideDatabaseHelperTest {

	private GuideDatabaseHelper guide;

	@Before
	public void open() {
		guide = new GuideDatabaseHelper(RuntimeEnvironment.getApplication());
		guide.openDataBase();
	}

	@After
	public void close() {
		guide.close();
	}

	private static List<String> column(Cursor c, String name) {
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(c.getColumnIndexOrThrow(name)));
		}
		c.close();
		return values;
	}

	@Test
	public void categoriesAndSearchesKeepToTheirCategory() {
		assertEquals(List.of("Pelagic", "Pelagic", "Pelagic"),
				column(guide.getSpeciesByCategory("Pelagic"), GuideDatabaseHelper.KEY_TYPE));
		// "Squire" is only an other name of Snapper.
		assertEquals(List.of("Snapper"), column(guide.searchGuide("squire"), GuideDatabaseHelper.KEY_NAME));
		// searchGuideByCategory narrows the same search to one category. The lower-case query
		// still finds Snapper in Reef, but Pelagic gives no rows.
		assertEquals(List.of("Snapper"), column(guide.searchGuideByCategory("squire", "Reef"), GuideDatabaseHelper.KEY_NAME));
		assertTrue(column(guide.searchGuideByCategory("squire", "Pelagic"), GuideDatabaseHelper.KEY_NAME).isEmpty());
	}

	@Test
	public void speciesAreCreatedUpdatedAndDeleted() {
		long id = guide.createSpeciesEntry("Tailor", "image_reference_tailor", "Pomatomus saltatrix", "Chopper",
				"Nearshore & Estuarine", 4, 3, "East coast", "Up to 5 kg", "Blue-green back", "Pilchards", "Eat fresh");
		// getGuideImage returns the image name stored for the id, and an empty string once the row
		// is gone.
		assertEquals("image_reference_tailor", guide.getGuideImage(id));
		assertTrue(guide.updateSpecies(id, "Tailor", "image_reference_tailor", "Pomatomus saltatrix", "Chopper, Bluefish",
				"Pelagic", 4, 3, "East coast", "Up to 5 kg", "Blue-green back", "Pilchards", "Eat fresh"));
		// The update moved Tailor to Pelagic and added Bluefish, so a category search finds it by
		// the new other name.
		assertEquals(List.of("Tailor"), column(guide.searchGuideByCategory("bluefish", "Pelagic"), GuideDatabaseHelper.KEY_NAME));
		assertTrue(guide.deleteSpecies(id));
		assertFalse(guide.deleteSpecies(id));
		assertEquals("", guide.getGuideImage(id));
	}

	@Test
	public void tipsAndTriviaComeInBatchesAfterTheGivenNumber() {
		// Batches start after the number given: tips after 2 are 3 and 4, while trivia after 3 has
		// only 4 left.
		assertEquals(List.of("3", "4"), column(guide.getTips(2), GuideDatabaseHelper.TIPS_QNUMBER));
		assertEquals(List.of("4"), column(guide.getTrivia(3), GuideDatabaseHelper.TRIVIA_QNUMBER));
		assertEquals("Tides", column(guide.getFishingInfo(), GuideDatabaseHelper.FISHING_TITLE).get(0));
	}

	@Test
	public void weightInGramsIsShownInKilograms() {
		assertEquals("1.5 kg", new Converter().convertWeight(1500));
	}
}
