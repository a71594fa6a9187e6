/*
 * Collects the conditions of a catch (tide, weather, wind, air pressure and water) through ten
 * spinners and keeps each choice in the private SharedPreferences file NEW_FISH_DATA, so it
 * survives leaving the screen. onResume first loads the saved positions and values with
 * getSettings, then finds the spinners, registers the fragment as their shared listener and
 * restores each saved position. onItemSelected records every change as a position plus a value:
 * item text for five spinners and an integer for the other five. onPause writes both sets back
 * through saveSettings, so loading and saving follow the fragment's resume and pause.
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
import android.widget.Spinner;

import com.garrevik.telegraph.fishing.australia.lite.R;

/**
 * One listener serves all ten spinners, and onItemSelected tells them apart by the view id of the
 * spinner that reported the change.
 */
public class NewFishFragment4 extends Fragment implements AdapterView.OnItemSelectedListener {

    /**
     * Spinner references are looked up again on every onResume, from the view created in
     * onCreateView.
     */
    private Spinner tideSpinner;
    private Spinner weatherConditionsSpinner;
    private Spinner weatherTempSpinner;
    private Spinner weatherHumiditySpinner;
    private Spinner windDirectionSpinner;
    private Spinner windStrengthSpinner;
    private Spinner waterDepthSpinner;
    private Spinner waterTempSpinner;
    private Spinner waterClaritySpinner;
    private Spinner airPressureSpinner;

    /**
     * Selected indexes, saved and restored so each spinner reopens on the item last chosen; 0, the
     * first item, when nothing is saved.
     */
    private int tideSpinnerPosition;
    private int weatherConditionsSpinnerPosition;
    private int weatherTempSpinnerPosition;
    private int weatherHumiditySpinnerPosition;
    private int windDirectionSpinnerPosition;
    private int windStrengthSpinnerPosition;
    private int waterDepthSpinnerPosition;
    private int waterTempSpinnerPosition;
    private int waterClaritySpinnerPosition;
    private int airPressureSpinnerPosition;

    /**
     * Values taken from the selected items: the String fields hold the item text, and the int
     * fields hold the item parsed as an integer, or 9999 when the item is "?".
     */
    private String waterClarity;
    private String airPressure;
    private String tide;
    private String weatherConditions;
    private String windDirection;
    private int waterDepth;
    private int waterTemp;
    private int weatherTemp;
    private int weatherHumidity;
    private int windStrength;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public NewFishFragment4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.newfish_fragment4, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads saved state before the setSelection calls below, which read the position fields
        // this method fills.
        getSettings();

        // getView returns the layout inflated in onCreateView; each id must exist in that layout,
        // or the field stays null and the listener call below fails.
        tideSpinner = (Spinner) this.getView().findViewById(R.id.tide_spinner);
        weatherConditionsSpinner = (Spinner) this.getView().findViewById(R.id.weather_conditions_spinner);
        weatherTempSpinner = (Spinner) this.getView().findViewById(R.id.weather_temp_spinner);
        weatherHumiditySpinner = (Spinner) this.getView().findViewById(R.id.weather_humidity_spinner);
        windDirectionSpinner = (Spinner) this.getView().findViewById(R.id.wind_direction_spinner);
        windStrengthSpinner = (Spinner) this.getView().findViewById(R.id.wind_strength_spinner);
        airPressureSpinner = (Spinner) this.getView().findViewById(R.id.air_pressure_spinner);
        waterDepthSpinner = (Spinner) this.getView().findViewById(R.id.water_depth_spinner);
        waterTempSpinner = (Spinner) this.getView().findViewById(R.id.water_temp_spinner);
        waterClaritySpinner = (Spinner) this.getView().findViewById(R.id.water_clarity_spinner);

        // Listeners go on before the selections are restored, so selection changes reported by the
        // spinners reach onItemSelected and refresh the value fields.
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

        // Restores the saved indexes; a spinner with nothing saved shows its first item, index 0.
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

