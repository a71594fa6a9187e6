/*
 * Edits the fishing-method details of a catch. A method spinner decides which groups of fields are
 * visible, and the remaining spinners record bait, lure, net, spear, pot or trap, gear, rod, reel,
 * line, leader, rig, sinker, hook, caught-from and berley choices. Each selection arrives in
 * onItemSelected, which stores the item's position and either its text or a number parsed from it.
 * onPause writes these fields to the EDIT_FISH_DATA shared preferences and onResume reads them
 * back: the first resume matches stored text against the spinner contents, and later resumes
 * reapply stored positions. Bait and lure names come from database cursors owned by this fragment,
 * and dialogs add or delete names and then rebuild the matching spinner.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;

/** This Fragment allows the user to choose details of the fishing method they were using
 * The options shown depend on which method is selected in the method spinner
 *
 */

public class EditFishFragment3 extends Fragment implements AdapterView.OnItemSelectedListener,
                                                           View.OnClickListener
{

    // data
    private String method;
    /**
     * Text of the selected item for each option spinner, kept so it can be saved to preferences.
     * On the first resume these strings are looked up in the adapters to decide which row each
     * spinner selects.
     */
    private String baitTechnique;
    private String baitCondition;
    private String baitType;
    private String lureType;
    private String lureSize;
    private String lureTechnique;
    private String netType;
    private String spearType;
    private String potTrapType;
    private String gear;
    private String rodType;
    private String reelType;
    private String reelSize;
    private String lineType;
    private String leaderType;
    private String leaderLength;
    private String rigType;
    private String sinkerWeight;
    private String hookType;
    private String hookSize;
    private String caughtFrom;
    private String berleyUsed;
    /**
     * Rod length in centimetres, derived from the spinner label by multiplying it by 100. The
     * value 0 stands for the '?' option, so the label 2.1 is stored as 210 and '?' as 0.
     */
    private int rodLength;
    /**
     * Line strength parsed as an integer from the spinner label. The value 0 means the '?' option
     * was chosen.
     */
    private int lineStrength;
    /**
     * Leader strength, parsed and stored the same way as lineStrength, with 0 for '?'.
     */
    private int leaderStrength;
    /**
     * Current position of each spinner. After the first resume, onResume reapplies these directly,
     * so they only select the right item while the adapter's item order is unchanged.
     */
    private int hookSizeSpinnerPosition;
    private int hookTypeSpinnerPosition;
    private int rigTypeSpinnerPosition;
    private int leaderLengthSpinnerPosition;
    private int leaderTypeSpinnerPosition;
    private int lineTypeSpinnerPosition;
    private int reelSizeSpinnerPosition;
    private int gearSpinnerPosition;
    private int potTrapTypeSpinnerPosition;
    private int spearTypeSpinnerPosition;
    private int netTypeSpinnerPosition;
    private int sinkerWeightSpinnerPosition;
    private int leaderStrengthSpinnerPosition;
    private int lineStrengthSpinnerPosition;
    private int rodLengthSpinnerPosition;
    private int rodTypeSpinnerPosition;
    private int reelTypeSpinnerPosition;
    private int lureTechniqueSpinnerPosition;
    private int lureSizeSpinnerPosition;
    private int lureTypeSpinnerPosition;
    /**
     * Database _id of the last lure row selected, read from lureCursor in onItemSelected. The
     * delete-lure dialog removes the row with this id.
     */
    private int lureTypeRowId;
    /**
     * Cursor behind the lure type spinner's adapter. getLureNames replaces it and onDestroy closes
     * it. onItemSelected moves it to read the chosen row, so it must be the same cursor the
     * adapter holds.
     */
    private Cursor lureCursor;
    private int baitTypeSpinnerPosition;
    private int baitConditionSpinnerPosition;
    private int baitTechniqueSpinnerPosition;
    /**
     * Cursor behind the bait name spinner's adapter. It has the same ownership as lureCursor:
     * replaced by getBaitNames, read by onItemSelected and closed in onDestroy.
     */
    private Cursor baitCursor;
    /**
     * Database _id of the last bait row selected. The delete-bait dialog removes the row with this
     * id.
     */
    private int baitTypeRowId;
    private int methodSpinnerPosition;
    private int berleyUsedSpinnerPosition;
    private int caughtFromSpinnerPosition;
    
    // helpers
   
    private DatabaseHelper dbHelper;

    /**
     * True until the first onResume has matched the stored text values to spinner positions. While
     * it is true, getBaitNames and getLureNames apply no saved position. Each new fragment
     * instance starts with it set.
     */
    private boolean initiatingEdit = true;

    // views
    private ImageButton newBaitType;
    /**
     * The four image buttons are found on every resume and all report to onClick.
     */
    private ImageButton deleteBaitType;
    private ImageButton newLureType;
    private ImageButton deleteLureType;
    /**
     * Containers whose visibility onItemSelected switches between VISIBLE and GONE, driven by the
     * method spinner and, for rod and reel, the gear spinner.
     */
    LinearLayout baitContainer;
    LinearLayout lureContainer;
    LinearLayout netContainer;
    LinearLayout spearContainer;
    LinearLayout potTrapContainer;
    LinearLayout gearContainer;
    LinearLayout rodReelContainer;
    LinearLayout lineContainer;
    LinearLayout terminalTackleContainer;
    LinearLayout caughtFromContainer;
    LinearLayout berleyContainer;
    /**
     * Spinner references are fetched again from the current view on each resume. The bait name
     * spinner is the one exception: getBaitNames looks it up under its own id.
     */
    private Spinner methodSpinner;
    private Spinner baitTechniqueSpinner;
    private Spinner baitTypeSpinner;
    private Spinner baitConditionSpinner;
    private Spinner lureTypeSpinner;
    private Spinner lureSizeSpinner;
    private Spinner lureTechniqueSpinner;
    private Spinner netTypeSpinner;
    private Spinner spearTypeSpinner;
    private Spinner potTrapTypeSpinner;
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout without attaching it to the container. The views inside are looked
        // up later in onResume, getBaitNames and getLureNames.
        return inflater.inflate(R.layout.newfish_fragment3, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Opens the database once per fragment instance, before any resume, because onResume
        // queries it right away for bait and lure names. createDatabase runs before openDataBase,
        // and onDestroy closes the helper.
        dbHelper = new DatabaseHelper(getActivity());
		dbHelper.createDatabase(); 
		dbHelper.openDataBase();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Loads saved values and positions first. getBaitNames and getLureNames read the saved
        // bait and lure positions, and the first-edit branch below needs baitType, lureType and
        // the other stored text.
        getSettings(); // retrieve saved data
        
        // Bait Types
        getBaitNames();

        // Lure Types
        getLureNames();
        
        // add button listeners
        newBaitType = (ImageButton) getView().findViewById(R.id.new_bait_type);
        // Each button is told apart by its view id in onClick, so these ids must match the cases
        // there.
        deleteBaitType = (ImageButton) getView().findViewById(R.id.delete_bait_type);
        newLureType = (ImageButton) getView().findViewById(R.id.new_lure_type);
        deleteLureType = (ImageButton) getView().findViewById(R.id.delete_lure_type);
        
        newBaitType.setOnClickListener(this);
        deleteBaitType.setOnClickListener(this);
        newLureType.setOnClickListener(this);
        deleteLureType.setOnClickListener(this);
        
        // reference containers
        baitContainer = (LinearLayout) getView().findViewById(R.id.bait_container);
        // The containers are found before the method and gear spinners get their listener below,
        // because those cases in onItemSelected change the containers' visibility.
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
        
        // Get references to spinners
        methodSpinner = (Spinner) getView().findViewById(R.id.method_spinner);
    	// The bait name spinner is not looked up here. getBaitNames already found it by id and
    	// attached its adapter and listener.
    	baitConditionSpinner = (Spinner) getView().findViewById(R.id.bait_condition_spinner);
    	baitTechniqueSpinner = (Spinner) getView().findViewById(R.id.bait_technique_spinner);
        // getLureNames already found this view under the same id, so the lookup returns the same
        // spinner and keeps the adapter it set.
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
        
        // Attach listener
        methodSpinner.setOnItemSelectedListener(this);
        // Every option spinner shares this fragment as its listener. onItemSelected tells them
        // apart by the parent's view id.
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

        // restore spinner positions - only required when edit is launched
        if (this.initiatingEdit)
        {
       	
        	// bait
        	CursorAdapter baitAdapter = (CursorAdapter) baitTypeSpinner.getAdapter();
        	
        	// Walks baitCursor, the cursor the adapter was built on, to find the first row whose
        	// bait_name equals the stored baitType, ignoring case, and selects that row. If
        	// baitType is absent from the table, no selection is made here.
        	for (int displayPosition = 0; displayPosition < baitAdapter.getCount(); displayPosition++)
        	{
        		baitCursor.moveToPosition(displayPosition);
        		String thisBaitName = baitCursor.getString(baitCursor.getColumnIndexOrThrow("bait_name"));
        		
        		if (thisBaitName.equalsIgnoreCase(baitType))
        		{
        			baitTypeSpinner.setSelection(displayPosition);
        			break;
        		}
        	}
        	
        	// lure
        	CursorAdapter lureAdapter = (CursorAdapter) lureTypeSpinner.getAdapter();
        	
        	for (int displayPosition = 0; displayPosition < lureAdapter.getCount(); displayPosition++)
        	{
        		// Same search for lures. It compares lure_name with the stored lureType, ignoring
        		// case, and selects the first match.
        		lureCursor.moveToPosition(displayPosition);
        		String thisLureName = lureCursor.getString(lureCursor.getColumnIndexOrThrow("lure_name"));
        		
        		if (thisLureName.equalsIgnoreCase(lureType))
        		{
        			lureTypeSpinner.setSelection(displayPosition);
        			break;
        		}
        	}
        	
        	// the others
        	methodSpinner.setSelection(((ArrayAdapter<String>) methodSpinner.getAdapter()).getPosition(method)); 
        	baitConditionSpinner.setSelection(((ArrayAdapter<String>) baitConditionSpinner.getAdapter()).getPosition(baitCondition)); 
        	baitTechniqueSpinner.setSelection(((ArrayAdapter<String>) baitTechniqueSpinner.getAdapter()).getPosition(baitTechnique)); 
        	lureSizeSpinner.setSelection(((ArrayAdapter<String>) lureSizeSpinner.getAdapter()).getPosition(lureSize)); 
        	lureTechniqueSpinner.setSelection(((ArrayAdapter<String>) lureTechniqueSpinner.getAdapter()).getPosition(lureTechnique)); 
        	netTypeSpinner.setSelection(((ArrayAdapter<String>) netTypeSpinner.getAdapter()).getPosition(netType)); 
        	spearTypeSpinner.setSelection(((ArrayAdapter<String>) spearTypeSpinner.getAdapter()).getPosition(spearType)); 
        	potTrapTypeSpinner.setSelection(((ArrayAdapter<String>) potTrapTypeSpinner.getAdapter()).getPosition(potTrapType)); 
        	gearSpinner.setSelection(((ArrayAdapter<String>) gearSpinner.getAdapter()).getPosition(gear)); 
        	rodTypeSpinner.setSelection(((ArrayAdapter<String>) rodTypeSpinner.getAdapter()).getPosition(rodType)); 
        	// Numeric fields are turned back into labels before lookup, with 0 becoming '?'. Rod
        	// length is divided by 100.0, so 210 gives String.valueOf(2.1) = "2.1" and 200 gives
        	// "2.0". Each matches only a label spelled exactly that way.
        	rodLengthSpinner.setSelection(((ArrayAdapter<String>) rodLengthSpinner.getAdapter()).getPosition(rodLength == 0 ? "?" : String.valueOf(rodLength / 100.0))); 
        	reelTypeSpinner.setSelection(((ArrayAdapter<String>) reelTypeSpinner.getAdapter()).getPosition(reelType)); 
        	reelSizeSpinner.setSelection(((ArrayAdapter<String>) reelSizeSpinner.getAdapter()).getPosition(reelSize)); 
        	lineTypeSpinner.setSelection(((ArrayAdapter<String>) lineTypeSpinner.getAdapter()).getPosition(lineType)); 
        	// Strengths are stored as plain integers, so 15 is looked up as the label "15" and 0
        	// as "?".
        	lineStrengthSpinner.setSelection(((ArrayAdapter<String>) lineStrengthSpinner.getAdapter()).getPosition(lineStrength == 0 ? "?" : String.valueOf(lineStrength))); 
        	leaderTypeSpinner.setSelection(((ArrayAdapter<String>) leaderTypeSpinner.getAdapter()).getPosition(leaderType)); 
        	leaderLengthSpinner.setSelection(((ArrayAdapter<String>) leaderLengthSpinner.getAdapter()).getPosition(leaderLength)); 
        	leaderStrengthSpinner.setSelection(((ArrayAdapter<String>) leaderStrengthSpinner.getAdapter()).getPosition(leaderStrength == 0 ? "?" : String.valueOf(leaderStrength))); 
        	rigTypeSpinner.setSelection(((ArrayAdapter<String>) rigTypeSpinner.getAdapter()).getPosition(rigType)); 
        	sinkerWeightSpinner.setSelection(((ArrayAdapter<String>) sinkerWeightSpinner.getAdapter()).getPosition(sinkerWeight)); 
        	hookTypeSpinner.setSelection(((ArrayAdapter<String>) hookTypeSpinner.getAdapter()).getPosition(hookType)); 
        	hookSizeSpinner.setSelection(((ArrayAdapter<String>) hookSizeSpinner.getAdapter()).getPosition(hookSize)); 
        	caughtFromSpinner.setSelection(((ArrayAdapter<String>) caughtFromSpinner.getAdapter()).getPosition(caughtFrom)); 
        	berleyUsedSpinner.setSelection(((ArrayAdapter<String>) berleyUsedSpinner.getAdapter()).getPosition(berleyUsed)); 
        	
        	
        	
        	// Cleared so that later resumes, and the spinner rebuilds after adding or deleting a
        	// name, reuse saved positions instead of matching text again.
        	this.initiatingEdit = false;
        	
        
        }
        else
        {
        	// restore saved settings
       	 	
        	// spinners
            methodSpinner.setSelection(this.methodSpinnerPosition);
            baitConditionSpinner.setSelection(this.baitConditionSpinnerPosition);
            baitTechniqueSpinner.setSelection(this.baitTechniqueSpinnerPosition);
            lureTypeSpinner.setSelection(this.lureTypeSpinnerPosition);
            lureSizeSpinner.setSelection(this.lureSizeSpinnerPosition);
            lureTechniqueSpinner.setSelection(this.lureTechniqueSpinnerPosition);
            netTypeSpinner.setSelection(this.netTypeSpinnerPosition);
            spearTypeSpinner.setSelection(this.spearTypeSpinnerPosition);
            potTrapTypeSpinner.setSelection(this.potTrapTypeSpinnerPosition);
            gearSpinner.setSelection(this.gearSpinnerPosition);
            rodTypeSpinner.setSelection(this.rodTypeSpinnerPosition);
            rodLengthSpinner.setSelection(this.rodLengthSpinnerPosition);
            reelTypeSpinner.setSelection(this.reelTypeSpinnerPosition);
            reelSizeSpinner.setSelection(this.reelSizeSpinnerPosition);
            lineTypeSpinner.setSelection(this.lineTypeSpinnerPosition);
            lineStrengthSpinner.setSelection(this.lineStrengthSpinnerPosition);
            leaderTypeSpinner.setSelection(this.leaderTypeSpinnerPosition);
            leaderLengthSpinner.setSelection(this.leaderLengthSpinnerPosition);
            leaderStrengthSpinner.setSelection(this.leaderStrengthSpinnerPosition);
            rigTypeSpinner.setSelection(this.rigTypeSpinnerPosition);
            sinkerWeightSpinner.setSelection(this.sinkerWeightSpinnerPosition);
            hookTypeSpinner.setSelection(this.hookTypeSpinnerPosition);
            hookSizeSpinner.setSelection(this.hookSizeSpinnerPosition);
            caughtFromSpinner.setSelection(this.caughtFromSpinnerPosition);
            berleyUsedSpinner.setSelection(this.berleyUsedSpinnerPosition);
        }

        
      
    }
 

    @Override
    public void onPause()
    {
       
        super.onPause();

        // Every pause writes the current selections, so the next onResume can restore them through
        // getSettings.
        this.saveSettings();
    }
    
   

    @Override
    public void onDestroy() 
    {
        super.onDestroy();
        
        // Each cursor is closed and its reference nulled before the helper closes. A second pass
        // through this method then skips what is already closed.
        if (baitCursor != null) 
        {
            baitCursor.close();
            baitCursor = null;
        }
        if (lureCursor != null) 
        {
            lureCursor.close();
            lureCursor = null;
        }
        if (dbHelper != null) 
        {
            dbHelper.close();
            dbHelper = null;
        }
    }

    
    /**
     * Queries all bait types into a new cursor, closing any previous one, and binds the bait_name
     * column to a new SimpleCursorAdapter on the bait name spinner. It runs from onResume and
     * after each add or delete, replacing the adapter each time. After the first edit pass it
     * reselects the saved position clamped to the last row: a saved position of 5 with only 3 rows
     * selects 2, and an empty cursor gives -1.
     */
    private void getBaitNames()
    {
    	// get bait types from the database
	    if (baitCursor != null) baitCursor.close();
	    // CursorAdapter subclasses require an _id column in the cursor. onItemSelected also reads
	    // that column to find the row to delete.
	    baitCursor = dbHelper.getBaitTypes(); 
	    
	 // The desired columns to be bound
        String[] columns = new String[] { "bait_name" };
 
        // the XML defined views which the data will be bound to

        int[] to = new int[] { android.R.id.text1,};
        
        // create new adapter using cursor
        SimpleCursorAdapter ourAdapter = new SimpleCursorAdapter(getActivity(), 
        		android.R.layout.simple_spinner_item, baitCursor, columns, to, 0);
        
        // The closed spinner shows rows with the platform simple_spinner_item layout and the open
        // list uses simple_spinner_dropdown_item. Both contain the text1 view the column is bound
        // to.
        ourAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // set the adapter and position
	    baitTypeSpinner = (Spinner) getView().findViewById(R.id.bait_name_spinner);
	    baitTypeSpinner.setAdapter(ourAdapter);
	    // During the first edit pass onResume chooses the row by name afterwards, so no position
	    // is applied here.
	    if (!this.initiatingEdit)
		{
	    	baitTypeSpinner.setSelection(Math.min(this.baitTypeSpinnerPosition, baitCursor.getCount() - 1));  		
		}
	    // The listener is attached here, not in onResume, because this spinner is only looked up
	    // in this method. Its selections then update baitType, baitTypeSpinnerPosition and
	    // baitTypeRowId.
	    baitTypeSpinner.setOnItemSelectedListener(this);
    }
    
    
    /**
     * Mirrors getBaitNames for lures. It queries lure types into a new lureCursor, binds lure_name
     * to a new adapter on the lure type spinner, and reselects lureTypeSpinnerPosition clamped to
     * the last row after the first edit pass.
     */
    private void getLureNames()
    {
    	// get lure types from the database
	    if (lureCursor != null) lureCursor.close();
	    lureCursor = dbHelper.getLureTypes(); 
	    
	 // The desired columns to be bound
        String[] columns = new String[] { "lure_name" };
 
        // the XML defined views which the data will be bound to

        int[] to = new int[] { android.R.id.text1,};
        
        // create new adapter using cursor
        SimpleCursorAdapter ourAdapter = new SimpleCursorAdapter(getActivity(), 
        		android.R.layout.simple_spinner_item, lureCursor, columns, to, 0);
        
        ourAdapter
        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        // set the adapter and position
	    lureTypeSpinner = (Spinner) getView().findViewById(R.id.lure_type_spinner);
	    lureTypeSpinner.setAdapter(ourAdapter);
	    if (!this.initiatingEdit)
		{
	    	// Clamping keeps the saved index inside the rebuilt list, for example after a deletion
	    	// has removed the last row.
	    	lureTypeSpinner.setSelection(Math.min(this.lureTypeSpinnerPosition, lureCursor.getCount() - 1));  		
		}
	    lureTypeSpinner.setOnItemSelectedListener(this);
    }

  
    /**
     * Central handler for every spinner. The parent's view id picks the case, which records the
     * position for saving and the chosen value. Cursor-backed spinners read name and _id from
     * their cursor, array-backed ones take the item's text, and numeric ones parse it.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
    	// An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
    	
        switch (parent.getId()) {
            case R.id.method_spinner:
            {

                // get data
                method = parent.getItemAtPosition(pos).toString();
                // The visibility cases below depend on the order of items in the method spinner,
                // not on their text. Reordering that list changes which groups appear for each
                // choice.
                this.methodSpinnerPosition = pos;

                // show/hide fields as appropriate
                switch (pos)
                {
                    // Position 0 shows only the caught-from group.
                    case 0:
                    {
                        // show/hide fields as appropriate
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
                    // Positions 1 and 2 show gear, line, terminal tackle, caught-from and berley.
                    // Position 1 adds the bait group and position 2 the lure group.
                    case 1:
                    {
                        // show/hide fields as appropriate
                        baitContainer.setVisibility(View.VISIBLE);
                        lureContainer.setVisibility(View.GONE);
                        netContainer.setVisibility(View.GONE);
                        spearContainer.setVisibility(View.GONE);
                        potTrapContainer.setVisibility(View.GONE);
                        gearContainer.setVisibility(View.VISIBLE);
                        // Rod and reel follow the gear position stored from the last gear
                        // selection. They show only when gear is at position 2, whichever of the
                        // two spinners reports first.
                        rodReelContainer.setVisibility(gearSpinnerPosition == 2 ? View.VISIBLE : View.GONE);
                        lineContainer.setVisibility(View.VISIBLE);
                        terminalTackleContainer.setVisibility(View.VISIBLE);
                        caughtFromContainer.setVisibility(View.VISIBLE);
                        berleyContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Same groups as position 1, but with lure in place of bait.
                    case 2:
                    {
                        // show/hide fields as appropriate
                        baitContainer.setVisibility(View.GONE);
                        lureContainer.setVisibility(View.VISIBLE);
                        netContainer.setVisibility(View.GONE);
                        spearContainer.setVisibility(View.GONE);
                        potTrapContainer.setVisibility(View.GONE);
                        gearContainer.setVisibility(View.VISIBLE);
                        rodReelContainer.setVisibility(gearSpinnerPosition == 2 ? View.VISIBLE : View.GONE);
                        lineContainer.setVisibility(View.VISIBLE);
                        terminalTackleContainer.setVisibility(View.VISIBLE);
                        caughtFromContainer.setVisibility(View.VISIBLE);
                        berleyContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    // Positions 3 and 4 each show a single group, net or spear, plus caught-from.
                    case 3:
                    {
                        // show/hide fields as appropriate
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
                    case 4:
                    {
                        // show/hide fields as appropriate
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
                    // Position 5 shows the pot or trap group alone. It is the only listed case
                    // that also hides caught-from.
                    case 5:
                    {
                        // show/hide fields as appropriate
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
                    // Position 6 shows only caught-from and berley.
                    case 6:
                    {
                        // show/hide fields as appropriate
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
                    // Any later position leaves the containers as they were.
                    default:
                    {
                        break;
                    }
                }
                break;
            }
            // Reads the row at the chosen position from baitCursor, so that cursor must be the one
            // behind this spinner's adapter. The _id kept here is what the delete-bait dialog
            // removes.
            case R.id.bait_name_spinner:
            {
            	// get data
                this.baitTypeSpinnerPosition = pos;
                
                this.baitCursor.moveToPosition(pos);
                this.baitTypeRowId = baitCursor
                      .getInt(baitCursor.getColumnIndexOrThrow("_id"));
                
                this.baitType = baitCursor
                						.getString(baitCursor.getColumnIndexOrThrow("bait_name"));

                break;
            }
            case R.id.bait_condition_spinner:
            {
            	// get data
                this.baitConditionSpinnerPosition = pos;
            	this.baitCondition = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.bait_technique_spinner:
            {
            	// get data
                this.baitTechniqueSpinnerPosition = pos;
            	this.baitTechnique = parent.getItemAtPosition(pos).toString();
                break;
            }
            // Same as the bait case: position, _id and lure_name are read from lureCursor at the
            // chosen row.
            case R.id.lure_type_spinner:
            {
            	// get data
                this.lureTypeSpinnerPosition = pos;
                
                this.lureCursor.moveToPosition(pos);
                this.lureTypeRowId = lureCursor
                      .getInt(lureCursor.getColumnIndexOrThrow("_id"));
                
                this.lureType = lureCursor
                						.getString(lureCursor.getColumnIndexOrThrow("lure_name"));

                break;
            }
            case R.id.lure_size_spinner:
            {	
            	// get data
                this.lureSizeSpinnerPosition = pos;
            	this.lureSize = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.lure_technique_spinner:
            {
            	// get data
                this.lureTechniqueSpinnerPosition = pos;
            	this.lureTechnique = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.net_type_spinner:
            {
            	// get data
                this.netTypeSpinnerPosition = pos;
            	this.netType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.spear_type_spinner:
            {
            	// get data
                this.spearTypeSpinnerPosition = pos;
            	this.spearType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.pot_trap_type_spinner:
            {
            	// get data
                this.potTrapTypeSpinnerPosition = pos;
            	this.potTrapType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.caught_from_spinner:
            {
            	// get data
                this.caughtFromSpinnerPosition = pos;
            	this.caughtFrom = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.gear_spinner:
            {
            	// get data
                this.gearSpinnerPosition = pos;
            	// Only gear position 2 shows the rod and reel group. Positions 0, 1 and 3 hide it,
            	// and any other position leaves it unchanged. gearSpinnerPosition is set first so
            	// the method cases 1 and 2 see the same choice.
            	this.gear = parent.getItemAtPosition(pos).toString();

                // rod and reel details are only shown for the third gear option
                switch (pos)
                {
                    case 0:
                    {
                        rodReelContainer.setVisibility(View.GONE);
                        break;
                    }
                    case 1:
                    {
                        rodReelContainer.setVisibility(View.GONE);
                        break;
                    }
                    case 2:
                    {
                        rodReelContainer.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 3:
                    {
                        rodReelContainer.setVisibility(View.GONE);
                        break;
                    }
                }
                break;
            }
            case R.id.rod_type_spinner:
            {
            	// get data
                this.rodTypeSpinnerPosition = pos;
            	this.rodType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.rod_length_spinner:
            {
            	// get data
                this.rodLengthSpinnerPosition = pos;
            	// The rod length label may be '?'. Any other label must parse as a double, or
            	// parseDouble throws NumberFormatException.
            	String rodLengthText = parent.getItemAtPosition(pos).toString();

                // convert to a number (cm) for storage - user option may be '?'
                if (rodLengthText.equalsIgnoreCase("?")) 
                {
                    this.rodLength = 0;
                }
                else
                {
                    // Multiplies by 100 and rounds to absorb floating-point error. The label "2.1"
                    // gives 210.00000000000003, which rounds to 210.
                    double rodLengthInCM = Double.parseDouble(rodLengthText) * 100;
                    this.rodLength = (int) Math.round(rodLengthInCM);
                }
                break;
            }
            case R.id.reel_type_spinner:
            {
            	// get data
                this.reelTypeSpinnerPosition = pos;
            	this.reelType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.reel_size_spinner:
            {
            	// get data
                this.reelSizeSpinnerPosition = pos;
            	this.reelSize = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.line_type_spinner:
            {
            	// get data
                this.lineTypeSpinnerPosition = pos;
            	this.lineType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.line_strength_spinner:
            {	
            	// get data
                this.lineStrengthSpinnerPosition = pos;
            	// The label must be '?' or integer text, since parseInt throws
            	// NumberFormatException on anything else. For example "15" is stored as 15 and '?'
            	// as 0.
            	String lineStrengthText = parent.getItemAtPosition(pos).toString();

                // convert to a number for storage (use 0 if unknown)
                if (lineStrengthText.equalsIgnoreCase("?"))
                {
                    this.lineStrength = 0;
                }
                else
                {
                    this.lineStrength = Integer.parseInt(lineStrengthText);
                }
                break;
            }
            case R.id.leader_type_spinner:
            {
            	// get data
                this.leaderTypeSpinnerPosition = pos;
            	this.leaderType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.leader_length_spinner:
            {
            	// get data
                this.leaderLengthSpinnerPosition = pos;
            	this.leaderLength = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.leader_strength_spinner:
            {
            	// get data
                this.leaderStrengthSpinnerPosition = pos;
            	// Parsed like line strength: '?' becomes 0, and any other label must be integer
            	// text.
            	String leaderStrengthText = parent.getItemAtPosition(pos).toString();

                // convert to a number for storage (or zero for unknown)
                if (leaderStrengthText.equalsIgnoreCase("?"))
                {
                    this.leaderStrength = 0;
                }
                else
                {
                    this.leaderStrength = Integer.parseInt(leaderStrengthText);
                }
                break;
            }
            case R.id.rig_type_spinner:
            {
            	// get data
                this.rigTypeSpinnerPosition = pos;
            	this.rigType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.sinker_weight_spinner:
            {
            	// get data
                this.sinkerWeightSpinnerPosition = pos;
            	this.sinkerWeight = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.hook_type_spinner:
            {
            	// get data
                this.hookTypeSpinnerPosition = pos;
            	this.hookType = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.hook_size_spinner:
            { 
            	// get data
                this.hookSizeSpinnerPosition = pos;
            	this.hookSize = parent.getItemAtPosition(pos).toString();
                break;
            }
            case R.id.berley_used_spinner:
            {
            	// get data
                this.berleyUsedSpinnerPosition = pos;
            	this.berleyUsed = parent.getItemAtPosition(pos).toString();
                break;
            }
        }

       
    }

    /**
     * The stored values and positions keep whatever was last selected.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
        // Do nothing.
    }

    @Override
    public void onClick(View v)
    {
        // Each button opens a dialog. The database changes only when that dialog's positive button
        // is pressed.
        switch (v.getId())
        {
            case R.id.delete_bait_type:
            {
                // delete the bait type
                showDeleteBaitDialog();
                break;
            }
            case R.id.new_bait_type:
            {
            	// create a new bait type
                showNewBaitDialog();
                break;
            }
            case R.id.delete_lure_type:
            {
            	// delete the lure type
                showDeleteLureDialog();
                break;
            }
            case R.id.new_lure_type:
            {
                showNewLureDialog();
                break;
            }
            default:
            {
                break;
            }
        }
    }
    
    
    
    
    /**
     * Asks for confirmation, then deletes the row whose _id is baitTypeRowId, which is the bait
     * last selected in the spinner. The bait spinner is then rebuilt, and because initiatingEdit
     * is already false, getBaitNames reselects the saved position clamped to the new last row.
     */
    private void showDeleteBaitDialog()
    {
        // show a confirmation dialog
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        
        dialog.setTitle(R.string.delete_bait_type);
        dialog.setMessage(getResources().getString(R.string.delete_bait_confirm));

        // Button labels are fixed strings, while the title and message come from string resources.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE",
                new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	// remove bait item
                	dbHelper.deleteBaitType(baitTypeRowId);
                	
                	// recreate bait cursor
                	getBaitNames();

                    // close the dialog
                    dialog.cancel();
                }
            });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                new DialogInterface.OnClickListener() 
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
     * Asks for a name in a plain EditText. On SAVE it inserts the text with createNewBaitType and
     * rebuilds the spinner so the new name appears. The text is passed as typed, with no trimming
     * or check for empty or repeated names.
     */
    private void showNewBaitDialog()
    {

        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        dialog.setTitle(R.string.new_bait_type);

        final EditText input = new EditText(getActivity());
        dialog.setView(input);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "SAVE",
                new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {

                    // get text value
                    String baitName = input.getText().toString();

                    // save the new bait type
                    if (baitCursor != null) baitCursor.close();
                    baitCursor = dbHelper.getBaitTypes();
                    dbHelper.createNewBaitType(baitName);

                    // Requeries so the inserted name is in the adapter. The selection goes back to
                    // the saved bait position, not to the new row.
                    getBaitNames();

                    // close the dialog
                    dialog.cancel();
                }
            });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                new DialogInterface.OnClickListener() 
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
     * Asks for confirmation, then deletes the lure row with lureTypeRowId, the lure last selected.
     * The lure spinner is then rebuilt with the saved position clamped to its new size.
     */
    private void showDeleteLureDialog()
    {
    	// show a confirmation dialog
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        
        dialog.setTitle(R.string.delete_lure_type);
        dialog.setMessage(getResources().getString(R.string.delete_lure_confirm));

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "DELETE",
                new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {
                	// remove lure item
                	dbHelper.deleteLureType(lureTypeRowId);
                	
                	// recreate lure cursor
                	getLureNames();
                	
                    // close the dialog
                    dialog.cancel();
                }
            });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                new DialogInterface.OnClickListener() 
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
     * Collects a lure name in a plain EditText and, on SAVE, inserts it with createNewLureType and
     * rebuilds the lure spinner. The text is used unchecked and the selection returns to the saved
     * lure position.
     */
    private void showNewLureDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();

        dialog.setTitle(R.string.new_lure_type);

        final EditText input = new EditText(getActivity());
        dialog.setView(input);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "SAVE",
                new DialogInterface.OnClickListener() 
            {
                @Override
                public void onClick(DialogInterface dialog, int which) 
                {

                    // get text value
                    String lureName = input.getText().toString();

                    // save the new lure type
                    if (lureCursor != null) lureCursor.close();
                    lureCursor = dbHelper.getLureTypes();
                    dbHelper.createNewLureType(lureName);

                    // Requeries so the new name appears in the lure spinner's adapter.
                    getLureNames();

                    // close the dialog
                    dialog.cancel();
                }
            });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "CANCEL",
                new DialogInterface.OnClickListener() 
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
     * Writes every spinner position and every stored value to the private EDIT_FISH_DATA
     * preferences, using key names equal to the field names. getSettings reads the same keys, so
     * renaming a key here needs the same change there. It is public and runs on each pause.
     */
    public void saveSettings()
    {
        SharedPreferences settings = getActivity().getSharedPreferences("EDIT_FISH_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        // spinners
        editor.putInt("methodSpinnerPosition", this.methodSpinnerPosition);
        editor.putInt("baitTypeSpinnerPosition", this.baitTypeSpinnerPosition);
        editor.putInt("baitConditionSpinnerPosition", this.baitConditionSpinnerPosition);
        editor.putInt("baitTechniqueSpinnerPosition", this.baitTechniqueSpinnerPosition);
        editor.putInt("lureTypeSpinnerPosition", this.lureTypeSpinnerPosition);
        editor.putInt("lureSizeSpinnerPosition", this.lureSizeSpinnerPosition);
        editor.putInt("lureTechniqueSpinnerPosition", this.lureTechniqueSpinnerPosition);
        editor.putInt("netTypeSpinnerPosition", this.netTypeSpinnerPosition);
        editor.putInt("spearTypeSpinnerPosition", this.spearTypeSpinnerPosition);
        editor.putInt("potTrapTypeSpinnerPosition", this.potTrapTypeSpinnerPosition);
        editor.putInt("gearSpinnerPosition", this.gearSpinnerPosition);
        editor.putInt("rodTypeSpinnerPosition", this.rodTypeSpinnerPosition);
        editor.putInt("rodLengthSpinnerPosition", this.rodLengthSpinnerPosition);
        editor.putInt("reelTypeSpinnerPosition", this.reelTypeSpinnerPosition);
        editor.putInt("reelSizeSpinnerPosition", this.reelSizeSpinnerPosition);
        editor.putInt("lineTypeSpinnerPosition", this.lineTypeSpinnerPosition);
        editor.putInt("lineStrengthSpinnerPosition", this.lineStrengthSpinnerPosition);
        editor.putInt("leaderTypeSpinnerPosition", this.leaderTypeSpinnerPosition);
        editor.putInt("leaderLengthSpinnerPosition", this.leaderLengthSpinnerPosition);
        editor.putInt("leaderStrengthSpinnerPosition", this.leaderStrengthSpinnerPosition);
        editor.putInt("rigTypeSpinnerPosition", this.rigTypeSpinnerPosition);
        editor.putInt("sinkerWeightSpinnerPosition", this.sinkerWeightSpinnerPosition);
        editor.putInt("hookTypeSpinnerPosition", this.hookTypeSpinnerPosition);
        editor.putInt("hookSizeSpinnerPosition", this.hookSizeSpinnerPosition);
        editor.putInt("caughtFromSpinnerPosition", this.caughtFromSpinnerPosition);
        editor.putInt("berleyUsedSpinnerPosition", this.berleyUsedSpinnerPosition);
        
        // the values
        
        editor.putString("method", this.method);
        editor.putString("baitType", this.baitType);
        editor.putString("baitCondition", this.baitCondition);
        editor.putString("baitTechnique", this.baitTechnique);
        
        editor.putString("lureType", this.lureType);
        editor.putString("lureSize", this.lureSize);
        editor.putString("lureTechnique", this.lureTechnique);
        
        editor.putString("netType", this.netType);
        editor.putString("spearType", this.spearType);
        editor.putString("potTrapType", this.potTrapType);
        editor.putString("gear", this.gear);
        editor.putString("rodType", this.rodType);
        editor.putInt("rodLength", this.rodLength);
        editor.putString("reelType", this.reelType);
        editor.putString("reelSize", this.reelSize);
        editor.putString("lineType", this.lineType);
        editor.putInt("lineStrength", this.lineStrength);
        editor.putString("leaderType", this.leaderType);
        editor.putString("leaderLength", this.leaderLength);
        editor.putInt("leaderStrength", this.leaderStrength);
        editor.putString("rigType", this.rigType);
        editor.putString("sinkerWeight", this.sinkerWeight);
        editor.putString("hookType", this.hookType);
        editor.putString("hookSize", this.hookSize);
        editor.putString("caughtFrom", this.caughtFrom);
        editor.putString("berleyUsed", this.berleyUsed);
        
        // commit writes synchronously before returning, so the next getSettings in onResume sees
        // these values.
        editor.commit();
    }


    //Restore preferences
    private void getSettings()
    {

        // Reads back what saveSettings wrote. A key that was never saved defaults to position 0,
        // an empty string, or 0, which the numeric fields treat as '?'. Runs at the start of each
        // onResume, before the spinners are rebuilt.
        SharedPreferences settings = getActivity().getSharedPreferences("EDIT_FISH_DATA", Context.MODE_PRIVATE);
        
        // spinners
        this.methodSpinnerPosition = settings.getInt("methodSpinnerPosition", 0);
        this.baitTypeSpinnerPosition = settings.getInt("baitTypeSpinnerPosition", 0);
        this.baitConditionSpinnerPosition = settings.getInt("baitConditionSpinnerPosition", 0);
        this.baitTechniqueSpinnerPosition = settings.getInt("baitTechniqueSpinnerPosition", 0);
        this.lureTypeSpinnerPosition = settings.getInt("lureTypeSpinnerPosition", 0);
        this.lureSizeSpinnerPosition = settings.getInt("lureSizeSpinnerPosition", 0);
        this.lureTechniqueSpinnerPosition = settings.getInt("lureTechniqueSpinnerPosition", 0);
        this.netTypeSpinnerPosition = settings.getInt("netTypeSpinnerPosition", 0);
        this.spearTypeSpinnerPosition = settings.getInt("spearTypeSpinnerPosition", 0);
        this.potTrapTypeSpinnerPosition = settings.getInt("potTrapTypeSpinnerPosition", 0);
        this.gearSpinnerPosition = settings.getInt("gearSpinnerPosition", 0);
        this.rodTypeSpinnerPosition = settings.getInt("rodTypeSpinnerPosition", 0);
        this.rodLengthSpinnerPosition = settings.getInt("rodLengthSpinnerPosition", 0);
        this.reelTypeSpinnerPosition = settings.getInt("reelTypeSpinnerPosition", 0);
        this.reelSizeSpinnerPosition = settings.getInt("reelSizeSpinnerPosition", 0);
        this.lineTypeSpinnerPosition = settings.getInt("lineTypeSpinnerPosition", 0);
        this.lineStrengthSpinnerPosition = settings.getInt("lineStrengthSpinnerPosition", 0);
        this.leaderTypeSpinnerPosition = settings.getInt("leaderTypeSpinnerPosition", 0);
        this.leaderLengthSpinnerPosition = settings.getInt("leaderLengthSpinnerPosition", 0);
        this.leaderStrengthSpinnerPosition = settings.getInt("leaderStrengthSpinnerPosition", 0);
        this.rigTypeSpinnerPosition = settings.getInt("rigTypeSpinnerPosition", 0);
        this.sinkerWeightSpinnerPosition = settings.getInt("sinkerWeightSpinnerPosition", 0);
        this.hookTypeSpinnerPosition = settings.getInt("hookTypeSpinnerPosition", 0);
        this.hookSizeSpinnerPosition = settings.getInt("hookSizeSpinnerPosition", 0);
        this.caughtFromSpinnerPosition = settings.getInt("caughtFromSpinnerPosition", 0);
        this.berleyUsedSpinnerPosition = settings.getInt("berleyUsedSpinnerPosition", 0);
        
        // the values
        
        this.method = settings.getString("method", "");
        this.baitType = settings.getString("baitType", "");
        this.baitCondition = settings.getString("baitCondition", "");
        this.baitTechnique = settings.getString("baitTechnique", "");
        
        this.lureType = settings.getString("lureType", "");
        this.lureSize = settings.getString("lureSize", "");
        this.lureTechnique = settings.getString("lureTechnique", "");
        
        this.netType = settings.getString("netType", "");
        this.spearType = settings.getString("spearType", "");
        this.potTrapType = settings.getString("potTrapType", "");
        this.gear = settings.getString("gear", "");
        this.rodType = settings.getString("rodType", "");
        // Numeric values use the same ints onItemSelected produced, such as 210 for a 2.1 rod.
        // onResume turns them back into labels only in the first edit pass.
        this.rodLength = settings.getInt("rodLength", 0);
        this.reelType = settings.getString("reelType", "");
        this.reelSize = settings.getString("reelSize", "");
        this.lineType = settings.getString("lineType", "");
        this.lineStrength = settings.getInt("lineStrength", 0);
        this.leaderType = settings.getString("leaderType", "");
        this.leaderLength = settings.getString("leaderLength", "");
        this.leaderStrength = settings.getInt("leaderStrength", 0);
        this.rigType = settings.getString("rigType", "");
        this.sinkerWeight = settings.getString("sinkerWeight", "");
        this.hookType = settings.getString("hookType", "");
        this.hookSize = settings.getString("hookSize", "");
        this.caughtFrom = settings.getString("caughtFrom", "");
        this.berleyUsed = settings.getString("berleyUsed", "");
    }


  

}
