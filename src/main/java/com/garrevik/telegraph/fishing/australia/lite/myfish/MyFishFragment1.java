/*
 * Shows one saved catch read from the MYFISH_DATA preferences: species, rating, length, weight,
 * notes, time, date, photo and the spot where it was caught. Each onResume calls getSettings
 * first, then fills the views, with updateTimeAndDate and setImage handling the time, date and
 * picture. The location is shown on a button whose click opens the map screen with the stored
 * coordinates. For rating, length, weight, notes and location name, unknown values marked by 9999,
 * "" or "?" are shown as "?" or have their view hidden.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.map.TheMap;

import java.text.DecimalFormat;

public class MyFishFragment1 extends SherlockFragment implements View.OnClickListener{
	
	private String species;
	private String imagePath;
	private String internetImagePath;
	private int rating;
	private int length;
	private int weight;
	private int timeHour;
	private int timeMinute;
	private int dateYear;
	private int dateMonth;
	private int dateDay;
	private String notes;
	private MediaScannerConnection msConn;
	private LinearLayout notesContainer;
		
	private String imageString;
	
	// Fishing data
	private double latitude, longitude;
	private String locationName;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      
		return inflater.inflate(R.layout.myfish_fragment1, container, false);
    }
    
    
    @Override
	public void onResume() {
		super.onResume();
		
		getSettings();
		
		TextView speciesTV = (TextView)getView().findViewById(R.id.species);
		TextView lengthTV = (TextView)getView().findViewById(R.id.length);
		TextView weightTV = (TextView)getView().findViewById(R.id.weight);
		TextView notesTV = (TextView)getView().findViewById(R.id.notes);
		TextView ratingUnknownTV = (TextView)getView().findViewById(R.id.rating_unknown);
		// Reset to hidden first so the rating check below decides its visibility from the current
		// data alone.
		ratingUnknownTV.setVisibility(View.GONE);
		Button locationButton = (Button)getView().findViewById(R.id.location_button);
		locationButton.setOnClickListener(this);
		
		// Build location string
		String latDirection = "° N";
		String longDirection = "° E";
		double realLat = latitude;
		double realLong = longitude;
		// Signs become hemisphere letters; for example, latitude -33.86882 gives realLat 33.86882
		// and "° S".
		if (latitude < 0) {
			realLat = -realLat;
			latDirection = "° S";
		}
		if (longitude < 0){
			realLong = -realLong;
			longDirection = "° W";
		}
		
		// Show latitude and longitude with at most four decimal places
		DecimalFormat format = new DecimalFormat(); 
		// For example, 33.86882 is rounded to 33.8688, while 151.2093 stays as is; grouping and
		// decimal signs follow the default locale.
		format.setMaximumFractionDigits(4);
		
		String roundedLat = format.format(realLat);
		String roundedLong = format.format(realLong);
		
		String userFriendlyLocation = roundedLat + latDirection + ", " + roundedLong + longDirection;
		String fullLocation;
		// A name of "" or "?" counts as missing, so only the coordinates are shown; otherwise the
		// name sits in brackets on the line above them.
		if (!(locationName.equalsIgnoreCase("")) && !(locationName.equalsIgnoreCase("?"))){
			fullLocation = "(" + locationName + ")\n" + userFriendlyLocation;
		}else{
			fullLocation = userFriendlyLocation;
		}
		locationButton.setText(fullLocation);
		
		notesContainer = (LinearLayout)getView().findViewById(R.id.notes_container);
		
		
		RatingBar ratingBar = (RatingBar)getView().findViewById(R.id.rating);
		
		// Set the rating bar rating
		if (rating == 9999){
			ratingUnknownTV.setVisibility(View.VISIBLE);
			ratingBar.setVisibility(View.GONE);
		}else{
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRating(rating);
		}
		
		
		// A length or weight of 0, or the 9999 default from getSettings, means unknown.
		if (length == 0 || length == 9999){
			lengthTV.setText("?");
		}else{
			lengthTV.setText(length + " cm");
		}
		if (weight == 0 || weight == 9999){
			weightTV.setText("?");
		}else{
			// Weight is stored in grams as an int; for example, 2500 becomes 2.5 and is shown as
			// "2.5 kg".
			double weightInKg = (double)weight/1000;
			weightTV.setText(weightInKg + " kg");
		}
		speciesTV.setText(species);
		
		// Notes default to "?" in getSettings, and both "?" and "" hide the whole notes block.
		if (notes.equalsIgnoreCase("?") || notes.equalsIgnoreCase("")){
			notesContainer.setVisibility(View.GONE);
		}else{
			notesContainer.setVisibility(View.VISIBLE);
			notesTV.setText(notes);
		}
		
		updateTimeAndDate();
		
		setImage();
	
	}
    
	private void updateTimeAndDate() {
        
        String realTime = pad(timeHour) + ":" + pad(timeMinute);
        // Month is stored zero-based and shifted by one for display, so a stored 2 is shown as 3;
        // day and year are not padded.
        String realDate = dateDay + "/" + (dateMonth+1) + "/" + dateYear + " ";
        
        TextView timeTV = (TextView)getView().findViewById(R.id.time);
        TextView dateTV = (TextView)getView().findViewById(R.id.date);
        
        timeTV.setText(realTime);
        dateTV.setText(realDate);
    }
	
	/**
	 * Two-digit form for clock fields: 7 becomes "07" and 45 stays "45".
	 */
	private static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }
	
	
	private void setImage() {
		ImageView imageView = (ImageView)getView().findViewById(R.id.image);
			
		if (imagePath != null){
			
			// A name starting with image_reference is looked up as a drawable in this app's
			// package; getIdentifier returns 0 for an unknown name, and getDrawable then throws
			// the exception caught below.
			if (imagePath.startsWith("image_reference")){
				Resources res = getResources();
				int resID = res.getIdentifier(imagePath , "drawable", getActivity().getPackageName());
		
				try{
					Drawable drawable = res.getDrawable(resID);
					imageView.setImageDrawable(drawable);
				}catch (Resources.NotFoundException e){
			  		// No such drawable resource; the image is left unset
				}
				
			}else if (imagePath.startsWith("/")){	
			
			 	// A path starting with "/" is read as a file; decodeFile returns null when it
			 	// cannot decode it, and the view then keeps its current image. Paths of any other
			 	// form are ignored.
			 	Bitmap bm = BitmapFactory.decodeFile(imagePath);
			 	
			 	if (bm != null){
					imageView.setImageBitmap(bm); 
				}
			}
		}
	}
	
	 
	private void saveSettings() {
		
        // Writes the display fields back under the same keys getSettings reads, except the
        // location keys, which are only read.
        SharedPreferences settings = getActivity().getSharedPreferences("MYFISH_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("speciesName", species);
        editor.putString("imagePath", imagePath);
        editor.putString("internetImagePath", internetImagePath);
        editor.putInt("rating", rating);
        editor.putInt("length", length);
        editor.putInt("weight", weight);
        editor.putInt("timeHour", timeHour);
        editor.putInt("timeMinute", timeMinute);
        editor.putInt("dateYear", dateYear);
        editor.putInt("dateMonth", dateMonth);
        editor.putInt("dateDay", dateDay);
        editor.putString("notes", notes);
        
        editor.commit();
         
	}
	

	private void getSettings(){
		// Every key has a default, so missing entries get a value instead of failing; 9999 marks
		// unknown numbers.
		SharedPreferences settings = getActivity().getSharedPreferences("MYFISH_DATA", Context.MODE_PRIVATE);
		species = settings.getString("speciesName", "");
		imagePath = settings.getString("imagePath", null);
		internetImagePath = settings.getString("internetImagePath", null);
		rating = settings.getInt("rating", 9999);
		length = settings.getInt("length", 9999);
		weight = settings.getInt("weight", 9999);
		timeHour = settings.getInt("timeHour", 9999);
		timeMinute = settings.getInt("timeMinute", 9999);
		dateYear = settings.getInt("dateYear", 9999);
		dateMonth = settings.getInt("dateMonth", 9999);
		dateDay = settings.getInt("dateDay", 9999);
		notes = settings.getString("notes", "?");
		
		// Coordinates are stored as strings and parsed here; a missing value gives 0, and text
		// that is not a number makes parseDouble throw NumberFormatException.
		String latitudeString = settings.getString("latitude", "0");
		latitude = Double.parseDouble(latitudeString);
		String longitudeString = settings.getString("longitude", "0");
		longitude = Double.parseDouble(longitudeString);
		locationName = settings.getString("locationName", "");
		
		
	}


	@Override
	public void onClick(View v) {
		
		Intent i;
		
		switch(v.getId()) {
			case R.id.location_button:
			
				// Passes the raw signed coordinates, not the display text, along with the
				// sentFromMyCatches flag set to true.
				i = new Intent(getActivity(), TheMap.class);
				i.putExtra("sentFromMyCatches", true);
				i.putExtra("importedLatitude", latitude);
				i.putExtra("importedLongitude", longitude);
				startActivity(i);
			break;
		}
	}
	
}
