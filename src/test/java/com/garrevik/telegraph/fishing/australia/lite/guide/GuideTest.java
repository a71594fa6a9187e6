/*
 * Robolectric walkthroughs of the fish guide that check each screen against the shipped sample
 * data. Most tests start from MainMenu and follow the intent each click starts into the next
 * screen. openCategories builds FishGuideCategories from MainMenu's intent, openCategory builds a
 * FishGuideMenu from a category button, and openSpecies picks a name in the all-fish list to open
 * FishGuideActivity. Region preferences and catches are written straight to shared preferences and
 * the user database before a screen reads them.
 */
package com.garrevik.telegraph.fishing.australia.lite.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.MainMenu;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.myfish.MyFish;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The fish guide as a user walks it from MainMenu, on the shipped sample guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	/**
	 * All eleven species of the sample guide, in the alphabetical order the all-fish list shows
	 * them.
	 */
	private static final List<String> ALL = List.of("Common toadfish", "Coral trout", "Dusky flathead", "Mahi mahi",
			"Mangrove jack", "Red emperor", "Sand whiting", "Snapper", "Spanish mackerel", "Yellowfin bream",
			"Yellowfin tuna");

	private static FishGuideCategories openCategories() {
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		main.findViewById(R.id.button_guide).performClick();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(FishGuideCategories.class.getName(), next.getComponent().getClassName());
		// Builds the activity from the started intent, so any extras MainMenu put in reach it as
		// they would on a device.
		return Robolectric.buildActivity(FishGuideCategories.class, next).setup().get();
	}

	private static FishGuideMenu openCategory(FishGuideCategories categories, int button) {
		categories.findViewById(button).performClick();
		Intent next = Shadows.shadowOf(categories).getNextStartedActivity();
		return Robolectric.buildActivity(FishGuideMenu.class, next).setup().get();
	}

	/** Each row as shown: the name, and for search rows the other names in brackets. */
	private static List<String> rows(FishGuideMenu menu) {
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		// The list carries a footer with the upgrade button, so its adapter is a
		// HeaderViewListAdapter. Unwrapping it counts only species rows.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			// text2 exists only in search rows, so a null view marks a plain category row. A
			// search row whose other names had no match reads like "Dusky flathead []".
			TextView other = (TextView) row.findViewById(R.id.text2);
			rows.add(text(row, R.id.text1) + (other == null ? "" : " [" + other.getText() + "]"));
		}
		return rows;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static ActivityController<FishGuideActivity> openSpecies(String name) {
		FishGuideMenu menu = openCategory(openCategories(), R.id.allFish);
		ListView list = (ListView) menu.findViewById(android.R.id.list);
		// Clicks by position in the shown list. With no search active the rows are plain names, so
		// indexOf finds the species.
		list.performItemClick(null, rows(menu).indexOf(name), 0);
		Intent next = Shadows.shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(FishGuideActivity.class, next).setup();
	}

	private static void selectTab(FishGuideActivity activity, int position) {
		activity.getSupportActionBar().getTabAt(position).select();
		// Idling runs whatever the tab change posted to the main looper before the new tab's views
		// are read.
		ShadowLooper.idleMainLooper();
	}

	private static void setRegion(String region) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("region", region).commit();
	}

	@Test
	public void eachOpenCategoryListsItsSpeciesAndAllListsEveryOne() {
		FishGuideCategories categories = openCategories();
		// Idled first, so anything the screen posts on start has run before visibility is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, categories.findViewById(R.id.ad_substitute).getVisibility());

		assertEquals(List.of("Coral trout", "Red emperor", "Snapper"), rows(openCategory(categories, R.id.reef)));
		assertEquals(List.of("Common toadfish", "Dusky flathead", "Mangrove jack", "Sand whiting", "Yellowfin bream"),
				rows(openCategory(categories, R.id.nearshore)));
		assertEquals(List.of("Mahi mahi", "Spanish mackerel", "Yellowfin tuna"),
				rows(openCategory(categories, R.id.pelagic)));
		// The four open categories together cover each species once: 3 + 5 + 3 = 11 rows, the size
		// of ALL.
		assertEquals(ALL, rows(openCategory(categories, R.id.allFish)));
	}

	@Test
	public void searchListsMatchesWithOnlyTheMatchingOtherNamesAndNoMatchShowsNoFish() {
		FishGuideCategories categories = openCategories();
		FishGuideMenu all = openCategory(categories, R.id.allFish);
		// The list refilters on each query change without a submit.
		all.searchView.setQuery("flat", false);
		// Only the other names containing the query go in the brackets. "Dusky" matches the name
		// alone, so its brackets are empty.
		assertEquals(List.of("Dusky flathead [Mud flathead, Black flathead, Estuary flathead]"), rows(all));
		all.searchView.setQuery("Dusky", false);
		assertEquals(List.of("Dusky flathead []"), rows(all));
		all.searchView.setQuery("bream", false);
		assertEquals(List.of("Mangrove jack [Red bream, Dog bream]", "Red emperor [Government bream]",
				"Snapper [Cockney bream, Red bream]",
				"Yellowfin bream [Sea bream, Silver bream, Surf bream, Eastern black bream]"), rows(all));

		// A search inside a category keeps to it: of the four bream hits across the guide, only
		// the two reef species stay.
		FishGuideMenu reef = openCategory(categories, R.id.reef);
		reef.searchView.setQuery("bream", false);
		assertEquals(List.of("Red emperor [Government bream]", "Snapper [Cockney bream, Red bream]"), rows(reef));

		reef.searchView.setQuery("zzz", false);
		// With no match, the list is hidden and the no-fish message is shown in its place.
		assertEquals(View.VISIBLE, reef.findViewById(R.id.noFish).getVisibility());
		assertEquals(View.GONE, reef.findViewById(android.R.id.list).getVisibility());
		// Clearing the search brings back the whole category.
		reef.searchView.setQuery("", false);
		assertEquals(View.GONE, reef.findViewById(R.id.noFish).getVisibility());
		assertEquals(List.of("Coral trout", "Red emperor", "Snapper"), rows(reef));
	}

	@Test
	public void infoShowsTheFieldsAndTheToxicImageForEatRating666() {
		FishGuideActivity activity = openSpecies("Common toadfish").get();
		View info = activity.findViewById(R.id.fragment_container);
		GuideDatabaseHelper guide = new GuideDatabaseHelper(activity);
		guide.openDataBase();
		// Common toadfish is id 8 in the sample guide. Its row is the reference for every text on
		// the info tab.
		Cursor c = guide.getSpeciesByID(8);
		c.moveToFirst();
		assertEquals("Common toadfish", c.getString(c.getColumnIndexOrThrow("name")));
		String[] columns = {"name", "latin_name", "type", "other_names", "range", "size", "identification", "fishing",
				"eating"};
		int[] views = {R.id.text_fish_name, R.id.text_fish_latin_name, R.id.text_fish_type, R.id.text_fish_other_names,
				R.id.text_fish_range, R.id.text_fish_size, R.id.text_fish_identification, R.id.text_fish_fishing,
				R.id.text_fish_eating};
		// columns and views are parallel arrays: each column's value must appear in the view at
		// the same index.
		for (int i = 0; i < columns.length; i++) {
			assertEquals(c.getString(c.getColumnIndexOrThrow(columns[i])), text(info, views[i]));
		}
		c.close();
		guide.close();

		assertEquals(1f, ((RatingBar) info.findViewById(R.id.catch_rating_bar)).getRating(), 0f);
		// In the toxic case the eat rating bar is hidden and its image view shows the toxic
		// drawable instead.
		assertEquals(View.GONE, info.findViewById(R.id.eat_rating_bar).getVisibility());
		ImageView toxic = (ImageView) info.findViewById(R.id.eat_rating_image);
		assertEquals(View.VISIBLE, toxic.getVisibility());
		// getCreatedFromResId gives the resource the drawable was loaded from, so this checks
		// which image is shown rather than its pixels.
		assertEquals(R.drawable.ic_rating_toxic, Shadows.shadowOf(toxic.getDrawable()).getCreatedFromResId());
		ImageView picture = (ImageView) info.findViewById(R.id.fish_image);
		assertEquals(R.drawable.image_reference_common_toadfish,
				Shadows.shadowOf(picture.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rulesShowTheRegionsRulesOrNoRulesAndFollowTheRegionSetting() {
		setRegion("QLD");
		ActivityController<FishGuideActivity> controller = openSpecies("Mahi mahi");
		FishGuideActivity activity = controller.get();
		selectTab(activity, 1);
		View rules = activity.findViewById(R.id.fragment_container);
		assertEquals("Queensland", text(rules, R.id.rulesTitle));
		// The sample data has no Queensland rule for Mahi mahi, so the no-rules view is shown in
		// place of the rules.
		assertEquals(View.GONE, rules.findViewById(R.id.rulesContainer).getVisibility());
		assertEquals(View.VISIBLE, rules.findViewById(R.id.noRulesContainer).getVisibility());

		// The user sets NSW in Settings and comes back.
		setRegion("NSW");
		// Pausing and resuming plays the part of leaving for Settings and coming back. The rules
		// tab must pick up the new region without being reselected.
		controller.pause().resume();
		assertEquals("New South Wales", text(rules, R.id.rulesTitle));
		assertEquals(View.VISIBLE, rules.findViewById(R.id.rulesContainer).getVisibility());
		assertEquals(View.GONE, rules.findViewById(R.id.noRulesContainer).getVisibility());
		// The NSW sample rule for this species is a 50 cm minimum size and a bag limit of 10.
		assertEquals("50 cm", text(rules, R.id.ruleMinSize));
		assertEquals("Bag limit 10.", text(rules, R.id.ruleDetails));
	}

	@Test
	public void aSpeciesScreenWithNoSpeciesSavedYetOpensEachTab() {
		// Launched without a rowID on a new install, the saved id is 0, which matches no species.
		FishGuideActivity activity = Robolectric.buildActivity(FishGuideActivity.class).setup().get();
		// Each tab still has to build its views for an id with no species row: the rules container
		// on the rules tab, and the empty view on the catches tab.
		selectTab(activity, 1);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rulesContainer).getVisibility());
		selectTab(activity, 2);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_container).getVisibility());
	}

	@Test
	public void catchesListTheCatchesOfThatSpeciesAndOpenMyFishWithExactCoordinates() {
		DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// Two catches of different species; only the Snapper one may appear under Snapper.
		addCatch(db, "Coral trout", 50, -19.2564, 146.8183);
		addCatch(db, "Snapper", 60, -27.4698, 153.0251);
		db.close();

		FishGuideActivity activity = openSpecies("Snapper").get();
		selectTab(activity, 2);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Snapper", text(row, R.id.list_text_1));
		// The 1500 g weight from addCatch is shown in kilograms as 1.5 kg.
		assertEquals("Size: 60 cm, 1.5 kg", text(row, R.id.list_text_2));
		assertEquals("12/12/2026", text(row, R.id.list_text_3));

		list.performItemClick(row, 0, 0);
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(MyFish.class.getName(), next.getComponent().getClassName());
		// Coordinates are compared with zero tolerance, so the intent must carry the stored
		// doubles unrounded.
		assertEquals(-27.4698, next.getDoubleExtra("location_latitude", 0), 0);
		assertEquals(153.0251, next.getDoubleExtra("location_longitude", 0), 0);
	}

	private static void addCatch(DatabaseHelper db, String species, int length, double latitude, double longitude) {
		// Only species, length and the coordinates vary between calls. The remaining arguments are
		// fixed values for the entry's other columns, including the 1500 g weight and the date
		// fields 2026, 11, 12 shown in the row as 12/12/2026.
		db.createFishEntry(0, "", "", species, 6, 30, 2026, 11, 12, 4, length, 1500, "Spot", latitude, longitude,
				"Bait", "Prawns", "Fresh", "Floating", "", "", "", "", "", "", "Rod & reel", "Spin", 7, "Spin", "4000",
				"Braid", 10, "Fluorocarbon", "1 m", 15, "Running sinker", "2 g", "Suicide", "2/0", "Shore", "No",
				"High", 24, "Sunny", 60, "NE", 10, 22, 3, "Clear", "1015", "notes", 0, 0);
	}

	@Test
	public void sharksAndTheListFooterOpenTheirUpgradeDialogs() {
		FishGuideCategories categories = openCategories();
		categories.findViewById(R.id.sharks).performClick();
		// The sharks button starts no activity; instead it shows a dialog titled with the pro-only
		// string.
		assertNull(Shadows.shadowOf(categories).getNextStartedActivity());
		AlertDialog sharks = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(categories.getString(R.string.pro_version_only_title),
				Shadows.shadowOf(sharks).getTitle().toString());

		FishGuideMenu menu = openCategory(categories, R.id.allFish);
		// The list footer's button likewise shows a dialog rather than opening a screen.
		menu.findViewById(R.id.footer_button).performClick();
		AlertDialog footer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(menu.getString(R.string.get_more_species_title), Shadows.shadowOf(footer).getTitle().toString());
	}
}
