/*
 * Shows the saved tide, weather and water conditions of a catch, hiding each field that has no
 * value and each section whose fields all lack values. When all three sections are hidden, it
 * shows an empty notice. On each resume, getSettings reads the "MYFISH_DATA" preferences with ""
 * for missing strings and 9999 for missing integers. populate then resets all visibility and
 * applies the checks. The three showing flags carry each section's outcome to the final
 * empty-notice check.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.R;

public class MyFishFragment4 extends Fragment{
	
	/**
	 * emptyContainer holds the notice shown only when the tide, weather and water sections are all
	 * hidden.
	 */
	private LinearLayout emptyContainer, tideContainer, weatherContainer, waterContainer;
	/**
	 * Set true again at the top of populate and false there for each section it hides.
	 */
	private boolean tideContainerShowing = true, weatherContainerShowing = true, waterContainerShowing = true;
	/**
	 * Loaded with a default of "". populate treats both "" and "?" as no value.
	 */
	private String tide, weatherConditions, windDirection, airPressure, waterClarity;
	/**
	 * Loaded with a default of 9999, which populate treats as no value, so a stored 0 is shown as
	 * "0".
	 */
	private int weatherTemp, weatherHumidity, windStrength, waterDepth, waterTemp;

      
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.myfish_fragment4, container, false);
        return v;
        
    }
	
	
	@Override
	public void onResume(){
		super.onResume();
		getSettings();
		populate();
	}
	
	
	
	
	
	private void populate(){
		
		// Looked up on every populate, which needs the view inflated in onCreateView to exist.
		tideContainer = (LinearLayout) getView().findViewById(R.id.tide_container);
		weatherContainer = (LinearLayout) getView().findViewById(R.id.weather_container);
		waterContainer = (LinearLayout) getView().findViewById(R.id.water_container);
		emptyContainer = (LinearLayout) getView().findViewById(R.id.empty_container);
		
		// Reset on every populate so the empty notice and the hidden fields and sections appear
		// only as the checks below call for them.
		emptyContainer.setVisibility(View.GONE);
		tideContainer.setVisibility(View.VISIBLE);
		weatherContainer.setVisibility(View.VISIBLE);
		waterContainer.setVisibility(View.VISIBLE);
		// Reset together with the visibilities so that a section hidden on an earlier resume does
		// not stay flagged hidden after new data arrives.
		tideContainerShowing = weatherContainerShowing = waterContainerShowing = true;
		
		
		TextView tideTV = (TextView) getView().findViewById(R.id.tide);
		
		TextView weatherConditionsTV = (TextView) getView().findViewById(R.id.weather_conditions);
		TextView weatherTempTV = (TextView) getView().findViewById(R.id.weather_temp);
		TextView weatherHumidityTV = (TextView) getView().findViewById(R.id.weather_humidity);
		TextView windDirectionTV = (TextView) getView().findViewById(R.id.wind_direction);
		TextView windStrengthTV = (TextView) getView().findViewById(R.id.wind_strength);
		TextView airPressureTV = (TextView) getView().findViewById(R.id.air_pressure);
		
		TextView waterDepthTV = (TextView) getView().findViewById(R.id.water_depth);
		TextView waterTempTV = (TextView) getView().findViewById(R.id.water_temp);
		TextView waterClarityTV = (TextView) getView().findViewById(R.id.water_clarity);
		
		
		// Each field has a title view that is shown and hidden together with its value, so no
		// label is left without a value.
		TextView tideTvTitle = (TextView) getView().findViewById(R.id.tide_title);
		
		TextView weatherConditionsTvTitle = (TextView) getView().findViewById(R.id.weather_conditions_title);
		TextView weatherTempTvTitle = (TextView) getView().findViewById(R.id.weather_temp_title);
		TextView weatherHumidityTvTitle = (TextView) getView().findViewById(R.id.weather_humidity_title);
		TextView windDirectionTvTitle = (TextView) getView().findViewById(R.id.wind_direction_title);
		TextView windStrengthTvTitle = (TextView) getView().findViewById(R.id.wind_strength_title);
		TextView airPressureTvTitle = (TextView) getView().findViewById(R.id.air_pressure_title);
		
		TextView waterDepthTvTitle = (TextView) getView().findViewById(R.id.water_depth_title);
		TextView waterTempTvTitle = (TextView) getView().findViewById(R.id.water_temp_title);
		TextView waterClarityTvTitle = (TextView) getView().findViewById(R.id.water_clarity_title);
		
		
		//  		TIDE
		if(tide.equalsIgnoreCase("?")||tide.equalsIgnoreCase("")){
			// Tide is the only field in its section, so an empty tide hides the whole section and
			// clears its flag at once.
			tideTV.setVisibility(View.GONE);
			tideTvTitle.setVisibility(View.GONE);
			tideContainer.setVisibility(View.GONE);
			tideContainerShowing = false;
		}
		else{
			tideTV.setVisibility(View.VISIBLE);
			tideTvTitle.setVisibility(View.VISIBLE);
			tideTV.setText(tide);
		}
		
		
		
		//   		WEATHER 
		if(weatherConditions.equalsIgnoreCase("?")||weatherConditions.equalsIgnoreCase("")){weatherConditionsTV.setVisibility(View.GONE); weatherConditionsTvTitle.setVisibility(View.GONE);}
		else{weatherConditionsTV.setVisibility(View.VISIBLE); weatherConditionsTvTitle.setVisibility(View.VISIBLE); weatherConditionsTV.setText(weatherConditions);}
		// Integer fields test only against the 9999 value, so any other number, including 0 or a
		// negative, is shown with its title.
		if(weatherTemp!=9999){weatherTempTV.setVisibility(View.VISIBLE); weatherTempTvTitle.setVisibility(View.VISIBLE); weatherTempTV.setText(weatherTemp + "");}else{weatherTempTV.setVisibility(View.GONE); weatherTempTvTitle.setVisibility(View.GONE);}
		if(weatherHumidity!=9999){weatherHumidityTV.setVisibility(View.VISIBLE); weatherHumidityTvTitle.setVisibility(View.VISIBLE); weatherHumidityTV.setText(weatherHumidity + "");}else{weatherHumidityTV.setVisibility(View.GONE); weatherHumidityTvTitle.setVisibility(View.GONE);}
		if(windDirection.equalsIgnoreCase("?")||windDirection.equalsIgnoreCase("")){windDirectionTV.setVisibility(View.GONE); windDirectionTvTitle.setVisibility(View.GONE);}
		else{windDirectionTV.setVisibility(View.VISIBLE); windDirectionTvTitle.setVisibility(View.VISIBLE); windDirectionTV.setText(windDirection);}
		if(windStrength!=9999){windStrengthTV.setVisibility(View.VISIBLE); windStrengthTvTitle.setVisibility(View.VISIBLE); windStrengthTV.setText(windStrength + "");}else{windStrengthTV.setVisibility(View.GONE); windStrengthTvTitle.setVisibility(View.GONE);}
		if(airPressure.equalsIgnoreCase("?")||airPressure.equalsIgnoreCase("")){airPressureTV.setVisibility(View.GONE); airPressureTvTitle.setVisibility(View.GONE);}
		else{airPressureTV.setVisibility(View.VISIBLE); airPressureTvTitle.setVisibility(View.VISIBLE); airPressureTV.setText(airPressure);}
		
		
		
		//	 		WATER
		if(waterDepth!=9999){waterDepthTV.setVisibility(View.VISIBLE); waterDepthTvTitle.setVisibility(View.VISIBLE); waterDepthTV.setText(waterDepth + "");}else{waterDepthTV.setVisibility(View.GONE); waterDepthTvTitle.setVisibility(View.GONE);}
		if(waterTemp!=9999){waterTempTV.setVisibility(View.VISIBLE); waterTempTvTitle.setVisibility(View.VISIBLE); waterTempTV.setText(waterTemp + "");}else{waterTempTV.setVisibility(View.GONE); waterTempTvTitle.setVisibility(View.GONE);}
		if(waterClarity.equalsIgnoreCase("?")||waterClarity.equalsIgnoreCase("")){waterClarityTV.setVisibility(View.GONE); waterClarityTvTitle.setVisibility(View.GONE);}
		else{waterClarityTV.setVisibility(View.VISIBLE); waterClarityTvTitle.setVisibility(View.VISIBLE); waterClarityTV.setText(waterClarity);}
	
		
		
		
		// ------ HIDE CATEGORIES WHICH ARE EMPTY
		
		
		
		if((weatherConditions.equalsIgnoreCase("?")||weatherConditions.equalsIgnoreCase(""))
		 &&weatherTemp==9999
		 &&weatherHumidity==9999
		 &&(windDirection.equalsIgnoreCase("?")||windDirection.equalsIgnoreCase(""))
		 &&windStrength==9999
		 &&(airPressure.equalsIgnoreCase("?")||airPressure.equalsIgnoreCase(""))){
			 // Reached only when all six weather fields failed their checks above, so the section
			 // would otherwise show just its frame.
			 weatherContainer.setVisibility(View.GONE);
			 weatherContainerShowing = false;
		 }
		
		// Same rule as weather: all three water fields must lack a value before the section is
		// hidden.
		if(waterDepth==9999&&waterTemp==9999&&(waterClarity.equalsIgnoreCase("?")||waterClarity.equalsIgnoreCase(""))){
			waterContainer.setVisibility(View.GONE);
			waterContainerShowing = false;
		}
		
		// The flags replace testing container visibility, since each is cleared exactly where its
		// section is hidden in this call.
		if((tideContainerShowing==false)&&(weatherContainerShowing==false)&&(waterContainerShowing==false)){
			emptyContainer.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	
	/**
	 * Only reads; no write of these keys appears in either fragment. The defaults differ from the
	 * other fragment's "?" and 0, which lets populate tell a missing value from a real 0.
	 */
	private void getSettings() {
	    SharedPreferences settings = this.getActivity().getSharedPreferences("MYFISH_DATA", Context.MODE_PRIVATE);
	    tide = settings.getString("tide", "");							// default "" because if its empty then dont show category
	    weatherConditions = settings.getString("weatherConditions", ""); 
	    weatherTemp = settings.getInt("weatherTemp", 9999); 			// default 9999 because if its empty then dont show category (cant use empty string like others)
	    weatherHumidity = settings.getInt("weatherHumidity", 9999);
	    windDirection = settings.getString("windDirection", "");
	    windStrength = settings.getInt("windStrength", 9999);
	    airPressure = settings.getString("airPressure", "");
	    waterDepth = settings.getInt("waterDepth", 9999);
	    waterTemp = settings.getInt("waterTemp", 9999);
	    waterClarity = settings.getString("waterClarity", "");	    
	}
	

}
