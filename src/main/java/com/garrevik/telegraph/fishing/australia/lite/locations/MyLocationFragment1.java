package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.ImageHelper;
import com.garrevik.telegraph.fishing.australia.lite.map.TheMap;

import java.text.DecimalFormat;

public class MyLocationFragment1 extends android.support.v4.app.Fragment implements View.OnClickListener {
	
	private String name;
	private String type;
	private String imagePath;
	private String notes;
	private double latitude;
	private double longitude;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.locations_mylocation_fragment1, container, false);
	}
	
	
	/**
	 * Values are reloaded on every resume so edits stored by the activity show up here.
	 */
	@Override
    public void onResume() {	   
        super.onResume();
     
		 //Get settings
        getSettings();
        
        //Get references to views
        TextView nameTV = (TextView) getView().findViewById(R.id.location_name);	
   	 	TextView typeTV = (TextView) getView().findViewById(R.id.location_type);	    	 	
   	 	TextView notesTV = (TextView) getView().findViewById(R.id.location_notes);	  
   	 	
   	 	//Make longitude/latitude buttons respond to clicks
   	 	Button location = (Button) getView().findViewById(R.id.location_coordinates);	
   	 	location.setOnClickListener(this);
            	
   	 	//Load all the data into the fields
   	 	nameTV.setText(name);
   	 	typeTV.setText(type);
	 	notesTV.setText(notes);
	 	
		//Format longitude/latitude to neatly consist of at most 4 decimal places, and change minus sign to "S" sign if appropriate
		String niceLocation = "";
		
		// Round off the longitude & latitude
		String latNS = "\u00b0 N";
		String longEW = "\u00b0 E";
		// Copies keep the signed values in the fields, which onClick sends to the map unchanged.
		double niceLatitude=latitude;
		double niceLongitude=longitude;
		// A negative value is shown without its sign and with the other letter, e.g. -27.4698
		// becomes "27.4698° S".
		if (latitude<0) {
			niceLatitude=-latitude;
			latNS = "\u00b0 S";
		}
		if (longitude<0) {
			niceLongitude=-longitude;
			longEW = "\u00b0 W";
		}
		// best to use DecimalFormat here depending on your lat/long precision
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(4);
		String roundedLat = df.format(niceLatitude);
		String roundedLong = df.format(niceLongitude);		
		//Put the long & lat into a single String
		niceLocation = roundedLat+latNS+", "+roundedLong+longEW;
		
		//Place the long & lat into the text box and set the label accordingly
		location.setText(niceLocation);
		
			
		setImage();	    
    }

	private void setImage() {
		//Display an image from the given file path:
		ImageView imageView= (ImageView) getView().findViewById(R.id.image);	 	    
		// Three path forms: a drawable name starting "image_reference", a "No image" marker, or an
		// absolute file path starting with "/".
		if (imagePath!=null) {
			
			//if its a resource image, then just set it here
			if (imagePath.startsWith("image_reference")) {
				Resources res = getResources();
				// getIdentifier gives 0 for an unknown name; getDrawable then throws
				// NotFoundException, which leaves the view's current image.
				int resID = res.getIdentifier(imagePath , "drawable",  getActivity().getPackageName());
				try {
					Drawable drawable = res.getDrawable(resID );
					imageView.setImageDrawable(drawable );
				}
				catch  (Resources.NotFoundException nfe){}
			}	
			//If its not a resource, load it from the file
			else if (!imagePath.startsWith("No image")) {
				if (imagePath.startsWith("/")){
					// The image is shrunk to about 800x800. reduceImageSize gives null when the file
					// is gone or unreadable, and the layout image is then kept.
					Bitmap bitmap = new ImageHelper().reduceImageSize(imagePath);
					if(bitmap != null){						
						imageView.setImageBitmap(bitmap );
					}
				}			
			}
		}
	}	
	
	
	/**
	 * Coordinates are not written here; only MyLocation stores them.
	 */
	private void saveSettings() {     	           	               	        
		// Assign private variable values to the persistant storage
		SharedPreferences settings = getActivity().getSharedPreferences("MY_LOCATION_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();	 
		editor.putString("name", name);
		editor.putString("type", type);
		editor.putString("imagePath", imagePath);
		editor.putString("notes", notes);	
		editor.commit();	
	}
	
	
	private void getSettings() {
		//Load the stored location details
		SharedPreferences settings = getActivity().getSharedPreferences("MY_LOCATION_DATA", Context.MODE_PRIVATE); 	
		name = settings.getString("name","");	
		imagePath = settings.getString("imagePath","");
		notes = settings.getString("notes","");	
		type = settings.getString("type","");	
		String latitudeString = settings.getString("latitudeString","0");	
		latitude = Double.parseDouble(latitudeString);		
		String longitudeString = settings.getString("longitudeString","0");	
		longitude = Double.parseDouble(longitudeString);																	
	}
	
	
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.location_coordinates:
		
			//Open the map at this location
			Intent intent = new Intent(getActivity(), TheMap.class);
		    // The map receives signed decimal degrees, not the formatted text.
		    intent.putExtra("sentFromPlacesActivity", true);			    
		   	intent.putExtra("importedLatitude", latitude);		
		   	intent.putExtra("importedLongitude", longitude);		
		    startActivity(intent); 			
		}
	}
}
