/*
 * Builds the method-and-tackle page of a new-fish form, where a method spinner decides which
 * sections of tackle spinners are shown and every spinner choice is kept in fields as both a list
 * index and a value. Bait and lure names come from the database through one shared cursor, and the
 * add and delete buttons change those tables through dialogs and then reload the list. The choices
 * are written to the "NEW_FISH_DATA" preferences in onPause and read back at the start of
 * onResume, before the spinners are found and their indexes reapplied. The database helper is
 * opened in onCreate and closed with the cursor in onDestroy.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;

/**
 * One instance acts as the selection listener for every spinner and the click listener for all
 * four image buttons. Both callbacks tell their sources apart by view id, so a new spinner or
 * button needs its own case there.
 */
public class NewFishFragment3 extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener 
{

	/**
	 * Created and opened in onCreate, which runs before any view exists, so the bait and lure
	 * queries can use it; released and set to null in onDestroy.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Only one cursor is held at a time, for bait rows or for lure rows, depending on whether
	 * getBaitNames or getLureNames ran last. onItemSelected reads the selected bait or lure row
	 * from it by position, so it must hold the matching rows when those spinners report.
	 */
	private Cursor ourCursor;	
	/**
	 * Sections of the layout that the method spinner shows or hides as whole groups; their child
	 * spinners keep their values while hidden.
	 */
	LinearLayout baitContainer, lureContainer,netContainer,spearContainer,potTrapContainer,gearContainer,
	rodReelContainer,lineContainer,terminalTackleContainer,caughtFromContainer,berleyContainer;
	/**
	 * The index chosen here (0 to 6) selects which containers are visible, in onItemSelected.
	 */
	private Spinner methodSpinner;
	/**
	 * Unlike the other spinners it is looked up in getBaitNames, not in onResume, because its
	 * items come from the database cursor set up there.
	 */
	private Spinner baitTypeSpinner;
	/**
	 * Wired in onResume to onClick, which opens the add or delete dialog for bait or lure names.
	 */
	private ImageButton newBaitType, deleteBaitType, newLureType, deleteLureType;
	private Spinner baitConditionSpinner;
	private Spinner baitTechniqueSpinner;
	private Spinner lureTypeSpinner;
	private Spinner lureSizeSpinner;
	private Spinner lureTechniqueSpinner;
	private Spinner potTrapTypeSpinner;
	private Spinner netTypeSpinner;
	private Spinner spearTypeSpinner;
	private Spinner gearSpinner;
	private Spinner rodTypeSpinner;
	private Spinner rodLengthSpinner;
	private Spinner reelTypeSpinner;
	private Spinner reelSizeSpinner;
	private Spinner lineTypeSpinner;
	private Spinner lineStrengthSpinner;
	private Spinner leaderTypeSpinner;
	private Spinner leaderLengthSpinner;
	private Spinner leaderStrengthSpinner;
	private Spinner rigTypeSpinner;
	private Spinner sinkerWeightSpinner;
	private Spinner hookTypeSpinner;
	private Spinner hookSizeSpinner;
	private Spinner caughtFromSpinner;
	private Spinner berleyUsedSpinner;

	/**
	 * Text of each current selection, written to preferences by saveSettings under a key of the
	 * same name. Rod length, line strength and leader strength are kept as numbers in separate
	 * fields instead.
	 */
	private String method, baitType, baitCondition, baitTechnique, lureType, lureSize, 
	lureTechnique, potTrapType,netType,spearType, gear, rodType, reelType, reelSize, lineType, 
	leaderType, leaderLength,  rigType, sinkerWeight, hookType, hookSize, caughtFrom, berleyUsed;

	/**
	 * List index of each spinner, restored by getSettings and reapplied with setSelection in
	 * onResume. baitTypeRowId and lureTypeRowId hold the database _id of the selected bait or lure
	 * row; the delete dialogs use them, and they are not saved to preferences.
	 */
	private int  methodSpinnerPosition, baitTypeSpinnerPosition, baitConditionSpinnerPosition, 
	baitTechniqueSpinnerPosition,lureTypeSpinnerPosition,lureSizeSpinnerPosition,lureTechniqueSpinnerPosition, netTypeSpinnerPosition,
	spearTypeSpinnerPosition, gearSpinnerPosition,  rodTypeSpinnerPosition,rodLengthSpinnerPosition, reelTypeSpinnerPosition, 
	reelSizeSpinnerPosition, lineTypeSpinnerPosition,lineStrengthSpinnerPosition,	leaderTypeSpinnerPosition, leaderLengthSpinnerPosition, 
	leaderStrengthSpinnerPosition, rigTypeSpinnerPosition, sinkerWeightSpinnerPosition, hookTypeSpinnerPosition, hookSizeSpinnerPosition, 
	caughtFromSpinnerPosition, berleyUsedSpinnerPosition, baitTypeRowId, lureTypeRowId, potTrapTypeSpinnerPosition;
	