    @Override
    public void onPause() {
        super.onPause();
        // Saving on every pause keeps the stored choices current even if the fragment is later
        // destroyed without resuming.
        saveSettings();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

        // Each case stores the index and the derived value for one spinner; an id not listed here
        // changes nothing.
        switch(parent.getId()){
            case R.id.tide_spinner:
                tideSpinnerPosition = pos;
                tide = parent.getItemAtPosition(pos).toString();
                break;
            case R.id.weather_conditions_spinner:
                weatherConditionsSpinnerPosition = pos;
                weatherConditions = parent.getItemAtPosition(pos).toString();
                break;
            case R.id.weather_temp_spinner:
                weatherTempSpinnerPosition = pos;
                String weatherTemperature = parent.getItemAtPosition(pos).toString();
                // "?" becomes 9999; any other item must be plain integer text, e.g. "18" gives 18,
                // or Integer.parseInt throws NumberFormatException.
                if(weatherTemperature.equalsIgnoreCase("?"))
                    weatherTemp = 9999;
                else
                    weatherTemp = Integer.parseInt(weatherTemperature);
                break;
            case R.id.weather_humidity_spinner:
                weatherHumiditySpinnerPosition = pos;
                String weatherHumidityS = parent.getItemAtPosition(pos).toString();
                // Same rule as the temperature case: "?" maps to 9999, and other items are parsed
                // as integers.
                if(weatherHumidityS.equalsIgnoreCase("?"))
                    weatherHumidity = 9999;
                else
                    weatherHumidity = Integer.parseInt(weatherHumidityS);
                break;
            case R.id.wind_direction_spinner:
                windDirectionSpinnerPosition = pos;
                windDirection = parent.getItemAtPosition(pos).toString();
                break;
            case R.id.wind_strength_spinner:
                windStrengthSpinnerPosition = pos;
                String ws = parent.getItemAtPosition(pos).toString();
                if(ws.equalsIgnoreCase("?"))
                    windStrength = 9999;
                else
                    windStrength = Integer.parseInt(ws);
                break;
            case R.id.air_pressure_spinner:
                airPressureSpinnerPosition = pos;
                airPressure = parent.getItemAtPosition(pos).toString();
                break;
            case R.id.water_depth_spinner:
                waterDepthSpinnerPosition = pos;
                String waterDepthS = parent.getItemAtPosition(pos).toString();
                // As in the other numeric cases, the stored int is 9999 for "?", while an item of
                // "12" would store 12.
                if(waterDepthS.equalsIgnoreCase("?"))
                    waterDepth = 9999;
                else
                    waterDepth = Integer.parseInt(waterDepthS);
                break;
            case R.id.water_temp_spinner:
                waterTempSpinnerPosition = pos;
                String waterTempS = parent.getItemAtPosition(pos).toString();
                if(waterTempS.equalsIgnoreCase("?"))
                    waterTemp = 9999;
                else
                    waterTemp = Integer.parseInt(waterTempS);
                break;
            case R.id.water_clarity_spinner:
                waterClaritySpinnerPosition = pos;
                waterClarity = parent.getItemAtPosition(pos).toString();
                break;
        }

    }

    /**
     * Nothing to do here: the fields keep the last selection reported.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /** Save settings to the SharedPreferences........will load automatically */
    public void saveSettings() {
        // The file name must match the one getSettings reads, or restores
        // come back as defaults.
        SharedPreferences settings = getActivity().getSharedPreferences("NEW_FISH_DATA", Context.MODE_PRIVATE);
        // Position and value keys go into one editor, so they are written together in a single
        // commit.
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

        // Values use their own keys beside the positions, so the text and numbers can be read back
        // without the spinners' item lists.
        editor.putString("tide", tide);
        editor.putString("weatherConditions", weatherConditions);
        editor.putInt("weatherTemp", weatherTemp);
        editor.putInt("weatherHumidity", weatherHumidity);
        editor.putString("windDirection", windDirection);
        editor.putInt("windStrength", windStrength);
        editor.putInt("waterDepth", waterDepth);
        editor.putInt("waterTemp", waterTemp);
        editor.putString("waterClarity", waterClarity);
        editor.putString("airPressure", airPressure);

        // commit writes synchronously on the calling thread before onPause returns.
        editor.commit();
    }

    /**
     * Reads the same NEW_FISH_DATA file that saveSettings writes; every key name here must match
     * the one saved there.
     */
    private void getSettings() {
        SharedPreferences settings = getActivity().getSharedPreferences("NEW_FISH_DATA", Context.MODE_PRIVATE);

        // Missing positions default to 0, the first item.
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

        // Missing values default to "" for text and 0 for numbers; a numeric default of 0 differs
        // from the 9999 that a saved "?" produces.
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
