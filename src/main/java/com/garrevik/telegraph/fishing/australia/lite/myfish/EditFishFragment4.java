/*
 * Holds ten weather and water conditions for a catch being edited, each chosen in a spinner, and
 * keeps them in the EDIT_FISH_DATA preferences between visits. On each resume, getSettings loads
 * both the stored values and the stored list positions. The spinners are then wired to this
 * fragment and given a selection: on the first resume of an instance it is found by matching the
 * stored value, and on later resumes it is the stored position. onItemSelected writes every choice
 * into a position field and a value field, and onPause hands both sets to saveSettings so the next
 * getSettings sees them. Numeric fields use 9999 for the "?" entry.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.garrevik.telegraph.fishing.australia.lite.R;

/**
 * Serves as the one item-selected listener for all ten spinners, telling them apart by view id in
 * onItemSelected.
 */
public class EditFishFragment4 extends Fragment implements  AdapterView.OnItemSelectedListener{

	/**
	 * Last selected index of each spinner; restored directly on every resume after the first and
	 * written back by saveSettings.
	 */
	private int tideSpinnerPosition;
	private int weatherConditionsSpinnerPosition;
	private int weatherTempSpinnerPosition;
	private int weatherHumiditySpinnerPosition;
	private int windDirectionSpinnerPosition;
	private int windStrengthSpinnerPosition;
	private int airPressureSpinnerPosition;
	private int waterDepthSpinnerPosition;
	private int waterTempSpinnerPosition;
	private int waterClaritySpinnerPosition;
	
	/**
	 * Found again on every resume from the current view, so they always refer to the views now on
	 * screen.
	 */
	private Spinner tideSpinner;
	private Spinner weatherConditionsSpinner;
	private Spinner weatherTempSpinner;
	private Spinner weatherHumiditySpinner;
	private Spinner windDirectionSpinner;
	private Spinner windStrengthSpinner;
	private Spinner airPressureSpinner;
	private Spinner waterDepthSpinner;
	private Spinner waterTempSpinner;
	private Spinner waterClaritySpinner;

	/**
	 * Chosen values: text fields hold the entry text as shown, and int fields hold the parsed
	 * number, or 9999 when the entry is "?". Before anything is stored, the defaults are "" and 0.
	 */
	private String tide;
	private String weatherConditions;
	private int weatherTemp;
	private int weatherHumidity;
	private String windDirection;
	private int windStrength;
	private String airPressure;
	private int waterDepth;
	private int waterTemp;
	private String waterClarity;
	
	/**
	 * True until the first resume of this instance has matched values to entries; after that,
	 * resumes restore by position instead. It is not saved, so a new instance starts by matching
	 * again.
	 */
	private boolean initiatingEdit = true;

	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    
    	return inflater.inflate(R.layout.newfish_fragment4, container, false);
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Must come before the spinners are set up, because both branches below read the fields it
		// fills.
		getSettings();

		tideSpinner = (Spinner)getView().findViewById(R.id.tide_spinner);
		weatherConditionsSpinner = (Spinner)getView().findViewById(R.id.weather_conditions_spinner);
		weatherTempSpinner = (Spinner)getView().findViewById(R.id.weather_temp_spinner);
		weatherHumiditySpinner  = (Spinner)getView().findViewById(R.id.weather_humidity_spinner);
		windDirectionSpinner = (Spinner)getView().findViewById(R.id.wind_direction_spinner);
		windStrengthSpinner = (Spinner)getView().findViewById(R.id.wind_strength_spinner);
		airPressureSpinner = (Spinner)getView().findViewById(R.id.air_pressure_spinner);
		waterDepthSpinner = (Spinner)getView().findViewById(R.id.water_depth_spinner);
		waterTempSpinner = (Spinner)getView().findViewById(R.id.water_temp_spinner);
		waterClaritySpinner = (Spinner)getView().findViewById(R.id.water_clarity_spinner);
		
		// Registering before setSelection means the selections made below are reported to
		// onItemSelected, which keeps the value fields in step with the positions.
		tideSpinner.setOnItemSelectedListener(this);
		weatherConditionsSpinner.setOnItemSelectedListener(this);
		weatherTempSpinner.setOnItemSelectedListener(this);
		weatherHumiditySpinner.setOnItemSelectedListener(this);
		windDirectionSpinner.setOnItemSelectedListener(this);
		windStrengthSpinner.setOnItemSelectedListener(this);
		airPressureSpinner.setOnItemSelectedListener(this);
		waterDepthSpinner.setOnItemSelectedListener(this);
		waterTempSpinner.setOnItemSelectedListener(this);
		waterClaritySpinner.setOnItemSelectedListener(this);
		