	/**
	 * Rod length in hundredths of the listed unit: the entry "2.4" is stored as 240, and "?" as 0.
	 */
	private int rodLength;
	/**
	 * Line strength parsed from the spinner text as an integer; "?" is stored as 0.
	 */
	private int lineStrength;
	/**
	 * Leader strength parsed the same way as line strength; "?" gives 0.
	 */
	private int leaderStrength;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.newfish_fragment3, container, false);
		return view;	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		// The base call must come first for the fragment lifecycle to work.
		super.onCreate(savedInstanceState);

		dbHelper = new DatabaseHelper(getActivity());
		// createDatabase runs before openDataBase so that opening always finds a database file.
		dbHelper.createDatabase();
		dbHelper.openDataBase();

	}
	@Override
	public void onResume()
	{
		// The base call must come first for the fragment lifecycle to work.
		super.onResume();

		// Must run before the setSelection calls below; otherwise the spinners would be set from
		// index fields that still hold their previous or default values.
		getSettings();
		
		// Views are looked up again on each resume. getView is non-null here because onCreateView
		// has already returned the inflated layout.
		newBaitType = (ImageButton) getView().findViewById(R.id.new_bait_type);
		deleteBaitType = (ImageButton) getView().findViewById(R.id.delete_bait_type);
		newLureType = (ImageButton) getView().findViewById(R.id.new_lure_type);
		deleteLureType = (ImageButton) getView().findViewById(R.id.delete_lure_type);
		newBaitType.setOnClickListener(this);
		deleteBaitType.setOnClickListener(this);
		newLureType.setOnClickListener(this);
		deleteLureType.setOnClickListener(this);
		
		// These references must be set before any method selection is handled, since each method
		// case in onItemSelected sets visibility on all eleven of them.
		baitContainer = (LinearLayout) getView().findViewById(R.id.bait_container);
		lureContainer = (LinearLayout) getView().findViewById(R.id.lure_container);
		netContainer = (LinearLayout) getView().findViewById(R.id.net_container);
		spearContainer = (LinearLayout) getView().findViewById(R.id.spear_container);
		potTrapContainer = (LinearLayout) getView().findViewById(R.id.pot_trap_container);
		gearContainer = (LinearLayout) getView().findViewById(R.id.gear_container);
		rodReelContainer = (LinearLayout) getView().findViewById(R.id.rod_reel_container);
		lineContainer = (LinearLayout) getView().findViewById(R.id.line_container);
		terminalTackleContainer = (LinearLayout) getView().findViewById(R.id.terminal_tackle_container);
		caughtFromContainer = (LinearLayout) getView().findViewById(R.id.caught_from_container);
		berleyContainer = (LinearLayout) getView().findViewById(R.id.berley_container);
		
		/// Set all the spinners to the right views
		methodSpinner = (Spinner) getView().findViewById(R.id.method_spinner);
		// The bait name spinner is skipped here; getBaitNames finds it and gives it its adapter
		// when the bait method is chosen.
		baitConditionSpinner = (Spinner) getView().findViewById(R.id.bait_condition_spinner);
		baitTechniqueSpinner = (Spinner) getView().findViewById(R.id.bait_technique_spinner);
		lureTypeSpinner = (Spinner) getView().findViewById(R.id.lure_type_spinner);
		lureSizeSpinner = (Spinner) getView().findViewById(R.id.lure_size_spinner);
		lureTechniqueSpinner = (Spinner) getView().findViewById(R.id.lure_technique_spinner);
		netTypeSpinner = (Spinner) getView().findViewById(R.id.net_type_spinner);
		spearTypeSpinner = (Spinner) getView().findViewById(R.id.spear_type_spinner);
		potTrapTypeSpinner = (Spinner) getView().findViewById(R.id.pot_trap_type_spinner);
		gearSpinner = (Spinner) getView().findViewById(R.id.gear_spinner);
		rodTypeSpinner = (Spinner) getView().findViewById(R.id.rod_type_spinner);
		rodLengthSpinner = (Spinner) getView().findViewById(R.id.rod_length_spinner);
		reelTypeSpinner = (Spinner) getView().findViewById(R.id.reel_type_spinner);
		reelSizeSpinner = (Spinner) getView().findViewById(R.id.reel_size_spinner);
		lineTypeSpinner = (Spinner) getView().findViewById(R.id.line_type_spinner);
		lineStrengthSpinner = (Spinner) getView().findViewById(R.id.line_strength_spinner);
		leaderTypeSpinner = (Spinner) getView().findViewById(R.id.leader_type_spinner);
		leaderLengthSpinner = (Spinner) getView().findViewById(R.id.leader_length_spinner);
		leaderStrengthSpinner = (Spinner) getView().findViewById(R.id.leader_strength_spinner);
		rigTypeSpinner = (Spinner) getView().findViewById(R.id.rig_type_spinner);
		sinkerWeightSpinner = (Spinner) getView().findViewById(R.id.sinker_weight_spinner);
		hookTypeSpinner = (Spinner) getView().findViewById(R.id.hook_type_spinner);
		hookSizeSpinner = (Spinner) getView().findViewById(R.id.hook_size_spinner);
		caughtFromSpinner = (Spinner) getView().findViewById(R.id.caught_from_spinner);
		berleyUsedSpinner = (Spinner) getView().findViewById(R.id.berley_used_spinner);

		// Set all the on listeners
		methodSpinner.setOnItemSelectedListener(this);
		// Listeners are attached before the saved selections are applied, so those selections
		// reach onItemSelected. There the method case rebuilds container visibility and loads bait
		// or lure names for the restored method.
		baitConditionSpinner.setOnItemSelectedListener(this);
		baitTechniqueSpinner.setOnItemSelectedListener(this);
		lureTypeSpinner.setOnItemSelectedListener(this);
		lureSizeSpinner.setOnItemSelectedListener(this);
		lureTechniqueSpinner.setOnItemSelectedListener(this);
		netTypeSpinner.setOnItemSelectedListener(this);
		spearTypeSpinner.setOnItemSelectedListener(this);
		potTrapTypeSpinner.setOnItemSelectedListener(this);
		gearSpinner.setOnItemSelectedListener(this);
		rodTypeSpinner.setOnItemSelectedListener(this);
		rodLengthSpinner.setOnItemSelectedListener(this);
		reelTypeSpinner.setOnItemSelectedListener(this);
		reelSizeSpinner.setOnItemSelectedListener(this);
		lineTypeSpinner.setOnItemSelectedListener(this);
		lineStrengthSpinner.setOnItemSelectedListener(this);
		leaderTypeSpinner.setOnItemSelectedListener(this);
		leaderLengthSpinner.setOnItemSelectedListener(this);
		leaderStrengthSpinner.setOnItemSelectedListener(this);
		rigTypeSpinner.setOnItemSelectedListener(this);
		sinkerWeightSpinner.setOnItemSelectedListener(this);
		hookTypeSpinner.setOnItemSelectedListener(this);
		hookSizeSpinner.setOnItemSelectedListener(this);
		caughtFromSpinner.setOnItemSelectedListener(this);
		berleyUsedSpinner.setOnItemSelectedListener(this);

		// set the spinner positions to as the user has selected		
		methodSpinner.setSelection(methodSpinnerPosition);		
		// Indexes come from getSettings; each list comes from the layout, so a saved index is only
		// meaningful while that list keeps its order.
		baitConditionSpinner.setSelection(baitConditionSpinnerPosition);
		baitTechniqueSpinner.setSelection(baitTechniqueSpinnerPosition);
		lureTypeSpinner.setSelection(lureTypeSpinnerPosition);
		lureSizeSpinner.setSelection(lureSizeSpinnerPosition);
		lureTechniqueSpinner.setSelection(lureTechniqueSpinnerPosition);
		netTypeSpinner.setSelection(netTypeSpinnerPosition);
		spearTypeSpinner.setSelection(spearTypeSpinnerPosition);
		potTrapTypeSpinner.setSelection(potTrapTypeSpinnerPosition);
		gearSpinner.setSelection(gearSpinnerPosition);
		rodTypeSpinner.setSelection(rodTypeSpinnerPosition);
		rodLengthSpinner.setSelection(rodLengthSpinnerPosition);
		reelTypeSpinner.setSelection(reelTypeSpinnerPosition);
		reelSizeSpinner.setSelection(reelSizeSpinnerPosition);
		lineTypeSpinner.setSelection(lineTypeSpinnerPosition);
		lineStrengthSpinner.setSelection(lineStrengthSpinnerPosition);
		leaderTypeSpinner.setSelection(leaderTypeSpinnerPosition);
		leaderLengthSpinner.setSelection(leaderLengthSpinnerPosition);
		leaderStrengthSpinner.setSelection(leaderStrengthSpinnerPosition);
		rigTypeSpinner.setSelection(rigTypeSpinnerPosition);
		sinkerWeightSpinner.setSelection(sinkerWeightSpinnerPosition);
		hookTypeSpinner.setSelection(hookTypeSpinnerPosition);
		hookSizeSpinner.setSelection(hookSizeSpinnerPosition);
		caughtFromSpinner.setSelection(caughtFromSpinnerPosition);
		berleyUsedSpinner.setSelection(berleyUsedSpinnerPosition);

	}
	@Override
	public void onPause()
	{
		// The base call must come first for the fragment lifecycle to work.
		super.onPause();

		// Saving on every pause lets onResume restore the same choices after the user leaves the
		// screen or the page is rebuilt.
		saveSettings();
	}
	@Override
	public void onDestroy()
	{
		// The base call must come first for the fragment lifecycle to work.
		super.onDestroy();
		Log.e("onDestroy(", "Frag 2 onDestroy()");

		// The cursor is closed before the helper it was queried from. Both references are set to
		// null, so a second release is skipped.
		if(ourCursor != null)
		{
			ourCursor.close();
			ourCursor = null;
		}

		if(dbHelper != null)
		{
			dbHelper.close();
			dbHelper = null;
		}
	}
	/**
	 * Binds the bait spinner to a fresh cursor of bait rows and reapplies the saved position. It
	 * closes and replaces ourCursor, so later lure reads need getLureNames to run again first.
	 */
	private void getBaitNames()
	{
		// The previous cursor, bait or lure, is closed before being replaced; its adapter is
		// swapped out below.
		if (ourCursor != null) ourCursor.close();
		ourCursor = dbHelper.getBaitTypes();

		// The bait_name column fills the text1 view of the platform spinner layout.
		// SimpleCursorAdapter also needs an _id column in the cursor, which onItemSelected reads
		// as the row id.
		String [] from = {"bait_name"};
		int [] to = { android.R.id.text1};

		// Flag 0 means the adapter does not watch the data for changes; new or deleted rows appear
		// only when this method runs again.
		SimpleCursorAdapter ourAdapter = new SimpleCursorAdapter(
				getActivity(),
				android.R.layout.simple_spinner_item,
				ourCursor,
				from,
				to,0);
		ourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// make spinner show the bait type names from cursor.
		baitTypeSpinner = (Spinner) getView().findViewById(R.id.bait_name_spinner);
		// After the adapter is set, the saved index is clamped to the last row. With 3 rows and a
		// saved index of 5, min(5, 2) selects row 2, which then reports to onItemSelected and sets
		// baitTypeRowId.
		baitTypeSpinner.setAdapter(ourAdapter);

		// set up a listener for the spinner
		baitTypeSpinner.setOnItemSelectedListener(this);

		// set the position of the spinner to where ever user was last
		baitTypeSpinner.setSelection(Math.min(baitTypeSpinnerPosition, ourCursor.getCount() - 1));
	}

	/**
	 * Binds the lure spinner to a fresh cursor of lure rows and reapplies the saved position. It
	 * closes and replaces ourCursor just as getBaitNames does.
	 */
	private void getLureNames()
	{
		// The previous cursor, bait or lure, is closed before being replaced; its adapter is
		// swapped out below.
		if (ourCursor != null) ourCursor.close();
		ourCursor = dbHelper.getLureTypes();

		// The lure_name column fills text1, and _id is read back in onItemSelected, as in
		// getBaitNames.
		String [] from = {"lure_name"};
		int [] to = { android.R.id.text1};

		SimpleCursorAdapter ourAdapter = new SimpleCursorAdapter(
				getActivity(),
				android.R.layout.simple_spinner_item,
				ourCursor,
				from,
				to,0);
		ourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// make spinner show the lure type names from cursor.
		lureTypeSpinner = (Spinner) getView().findViewById(R.id.lure_type_spinner);
		// The saved lure index is clamped to the last row in the same way: 4 lures and a saved
		// index of 7 select row 3.
		lureTypeSpinner.setAdapter(ourAdapter);

		// set up a listener for the spinner
		lureTypeSpinner.setOnItemSelectedListener(this);

		// set the position of the spinner to where ever user was last
		lureTypeSpinner.setSelection(Math.min(lureTypeSpinnerPosition, ourCursor.getCount() - 1));
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	{
		// Every spinner shares this listener, so the source is chosen by its view id. Most cases
		// store the index and the item's text; the number fields, the bait and lure names and the
		// method case do more.
		switch (parent.getId())
		{


		case (R.id.method_spinner):
		{
			// The method text is saved alongside the index so that the chosen method can be read
			// back from preferences.
			method = parent.getItemAtPosition(pos).toString();
			methodSpinnerPosition = pos;
			// Every case sets all eleven containers, so the result depends only on the chosen
			// index (and for bait and lure the chosen gear), not on what was shown before. Any new
			// container must be set in each case.
			switch(pos)
			{
			// Index 0 shows only the caught-from section.
			case(0):
			{
				baitContainer.setVisibility(View.GONE);
				lureContainer.setVisibility(View.GONE);
				netContainer.setVisibility(View.GONE);
				spearContainer.setVisibility(View.GONE);
				potTrapContainer.setVisibility(View.GONE);
				gearContainer.setVisibility(View.GONE);
				rodReelContainer.setVisibility(View.GONE);
				lineContainer.setVisibility(View.GONE);
				terminalTackleContainer.setVisibility(View.GONE);
				caughtFromContainer.setVisibility(View.VISIBLE);
				berleyContainer.setVisibility(View.GONE);
				break;
			}
			case(1):// bait
			{
				// The bait cursor is loaded before the section is shown. From here on ourCursor
				// holds bait rows, which the bait name case reads.
				getBaitNames();
				baitContainer.setVisibility(View.VISIBLE);
				lureContainer.setVisibility(View.GONE);
				netContainer.setVisibility(View.GONE);
				spearContainer.setVisibility(View.GONE);
				potTrapContainer.setVisibility(View.GONE);
				// The gear container appears only for bait and lure. The gear chosen there decides
				// whether rod and reel settings show.
				gearContainer.setVisibility(View.VISIBLE);
				// This uses the last gear index, possibly one restored by getSettings, so a return
				// to bait keeps rod and reel in step with the gear spinner: index 2 shows them, 0,
				// 1 and 3 hide them.
				rodReelContainer.setVisibility(gearSpinnerPosition == 2 ? View.VISIBLE : View.GONE);
				lineContainer.setVisibility(View.VISIBLE);
				terminalTackleContainer.setVisibility(View.VISIBLE);
				caughtFromContainer.setVisibility(View.VISIBLE);
				berleyContainer.setVisibility(View.VISIBLE);
				break;
			}
			case(2):// lure
			{
				// This swaps ourCursor to lure rows, which the lure type case reads. The bait
				// cursor is closed in the process.
				getLureNames();
				baitContainer.setVisibility(View.GONE);
				lureContainer.setVisibility(View.VISIBLE);
				netContainer.setVisibility(View.GONE);
				spearContainer.setVisibility(View.GONE);
				potTrapContainer.setVisibility(View.GONE);
				gearContainer.setVisibility(View.VISIBLE);
				// Same rule as for bait: the rod and reel section follows the stored gear index.
				rodReelContainer.setVisibility(gearSpinnerPosition == 2 ? View.VISIBLE : View.GONE);
				lineContainer.setVisibility(View.VISIBLE);
				terminalTackleContainer.setVisibility(View.VISIBLE);
				caughtFromContainer.setVisibility(View.VISIBLE);
				berleyContainer.setVisibility(View.VISIBLE);
				break;
			}
			// Net shows its own section and caught-from. Gear, line, tackle and berley are hidden.
			case(3):// net
			{
				baitContainer.setVisibility(View.GONE);
				lureContainer.setVisibility(View.GONE);
				netContainer.setVisibility(View.VISIBLE);
				spearContainer.setVisibility(View.GONE);
				potTrapContainer.setVisibility(View.GONE);
				gearContainer.setVisibility(View.GONE);
				rodReelContainer.setVisibility(View.GONE);
				lineContainer.setVisibility(View.GONE);
				terminalTackleContainer.setVisibility(View.GONE);
				caughtFromContainer.setVisibility(View.VISIBLE);
				berleyContainer.setVisibility(View.GONE);
				break;
			}
			// Spear has the same layout as net, with the spear section in place of the net
			// section.
			case(4):// spear
			{
				baitContainer.setVisibility(View.GONE);
				lureContainer.setVisibility(View.GONE);
				netContainer.setVisibility(View.GONE);
				spearContainer.setVisibility(View.VISIBLE);
				potTrapContainer.setVisibility(View.GONE);
				gearContainer.setVisibility(View.GONE);
				rodReelContainer.setVisibility(View.GONE);
				lineContainer.setVisibility(View.GONE);
				terminalTackleContainer.setVisibility(View.GONE);
				caughtFromContainer.setVisibility(View.VISIBLE);
				berleyContainer.setVisibility(View.GONE);
				break;
			}
			// Pot or trap is the only index that also hides caught-from, so it shows just the
			// pot/trap section.
			case(5):// pot / trap
			{
				baitContainer.setVisibility(View.GONE);
				lureContainer.setVisibility(View.GONE);
				netContainer.setVisibility(View.GONE);
				spearContainer.setVisibility(View.GONE);
				potTrapContainer.setVisibility(View.VISIBLE);
				gearContainer.setVisibility(View.GONE);
				rodReelContainer.setVisibility(View.GONE);
				lineContainer.setVisibility(View.GONE);
				terminalTackleContainer.setVisibility(View.GONE);
				caughtFromContainer.setVisibility(View.GONE);
				berleyContainer.setVisibility(View.GONE);
				break;
			}
			// Index 6 shows only caught-from and berley.
			case(6):
			{
				baitContainer.setVisibility(View.GONE);
				lureContainer.setVisibility(View.GONE);
				netContainer.setVisibility(View.GONE);
				spearContainer.setVisibility(View.GONE);
				potTrapContainer.setVisibility(View.GONE);
				gearContainer.setVisibility(View.GONE);
				rodReelContainer.setVisibility(View.GONE);
				lineContainer.setVisibility(View.GONE);
				terminalTackleContainer.setVisibility(View.GONE);
				caughtFromContainer.setVisibility(View.VISIBLE);
				berleyContainer.setVisibility(View.VISIBLE);				
				break;
			}

			}
			// An index outside 0 to 6 matches no inner case and leaves every container as it was.
			break;
		}

		// Reads the row at this position from ourCursor and takes its _id and name. This is
		// correct only while ourCursor holds the bait rows loaded by getBaitNames. The row id is
		// what the delete dialog removes.
		case (R.id.bait_name_spinner):
		{
			baitTypeSpinnerPosition = pos;
			ourCursor.moveToPosition(pos);
			baitTypeRowId = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("_id"));
			baitType = ourCursor.getString(ourCursor.getColumnIndexOrThrow("bait_name"));
			break;
		}
		// This and the other plain cases keep the index for restoring the spinner and the text for
		// saving.
		case (R.id.bait_condition_spinner):
		{
			baitConditionSpinnerPosition = pos;
			baitCondition = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.bait_technique_spinner):
		{
			baitTechniqueSpinnerPosition = pos;
			baitTechnique = parent.getItemAtPosition(pos).toString();
			break;
		}
		// This pulls the _id and name from ourCursor at this position, so it expects the lure rows
		// loaded by getLureNames. lureTypeRowId then names the row to delete.
		case (R.id.lure_type_spinner):
		{
			lureTypeSpinnerPosition = pos;
			ourCursor.moveToPosition(pos);
			lureTypeRowId = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("_id"));
			lureType = ourCursor.getString(ourCursor.getColumnIndexOrThrow("lure_name"));
			break;
		}
		case (R.id.lure_size_spinner):
		{
			lureSizeSpinnerPosition = pos;
			lureSize = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.lure_technique_spinner):
		{
			lureTechniqueSpinnerPosition = pos;
			lureTechnique = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.net_type_spinner):
		{
			netTypeSpinnerPosition = pos;
			netType = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.spear_type_spinner):
		{
			spearTypeSpinnerPosition = pos;
			spearType = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.pot_trap_type_spinner):
		{
			potTrapTypeSpinnerPosition = pos;
			potTrapType = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.caught_from_spinner):
		{
			caughtFromSpinnerPosition = pos;
			caughtFrom = parent.getItemAtPosition(pos).toString();
			break;
		}
		// Stores the gear choice first, so the method cases can later use gearSpinnerPosition to
		// set the rod and reel section.
		case (R.id.gear_spinner):
		{
			gearSpinnerPosition = pos;
			gear = parent.getItemAtPosition(pos).toString();
			
			// only the third gear option shows the rod and reel settings
			if(pos ==0) 
			{
				// Index 0 hides rod and reel; an index above 3 matches no branch and leaves the
				// section as it was.
				rodReelContainer.setVisibility(View.GONE);
			}
			else if(pos ==1) 
			{
				rodReelContainer.setVisibility(View.GONE);
			}
			else if(pos ==2) 
			{
				rodReelContainer.setVisibility(View.VISIBLE);
				
			}
			else if(pos ==3) 
			{
				rodReelContainer.setVisibility(View.GONE);
			}
			break;
		}
		case (R.id.rod_type_spinner):
		{
			rodTypeSpinnerPosition = pos;
			rodType = parent.getItemAtPosition(pos).toString();
			break;			
		}
		// The index is kept for restoring the spinner, and the text is turned into a number.
		case(R.id.rod_length_spinner):
		{
			rodLengthSpinnerPosition = pos;
			String rodLengthText = parent.getItemAtPosition(pos).toString();
			
			// if it is ? change it to zero to avoid errors
			
			if (rodLengthText.equalsIgnoreCase("?"))
			{
				rodLength = 0;
			}
			else
			{
				// because the spinner list has a . we multiply by 100 to save
				// it as an integer
				double rodLengthInMetres = Double.parseDouble(rodLengthText);
				// Math.round is used instead of a cast. A product such as 1.15 * 100 comes out
				// just below 115 in double arithmetic, so a cast would store 114 while rounding
				// gives 115.
				rodLength = (int) Math.round(rodLengthInMetres * 100);
			}
		
			
			break;
		}
		case (R.id.reel_type_spinner):
		{

			reelTypeSpinnerPosition = pos;
			reelType = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.reel_size_spinner):
		{
			reelSizeSpinnerPosition = pos;
			reelSize = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.line_type_spinner):
		{
			lineTypeSpinnerPosition = pos;
			lineType = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.line_strength_spinner):
		{
			// Every entry other than "?" must be plain integer text for parseInt, for example "10"
			// becoming 10.
			lineStrengthSpinnerPosition = pos;
			String lineStrengthText = parent.getItemAtPosition(pos).toString();
			if (lineStrengthText.equalsIgnoreCase("?"))
			{
				lineStrength = 0;
			}
			else
			{
				lineStrength = Integer.parseInt(lineStrengthText);
			}
			
			break;
		}
		case (R.id.leader_type_spinner):
		{
			leaderTypeSpinnerPosition = pos;
			leaderType = parent.getItemAtPosition(pos).toString();
			break;
		}
		// Leader length is kept as text, unlike leader strength, which is parsed below.
		case (R.id.leader_length_spinner):
		{
			leaderLengthSpinnerPosition = pos;
			leaderLength = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.leader_strength_spinner):
		{
			// Same conversion as line strength: "?" gives 0, and any other entry is parsed as an
			// integer.
			leaderStrengthSpinnerPosition = pos;
			String leaderStrengthText = parent.getItemAtPosition(pos).toString();
			if (leaderStrengthText.equalsIgnoreCase("?"))
			{
				leaderStrength = 0;
			}
			else
			{
				leaderStrength = Integer.parseInt(leaderStrengthText);
			}
			break;

		}
		case (R.id.rig_type_spinner):
		{
			rigTypeSpinnerPosition = pos;
			rigType = parent.getItemAtPosition(pos).toString();
			break;
		}
		// Sinker weight is kept as the raw item text, not converted to a number.
		case (R.id.sinker_weight_spinner):
		{
			sinkerWeightSpinnerPosition = pos;
			sinkerWeight = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.hook_type_spinner):
		{
			hookTypeSpinnerPosition = pos;
			hookType = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.hook_size_spinner):
		{
			hookSizeSpinnerPosition = pos;
			hookSize = parent.getItemAtPosition(pos).toString();
			break;
		}
		case (R.id.berley_used_spinner):
		{
			berleyUsedSpinnerPosition = pos;
			berleyUsed = parent.getItemAtPosition(pos).toString();
			break;
		}

		}		
	}
	/**
	 * Left empty, so every field keeps its last selected value when a spinner reports no
	 * selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) 
	{

	}
	@Override 
	public void onClick(View v)
	{
		// All four image buttons share this handler and are told apart by id; each one only opens
		// a dialog.
		switch(v.getId())
		{
		case(R.id.delete_bait_type):
		{
			showDeleteBaitDialog();
			break;
		}
		
		case(R.id.new_bait_type):
		{
			showNewBaitDialog();
			break;
		}
		
		case(R.id.delete_lure_type):
		{
			showDeleteLureDialog();
			break;
		}
		
		case(R.id.new_lure_type):
		{
			showNewLureDialog();
			break;
		}

		}
	}

	/**
	 * Confirms and then deletes the bait row whose _id was last stored in baitTypeRowId, the row
	 * selected in the bait spinner.
	 */
	private void showDeleteBaitDialog() 
	{		
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(R.string.delete_bait_type);
		dialog.setMessage(getResources().getString(R.string.delete_bait_confirm));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{				
				// The delete happens first, then the list is requeried. getBaitNames clamps the
				// saved index, so deleting the last row moves the selection up by one.
				dbHelper.deleteBaitType(baitTypeRowId);
				getBaitNames();
				dialog.cancel();				
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Cancel changes nothing and just dismisses the dialog.
				dialog.cancel();				
			}
		});

		dialog.show();
	}
	/**
	 * Asks for a new bait name in a single text field and adds it to the bait table on save.
	 */
	private void showNewBaitDialog() 
	{		
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(R.string.new_bait_type);
		final EditText input = new EditText(getActivity());
		dialog.setView(input);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "SAVE", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The typed text is passed on as entered; this method does no trimming or empty
				// check.
				String inputText = input.getText().toString();
				
				// The cursor held before is closed. This one is closed and replaced again by
				// getBaitNames below, which also requeries so the new name appears.
				if (ourCursor != null) ourCursor.close();
				ourCursor = dbHelper.getBaitTypes();
				// The row is inserted before getBaitNames runs its query, so the reloaded list
				// includes the new name.
				dbHelper.createNewBaitType(inputText);
				getBaitNames();
				dialog.cancel();				
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();				
			}
		});

		dialog.show();
	}
	
	/**
	 * Confirms and then deletes the lure row whose _id is in lureTypeRowId, mirroring the bait
	 * delete dialog.
	 */
	private void showDeleteLureDialog() 
	{		
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(R.string.delete_lure_type);
		dialog.setMessage(getResources().getString(R.string.delete_lure_confirm));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{				
				// The delete comes first, then getLureNames requeries and re-clamps the saved lure
				// index to the shorter list.
				dbHelper.deleteLureType(lureTypeRowId);
				getLureNames();
				dialog.cancel();				
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();				
			}
		});

		dialog.show();
	}
	
	/**
	 * Asks for a new lure name and adds it to the lure table on save, in the same way as the bait
	 * dialog.
	 */
	private void showNewLureDialog() 
	{		
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(R.string.new_lure_type);
		final EditText input = new EditText(getActivity());
		dialog.setView(input);

		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "SAVE", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// The text is passed on exactly as typed, with no trimming or empty check here.
				String inputText = input.getText().toString();
				
				// The cursor held before is closed. This one is closed and replaced by getLureNames,
				// which requeries so the new lure appears.
				if (ourCursor != null) ourCursor.close();
				ourCursor = dbHelper.getLureTypes();
				// The row is inserted before the list is reloaded, so the new lure shows up in the
				// spinner.
				dbHelper.createNewLureType(inputText);
				getLureNames();
				dialog.cancel();				
			}
		});
		
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.cancel();				
			}
		});

		dialog.show();
	}
	
	/**
	 * Writes every index and value under the keys that getSettings reads, all in the
	 * "NEW_FISH_DATA" file. A renamed key must change in both methods, or its value falls back to
	 * the default.
	 */
	public void saveSettings()
	{
		SharedPreferences settings = getActivity().getSharedPreferences("NEW_FISH_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("methodSpinnerPosition", methodSpinnerPosition);
		editor.putInt("baitTypeSpinnerPosition", baitTypeSpinnerPosition);
		editor.putInt("baitConditionSpinnerPosition", baitConditionSpinnerPosition);
		editor.putInt("baitTechniqueSpinnerPosition", baitTechniqueSpinnerPosition);
		editor.putInt("lureTypeSpinnerPosition", lureTypeSpinnerPosition);
		editor.putInt("lureSizeSpinnerPosition", lureSizeSpinnerPosition);
		editor.putInt("lureTechniqueSpinnerPosition", lureTechniqueSpinnerPosition);
		editor.putInt("netTypeSpinnerPosition", netTypeSpinnerPosition);
		editor.putInt("spearTypeSpinnerPosition", spearTypeSpinnerPosition);
		editor.putInt("potTrapTypeSpinnerPosition", potTrapTypeSpinnerPosition);
		editor.putInt("gearSpinnerPosition", gearSpinnerPosition);
		editor.putInt("rodTypeSpinnerPosition", rodTypeSpinnerPosition);
		editor.putInt("rodLengthSpinnerPosition", rodLengthSpinnerPosition);
		editor.putInt("reelTypeSpinnerPosition", reelTypeSpinnerPosition);
		editor.putInt("reelSizeSpinnerPosition", reelSizeSpinnerPosition);
		editor.putInt("lineTypeSpinnerPosition", lineTypeSpinnerPosition);
		editor.putInt("lineStrengthSpinnerPosition", lineStrengthSpinnerPosition);
		editor.putInt("leaderTypeSpinnerPosition", leaderTypeSpinnerPosition);
		editor.putInt("leaderLengthSpinnerPosition", leaderLengthSpinnerPosition);
		editor.putInt("leaderStrengthSpinnerPosition", leaderStrengthSpinnerPosition);
		editor.putInt("rigTypeSpinnerPosition", rigTypeSpinnerPosition);
		editor.putInt("sinkerWeightSpinnerPosition", sinkerWeightSpinnerPosition);
		editor.putInt("hookTypeSpinnerPosition", hookTypeSpinnerPosition);
		editor.putInt("hookSizeSpinnerPosition", hookSizeSpinnerPosition);
		editor.putInt("caughtFromSpinnerPosition", caughtFromSpinnerPosition);
		editor.putInt("berleyUsedSpinnerPosition", berleyUsedSpinnerPosition);
		
		editor.putString("method", method);
		editor.putString("baitType", baitType);
		editor.putString("baitCondition", baitCondition);
		editor.putString("baitTechnique", baitTechnique);
		editor.putString("lureType", lureType);
		editor.putString("lureSize", lureSize);
		editor.putString("lureTechnique", lureTechnique);
		editor.putString("netType", netType);
		editor.putString("spearType", spearType);
		editor.putString("potTrapType", potTrapType);
		editor.putString("gear", gear);
		editor.putString("rodType", rodType);
		// The three number fields are stored with putInt and must be read back with getInt under
		// the same key.
		editor.putInt("rodLength", rodLength);
		editor.putString("reelType", reelType);
		editor.putString("reelSize", reelSize);
		editor.putString("lineType", lineType);
		editor.putInt("lineStrength", lineStrength);
		editor.putString("leaderType", leaderType);
		editor.putString("leaderLength", leaderLength);
		editor.putInt("leaderStrength", leaderStrength);
		editor.putString("rigType", rigType);
		editor.putString("sinkerWeight", sinkerWeight);
		editor.putString("hookType", hookType);
		editor.putString("hookSize", hookSize);
		editor.putString("caughtFrom", caughtFrom);
		editor.putString("berleyUsed", berleyUsed);
		

		// commit writes synchronously before returning, so the values are on disk when onPause
		// finishes.
		editor.commit();
	}

	/**
	 * Loads every stored index and value into the fields; onResume then applies the indexes to the
	 * spinners.
	 */
	private void getSettings()
	{
		SharedPreferences settings = getActivity().getSharedPreferences("NEW_FISH_DATA", Context.MODE_PRIVATE);
		// A key that has never been saved yields index 0, so the first visit starts every spinner
		// on its first item.
		methodSpinnerPosition = settings.getInt("methodSpinnerPosition", 0);
		baitTypeSpinnerPosition = settings.getInt("baitTypeSpinnerPosition", 0);
		baitConditionSpinnerPosition = settings.getInt("baitConditionSpinnerPosition", 0);
		baitTechniqueSpinnerPosition = settings.getInt("baitTechniqueSpinnerPosition", 0);
		lureTypeSpinnerPosition = settings.getInt("lureTypeSpinnerPosition", 0);
		lureSizeSpinnerPosition = settings.getInt("lureSizeSpinnerPosition", 0);
		lureTechniqueSpinnerPosition = settings.getInt("lureTechniqueSpinnerPosition", 0);
		netTypeSpinnerPosition = settings.getInt("netTypeSpinnerPosition", 0);
		spearTypeSpinnerPosition = settings.getInt("spearTypeSpinnerPosition", 0);
		potTrapTypeSpinnerPosition = settings.getInt("potTrapTypeSpinnerPosition", 0);
		gearSpinnerPosition = settings.getInt("gearSpinnerPosition", 0);
		rodTypeSpinnerPosition = settings.getInt("rodTypeSpinnerPosition", 0);
		rodLengthSpinnerPosition = settings.getInt("rodLengthSpinnerPosition", 0);
		reelTypeSpinnerPosition = settings.getInt("reelTypeSpinnerPosition", 0);
		reelSizeSpinnerPosition = settings.getInt("reelSizeSpinnerPosition", 0);
		lineTypeSpinnerPosition = settings.getInt("lineTypeSpinnerPosition", 0);
		lineStrengthSpinnerPosition = settings.getInt("lineStrengthSpinnerPosition", 0);
		leaderTypeSpinnerPosition = settings.getInt("leaderTypeSpinnerPosition", 0);
		leaderLengthSpinnerPosition = settings.getInt("leaderLengthSpinnerPosition", 0);
		leaderStrengthSpinnerPosition = settings.getInt("leaderStrengthSpinnerPosition", 0);
		rigTypeSpinnerPosition = settings.getInt("rigTypeSpinnerPosition", 0);
		sinkerWeightSpinnerPosition = settings.getInt("sinkerWeightSpinnerPosition", 0);
		hookTypeSpinnerPosition = settings.getInt("hookTypeSpinnerPosition", 0);
		hookSizeSpinnerPosition = settings.getInt("hookSizeSpinnerPosition", 0);
		caughtFromSpinnerPosition = settings.getInt("caughtFromSpinnerPosition", 0);
		berleyUsedSpinnerPosition = settings.getInt("berleyUsedSpinnerPosition", 0);
				
		method = settings.getString("method", "");
		baitType = settings.getString("baitType", "");
		baitCondition = settings.getString("baitCondition", "");
		baitTechnique = settings.getString("baitTechnique", "");
		lureType = settings.getString("lureType", "");
		lureSize = settings.getString("lureSize", "");
		lureTechnique = settings.getString("lureTechnique", "");
		netType = settings.getString("netType", "");
		spearType = settings.getString("spearType", "");
		potTrapType = settings.getString("potTrapType", "");
		gear = settings.getString("gear", "");
		rodType = settings.getString("rodType", "");
		// A missing number reads as 0, the same value that the "?" entries produce.
		rodLength = settings.getInt("rodLength", 0);
		reelType = settings.getString("reelType", "");
		reelSize = settings.getString("reelSize", "");
		lineType = settings.getString("lineType", "");
		lineStrength = settings.getInt("lineStrength", 0);
		leaderType = settings.getString("leaderType", "");
		leaderLength = settings.getString("leaderLength", "");
		leaderStrength = settings.getInt("leaderStrength", 0);		
		rigType = settings.getString("rigType", "");
		sinkerWeight = settings.getString("sinkerWeight", "");
		hookType = settings.getString("hookType", "");
		hookSize = settings.getString("hookSize", "");
		caughtFrom = settings.getString("caughtFrom", "");
		berleyUsed = settings.getString("berleyUsed", "");
		
	}
}
