/*
 * Shows the fishing-method details of a saved catch without letting them be edited. On each
 * resume, getSettings reloads every value from the "MYFISH_DATA" shared preferences, turning
 * missing or empty strings into "?". It also derives text fallbacks for the three integer
 * measurements. populate then reads those fields, shows the section containers that suit the
 * stored method, and fills their text views. A separate gear check decides the rod-and-reel
 * section last. saveSettings writes the same fields back under the same keys that getSettings
 * reads.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.R;

public class MyFishFragment3 extends Fragment{
	
	/**
	 * Section containers whose visibility populate switches by method. They are looked up again on
	 * every populate rather than cached in onCreateView.
	 */
	LinearLayout baitContainer;
	LinearLayout lureContainer;
	LinearLayout netContainer;
	LinearLayout spearContainer;
	LinearLayout potTrapContainer;
	LinearLayout gearContainer;
	LinearLayout rodReelContainer;
	LinearLayout berleyContainer;
	LinearLayout lineContainer;
	LinearLayout terminalTackleContainer;
	LinearLayout caughtFromContainer;
	/**
	 * Values loaded by getSettings. After it runs, none of these is empty, because a missing or
	 * empty stored value becomes "?".
	 */
	private String baitTechnique, rodType, lineType, 
				   leaderType, leaderLength, rigType, sinkerWeight, hookType, hookSize, method, baitCondition,
			       lureType, lureSize, lureTechnique, netType, spearType, potTrapType, gear, baitType, 
			       reelType, reelSize, caughtFrom, berleyUsed;
	/**
	 * Text shown when the matching integer is 0: "?" for 0, otherwise the integer's digits.
	 * getSettings derives these three strings and saveSettings does not store them.
	 */
	private String lineStrengthString;
	private String leaderStrengthString;
	private String rodLengthString;
	/**
	 * Loaded with getInt and a default of 0, so 0 is the "not recorded" value the display checks
	 * test for.
	 */
	private int lineStrength, leaderStrength, rodLength;
	  
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View v = inflater.inflate(R.layout.myfish_fragment3, container, false);
        return v;
        
    }
	
	
	@Override
	public void onResume(){
		super.onResume();
		// Must run before populate, which reads the fields it sets; populate also relies on
		// getView() holding the layout inflated in onCreateView.
		getSettings();
		Log.e("doggy", "baitType: " + baitType);
		Log.e("doggy", "GET SETTINGS DONE, ON RESUME BEFORE POPULATE");
		populate();
	}
	
	
	
	
	
	/**
	 * Chooses visible sections from method through one if/else chain and fills only the text views
	 * of the chosen sections. A method that matches no branch leaves every container as it was,
	 * either the layout default or the state from the previous resume. Only the caught-from text
	 * and the rod-and-reel check run for every method.
	 */
	private void populate(){
		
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
		
		
		TextView methodTV = (TextView) getView().findViewById(R.id.method);
		
		TextView baitTypeTV = (TextView) getView().findViewById(R.id.bait_type);
		TextView baitConditionTV = (TextView) getView().findViewById(R.id.bait_condition);
		TextView baitTechniqueTV = (TextView) getView().findViewById(R.id.bait_technique);
		
		TextView lureTypeTV = (TextView) getView().findViewById(R.id.lure_type);
		TextView lureSizeTV = (TextView) getView().findViewById(R.id.lure_size);
		TextView lureTechniqueTV = (TextView) getView().findViewById(R.id.lure_technique);
		
		TextView netTypeTV = (TextView) getView().findViewById(R.id.net_type);
		TextView spearTypeTV = (TextView) getView().findViewById(R.id.spear_type);
		TextView potTrapTypeTV = (TextView) getView().findViewById(R.id.pot_trap_type);
		
		TextView gearTV = (TextView) getView().findViewById(R.id.gear);
		
		TextView rodTypeTV = (TextView) getView().findViewById(R.id.rod_type);
		TextView rodLengthTV = (TextView) getView().findViewById(R.id.rod_length);
		TextView reelTypeTV = (TextView) getView().findViewById(R.id.reel_type);
		TextView reelSizeTV = (TextView) getView().findViewById(R.id.reel_size);
		
		TextView lineTypeTV = (TextView) getView().findViewById(R.id.line_type);
		TextView lineStrengthTV = (TextView) getView().findViewById(R.id.line_strength);
		
		TextView leaderTypeTV = (TextView) getView().findViewById(R.id.leader_type);
		TextView leaderLengthTV = (TextView) getView().findViewById(R.id.leader_length);
		TextView leaderStrengthTV = (TextView) getView().findViewById(R.id.leader_strength);
		
		TextView rigTypeTV = (TextView) getView().findViewById(R.id.rig_type);
		TextView sinkerWeightTV = (TextView) getView().findViewById(R.id.sinker_weight);
		TextView hookTypeTV = (TextView) getView().findViewById(R.id.hook_type);
		TextView hookSizeTV = (TextView) getView().findViewById(R.id.hook_size);
		TextView caughtFromTV = (TextView) getView().findViewById(R.id.caught_from);
		TextView berleyUsedTV = (TextView) getView().findViewById(R.id.berley_used);
		
		
		
		
		
		
		
		// The method text is set for every value, including "?" and values that match no branch
		// below.
		methodTV.setText(method);
		
		
		
		// "?" is what getSettings leaves when no method was stored or it was empty, so only the
		// caught-from section is shown.
		if(method.equalsIgnoreCase("?")){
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
			
		}
		
		
		else if(method.equalsIgnoreCase("Bait")){
			// Rod-and-reel is hidden here, but the gear check after this chain can show it again.
			baitContainer.setVisibility(View.VISIBLE);
			lureContainer.setVisibility(View.GONE);
			netContainer.setVisibility(View.GONE);
			spearContainer.setVisibility(View.GONE);
			potTrapContainer.setVisibility(View.GONE);
			gearContainer.setVisibility(View.VISIBLE);
			rodReelContainer.setVisibility(View.GONE);
			lineContainer.setVisibility(View.VISIBLE);
			terminalTackleContainer.setVisibility(View.VISIBLE);
			caughtFromContainer.setVisibility(View.VISIBLE);
			berleyContainer.setVisibility(View.VISIBLE);
			
			baitTypeTV.setText(baitType);
			baitConditionTV.setText(baitCondition);
			baitTechniqueTV.setText(baitTechnique);
			gearTV.setText(gear);
			
			lineTypeTV.setText(lineType);
			// getSettings made lineStrengthString from the same integer, so both branches give the
			// same text: 8 shows "8" and 0 shows "?".
			if(lineStrength!=0){lineStrengthTV.setText(lineStrength + "");}		// set strength by integer if integer exists ...
			else{lineStrengthTV.setText(lineStrengthString);}					// ...otherwise set by String
			
			leaderTypeTV.setText(leaderType);
			leaderLengthTV.setText(leaderLength);
			if(leaderStrength!=0){leaderStrengthTV.setText(leaderStrength + "");}
			else{leaderStrengthTV.setText(leaderStrengthString);}
			rigTypeTV.setText(rigType);
			sinkerWeightTV.setText(sinkerWeight);
			hookTypeTV.setText(hookType);
			hookSizeTV.setText(hookSize);
			berleyUsedTV.setText(berleyUsed);
			
		}
		
		
		else if(method.equalsIgnoreCase("Lure")){
			baitContainer.setVisibility(View.GONE);
			lureContainer.setVisibility(View.VISIBLE);
			netContainer.setVisibility(View.GONE);
			spearContainer.setVisibility(View.GONE);
			potTrapContainer.setVisibility(View.GONE);
			gearContainer.setVisibility(View.VISIBLE);
			rodReelContainer.setVisibility(View.GONE);
			lineContainer.setVisibility(View.VISIBLE);
			terminalTackleContainer.setVisibility(View.VISIBLE);
			caughtFromContainer.setVisibility(View.VISIBLE);
			berleyContainer.setVisibility(View.VISIBLE);
			
			lureTypeTV.setText(lureType);
			lureSizeTV.setText(lureSize);
			lureTechniqueTV.setText(lureTechnique);
			gearTV.setText(gear);
			
			lineTypeTV.setText(lineType);
			if(lineStrength!=0){lineStrengthTV.setText(lineStrength + "");}		// set strength by integer if integer exists ...
			else{lineStrengthTV.setText(lineStrengthString);}					// ...otherwise set by String
			
			leaderTypeTV.setText(leaderType);
			leaderLengthTV.setText(leaderLength);
			if(leaderStrength!=0){leaderStrengthTV.setText(leaderStrength + "");}
			else{leaderStrengthTV.setText(leaderStrengthString);}
			rigTypeTV.setText(rigType);
			sinkerWeightTV.setText(sinkerWeight);
			hookTypeTV.setText(hookType);
			hookSizeTV.setText(hookSize);
			berleyUsedTV.setText(berleyUsed);
		}
		
		
		else if(method.equalsIgnoreCase("Net")){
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
			
			netTypeTV.setText(netType);
		}
		
		
		else if(method.equalsIgnoreCase("Spear")){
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
			
			spearTypeTV.setText(spearType);
		}
		
		
		else if(method.startsWith("Pot")){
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
			
			potTrapTypeTV.setText(potTrapType);
		}
		
		else if(method.equalsIgnoreCase("hand")){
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
			
			
			berleyUsedTV.setText(berleyUsed);
		}
		
		
		// Set whatever the method, even when the pot branch has hidden its container.
		caughtFromTV.setText(caughtFrom);
			
		// 			ROD AND REEL
		if(gear.equalsIgnoreCase("Rod")){
			rodReelContainer.setVisibility(View.VISIBLE);
			rodTypeTV.setText(rodType);
			// Divides the stored integer by 100 to get the value named in metres, for example 210
			// gives 2.1. When rodLength is 0, the "?" from rodLengthString is shown instead of
			// 0.0.
			double rodLengthInMetres = rodLength/100.0;
			if(rodLength!=0){rodLengthTV.setText(rodLengthInMetres + "");}
			else{rodLengthTV.setText(rodLengthString);}
			reelTypeTV.setText(reelType);
			reelSizeTV.setText(reelSize +"");	
		}
		else{
			rodReelContainer.setVisibility(View.GONE);
		}
		
		
		
		
	}
	
	
	
	
	/**
	 * Writes every field under the same key getSettings reads. Integers go through putInt, so a 0
	 * written here reads back as "not recorded". commit writes synchronously, and its boolean
	 * result is not checked.
	 */
	private void saveSettings() {
		//Save the input data here.  Later if the user returns to the activity the data will exist as it was left
		
		
		SharedPreferences settings = this.getActivity().getSharedPreferences("MYFISH_DATA", Context.MODE_PRIVATE);
		// All puts are collected in one editor and applied together by the single commit at the
		// end.
		SharedPreferences.Editor editor = settings.edit();	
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
		// Commit the edits!
		editor.commit();
	}
	
	
	
	
	/**
	 * Loads the fields populate needs. String keys default to "?" and integer keys to 0, then the
	 * derived strings and the empty-to-"?" pass below follow, so every string field ends up
	 * non-empty.
	 */
	private void getSettings() {
	    SharedPreferences settings = this.getActivity().getSharedPreferences("MYFISH_DATA", Context.MODE_PRIVATE);
	    method = settings.getString("method", "?");
	    baitType = settings.getString("baitType", "?");
	    baitCondition = settings.getString("baitCondition", "?");
	    baitTechnique = settings.getString("baitTechnique", "?");
	    lureType = settings.getString("lureType", "?");
	    lureSize = settings.getString("lureSize", "?");
	    lureTechnique = settings.getString("lureTechnique", "?");
	    
	    netType = settings.getString("netType", "?");
	    spearType = settings.getString("spearType", "?");
	    potTrapType = settings.getString("potTrapType", "?");
	    
	    gear = settings.getString("gear", "?");
	    
	    rodType = settings.getString("rodType", "?");
	    rodLength = settings.getInt("rodLength", 0);
	    reelType = settings.getString("reelType", "?");
	    reelSize = settings.getString("reelSize", "?");
	    
	    lineType = settings.getString("lineType", "?");
	    lineStrength = settings.getInt("lineStrength", 0);
	    
	    leaderType = settings.getString("leaderType", "?");
	    leaderLength = settings.getString("leaderLength", "?");
	    leaderStrength = settings.getInt("leaderStrength", 0);
	    
	    rigType = settings.getString("rigType", "?");
	    sinkerWeight = settings.getString("sinkerWeight", "?");
		hookType = settings.getString("hookType", "?");
		hookSize = settings.getString("hookSize", "?");
		caughtFrom = settings.getString("caughtFrom", "?");
		berleyUsed = settings.getString("berleyUsed", "?");
		
		// Derives the text fallback, for example a rodLength of 0 gives "?" and 210 gives "210".
		// populate shows this raw value, not the metre conversion, only when the integer is 0.
		rodLengthString = null;
		if(rodLength==0){
			rodLengthString="?";
		}
		else{
			rodLengthString = rodLength + "";
		}
		
		lineStrengthString = null;
		if(lineStrength==0){lineStrengthString="?";}
		else{lineStrengthString = lineStrength + "";}
		
		leaderStrengthString = null;
		if(leaderStrength==0){leaderStrengthString="?";}
		else{leaderStrengthString = leaderStrength + "";}
	    
		
		// A key stored as "" would get past the "?" default, so empty values are mapped to "?"
		// here. The method branches and the displayed text then treat empty the same as missing.
		if(method.equalsIgnoreCase("")){method="?";}
		if(baitType.equalsIgnoreCase("")){baitType="?";}
		if(baitCondition.equalsIgnoreCase("")){baitCondition="?";}
		if(baitTechnique.equalsIgnoreCase("")){baitTechnique="?";}
		if(lureType.equalsIgnoreCase("")){lureType="?";}
		if(lureSize.equalsIgnoreCase("")){lureSize="?";}
		if(lureTechnique.equalsIgnoreCase("")){lureTechnique="?";}
		if(netType.equalsIgnoreCase("")){netType="?";}
		if(spearType.equalsIgnoreCase("")){spearType="?";}
		if(potTrapType.equalsIgnoreCase("")){potTrapType="?";}
		if(gear.equalsIgnoreCase("")){gear="?";}
		if(rodType.equalsIgnoreCase("")){rodType="?";}
		if(reelType.equalsIgnoreCase("")){reelType="?";}
		if(reelSize.equalsIgnoreCase("")){reelSize="?";}
		if(lineType.equalsIgnoreCase("")){lineType="?";}
		if(leaderType.equalsIgnoreCase("")){leaderType="?";}
		if(leaderLength.equalsIgnoreCase("")){leaderLength="?";}
		if(rigType.equalsIgnoreCase("")){rigType="?";}
		if(sinkerWeight.equalsIgnoreCase("")){sinkerWeight="?";}
		if(hookType.equalsIgnoreCase("")){hookType="?";}
		if(hookSize.equalsIgnoreCase("")){hookSize="?";}
		if(caughtFrom.equalsIgnoreCase("")){caughtFrom="?";}
		if(berleyUsed.equalsIgnoreCase("")){berleyUsed="?";}
	}
	

}