		if (initiatingEdit) { // On the first load, select the spinner entries matching the stored values
			// getPosition compares the stored text against the adapter entries; the cast requires
			// each spinner to be backed by an ArrayAdapter.
			tideSpinner.setSelection(((ArrayAdapter)tideSpinner.getAdapter()).getPosition(tide));
			weatherConditionsSpinner.setSelection(((ArrayAdapter)weatherConditionsSpinner.getAdapter()).getPosition(weatherConditions));
			// Numeric values are matched as text, so the entry must read exactly like
			// String.valueOf; a stored 9999 (unknown) is looked up as the "?" entry.
			weatherTempSpinner.setSelection(((ArrayAdapter)weatherTempSpinner.getAdapter()).getPosition(weatherTemp == 9999 ? "?" : String.valueOf(weatherTemp)));
			// Same lookup for humidity: a stored 9999 selects "?", while 65 would select the entry
			// reading exactly "65".
			weatherHumiditySpinner.setSelection(((ArrayAdapter)weatherHumiditySpinner.getAdapter()).getPosition(weatherHumidity == 9999 ? "?" : String.valueOf(weatherHumidity)));
			windDirectionSpinner.setSelection(((ArrayAdapter)windDirectionSpinner.getAdapter()).getPosition(windDirection));
			windStrengthSpinner.setSelection(((ArrayAdapter)windStrengthSpinner.getAdapter()).getPosition(windStrength == 9999 ? "?" : String.valueOf(windStrength)));
			// Air pressure is kept as text, like tide and wind direction, so it is matched without
			// any number conversion.
			airPressureSpinner.setSelection(((ArrayAdapter)airPressureSpinner.getAdapter()).getPosition(airPressure));
			waterDepthSpinner.setSelection(((ArrayAdapter)waterDepthSpinner.getAdapter()).getPosition(waterDepth == 9999 ? "?" : String.valueOf(waterDepth)));
			waterTempSpinner.setSelection(((ArrayAdapter)waterTempSpinner.getAdapter()).getPosition(waterTemp == 9999 ? "?" : String.valueOf(waterTemp)));
			waterClaritySpinner.setSelection(((ArrayAdapter)waterClaritySpinner.getAdapter()).getPosition(waterClarity));
			
			// Cleared here so that later resumes of this instance, such as after returning from
			// another screen, take the position branch instead.
			initiatingEdit = false;
		}else{ // Load the last positions from shared preferences
			// An index saved by onPause is reused as is, so it points at the same entry only while
			// the adapter lists keep the same order.
			tideSpinner.setSelection(tideSpinnerPosition);
			weatherConditionsSpinner.setSelection(weatherConditionsSpinnerPosition);
			weatherTempSpinner.setSelection(weatherTempSpinnerPosition);
			weatherHumiditySpinner.setSelection(weatherHumiditySpinnerPosition);
			windDirectionSpinner.setSelection(windDirectionSpinnerPosition);
			windStrengthSpinner.setSelection(windStrengthSpinnerPosition);
			airPressureSpinner.setSelection(airPressureSpinnerPosition);
			waterDepthSpinner.setSelection(waterDepthSpinnerPosition);
			waterTempSpinner.setSelection(waterTempSpinnerPosition);
			waterClaritySpinner.setSelection(waterClaritySpinnerPosition);
		}
		
	}
	
	
	@Override
	public void onPause() {
		
		super.onPause();
		// Saving on every pause lets the next onResume, in this or a new instance, read the latest
		// choices back through getSettings.
		saveSettings();
	}
	
	@Override
	 public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        // Each case stores the index and the entry. Numeric spinners go through the "?" check, so
        // "?" becomes 9999 and any other entry must parse as an int; for example, "18" gives 18,
        // while non-numeric text makes parseInt throw NumberFormatException.
        switch(parent.getId()) {
            
            case (R.id.tide_spinner):
                tideSpinnerPosition = pos;
                tide = (parent.getItemAtPosition(pos)).toString();
                
            break;
            
            case (R.id.weather_conditions_spinner):
                weatherConditionsSpinnerPosition = pos;
                weatherConditions = (parent.getItemAtPosition(pos)).toString();
            break;
            
            case (R.id.weather_temp_spinner):
                weatherTempSpinnerPosition = pos;
                String weatherTempText = (parent.getItemAtPosition(pos)).toString();
                
                // Example: choosing "?" stores 9999, which onResume later turns back into "?" when
                // matching, so the round trip returns to the same entry.
                if (weatherTempText.equalsIgnoreCase("?")){
                    weatherTemp = 9999;
                }else{
					weatherTemp = Integer.parseInt(weatherTempText);
				}
                
            break;
            
            case (R.id.weather_humidity_spinner):
                weatherHumiditySpinnerPosition = pos;
                String weatherHumidityText = (parent.getItemAtPosition(pos)).toString();
                
                if (weatherHumidityText.equalsIgnoreCase("?")){
                    weatherHumidity = 9999;
                }else{
					weatherHumidity = Integer.parseInt(weatherHumidityText);
				}
                
            break;
            
            case (R.id.wind_direction_spinner):
                windDirectionSpinnerPosition = pos;
				windDirection = (parent.getItemAtPosition(pos)).toString();
            break;
            
            case (R.id.wind_strength_spinner):
                windStrengthSpinnerPosition = pos;
                String windStrengthText = (parent.getItemAtPosition(pos)).toString();
                
                if (windStrengthText.equalsIgnoreCase("?")){
                   windStrength = 9999;
                }else{
					windStrength = Integer.parseInt(windStrengthText);
				}
                
            break;
            
            case (R.id.air_pressure_spinner):
                airPressureSpinnerPosition = pos;
                airPressure = (parent.getItemAtPosition(pos)).toString();
            break;
            
            case (R.id.water_depth_spinner):
                waterDepthSpinnerPosition = pos;
                String waterDepthText = (parent.getItemAtPosition(pos)).toString();
                
                if (waterDepthText.equalsIgnoreCase("?")){
                    // Depth follows the same sentinel rule; an entry such as "10" is stored as 10.
                    waterDepth = 9999;
                }else{
					waterDepth = Integer.parseInt(waterDepthText);
				}
            break;
            
            case (R.id.water_temp_spinner):
                waterTempSpinnerPosition = pos;
                String waterTempText = (parent.getItemAtPosition(pos)).toString();
                
                if (waterTempText.equalsIgnoreCase("?")){
                    waterTemp = 9999;
                }else{
					waterTemp = Integer.parseInt(waterTempText);
				}
            break;
            
            case (R.id.water_clarity_spinner):
                waterClaritySpinnerPosition = pos;
                waterClarity = (parent.getItemAtPosition(pos)).toString();
            break;
        }
       
    }
	
	
	/**
	 * Nothing to do: the fields keep their last chosen values when a spinner loses its selection.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent){
	
	
	}
	
	public void saveSettings() {
		
        // Writes into the same preferences file and keys that getSettings reads, so key names must
        // match in both methods.
        SharedPreferences settings = getActivity().getSharedPreferences("EDIT_FISH_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        
        editor.putInt("tideSpinnerPosition", tideSpinnerPosition);
        editor.putInt("weatherConditionsSpinnerPosition", weatherConditionsSpinnerPosition);
        editor.putInt("weatherTempSpinnerPosition", weatherTempSpinnerPosition);
        editor.putInt("weatherHumiditySpinnerPosition", weatherHumiditySpinnerPosition);
        editor.putInt("windDirectionSpinnerPosition", windDirectionSpinnerPosition);
        editor.putInt("windStrengthSpinnerPosition", windStrengthSpinnerPosition);
        editor.putInt("airPressureSpinnerPosition", airPressureSpinnerPosition);
        editor.putInt("waterDepthSpinnerPosition", waterDepthSpinnerPosition);
        editor.putInt("waterTempSpinnerPosition", waterTempSpinnerPosition);
        editor.putInt("waterClaritySpinnerPosition", waterClaritySpinnerPosition);
        
        // Values are saved next to positions because the first resume of a later instance matches
        // by value, not by index.
        editor.putString("tide", tide);
        editor.putString("weatherConditions", weatherConditions);
        editor.putInt("weatherTemp", weatherTemp);
        editor.putInt("weatherHumidity", weatherHumidity);
        editor.putString("windDirection",  windDirection);
        editor.putInt("windStrength", windStrength);
        editor.putInt("waterDepth", waterDepth);
        editor.putInt("waterTemp", waterTemp);
        editor.putString("waterClarity", waterClarity);
        editor.putString("airPressure", airPressure);
        
        // commit writes the data before returning, so it is stored once onPause finishes.
        editor.commit();
	}
	
	private void getSettings(){
		SharedPreferences settings = getActivity().getSharedPreferences("EDIT_FISH_DATA", Context.MODE_PRIVATE);

		// Missing positions default to 0, the first entry of each spinner.
		tideSpinnerPosition = settings.getInt("tideSpinnerPosition", 0);
        weatherConditionsSpinnerPosition = settings.getInt("weatherConditionsSpinnerPosition", 0);
        weatherTempSpinnerPosition = settings.getInt("weatherTempSpinnerPosition", 0);
        weatherHumiditySpinnerPosition = settings.getInt("weatherHumiditySpinnerPosition", 0);
        windDirectionSpinnerPosition = settings.getInt("windDirectionSpinnerPosition", 0);
        windStrengthSpinnerPosition = settings.getInt("windStrengthSpinnerPosition", 0);
        airPressureSpinnerPosition = settings.getInt("airPressureSpinnerPosition", 0);
        waterDepthSpinnerPosition = settings.getInt("waterDepthSpinnerPosition", 0);
        waterTempSpinnerPosition = settings.getInt("waterTempSpinnerPosition", 0);
        waterClaritySpinnerPosition = settings.getInt("waterClaritySpinnerPosition", 0);
        
        // Missing text defaults to "" and missing numbers to 0, not to 9999, so a first edit with
        // no stored data matches "0" rather than "?".
        tide = settings.getString("tide", "");
        weatherConditions = settings.getString("weatherConditions", "");
        weatherTemp = settings.getInt("weatherTemp", 0);
        weatherHumidity = settings.getInt("weatherHumidity", 0);
        windDirection = settings.getString("windDirection", "");
        windStrength = settings.getInt("windStrength", 0);
        airPressure = settings.getString("airPressure", "");
        waterDepth = settings.getInt("waterDepth", 0);
        waterTemp = settings.getInt("waterTemp", 0);
        waterClarity = settings.getString("waterClarity", "");
        
	}
	
}
