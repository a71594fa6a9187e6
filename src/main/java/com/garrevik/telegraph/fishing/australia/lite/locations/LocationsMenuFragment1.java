/*
 * Shows the user's saved locations as a list, each row with a thumbnail, name, type and formatted
 * coordinates, above a banner ad that has a fallback logo. On every resume, populate reopens the
 * database and reads each row of the locations cursor into a RowItem. It then hands the list to
 * the inner Adapter, or shows the empty view when there are no rows. The cursor stays open after
 * populate so that a tap can move it to the tapped position and copy that row's columns into the
 * intent that opens MyLocation. The cursor, database helper and ad are released in onDestroy.
 */
package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LocationsMenuFragment1 extends SherlockListFragment implements AdapterView.OnItemClickListener {

	/**
	 * dbHelper and ourCursor are replaced on each populate and must stay open until onItemClick or
	 * onDestroy, because taps read from ourCursor.
	 */
	private DatabaseHelper dbHelper = null;
	private Cursor ourCursor = null;
	/**
	 * Created once in onCreate and cleared, not replaced, in populate, so the adapter built over
	 * it always sees the current rows.
	 */
	ArrayList<RowItem> rowItems;
	ImageLoader imageLoader;
	/**
	 * The stub image and the image for an empty URI are both the fishbones drawable, and loaded
	 * images are cached in memory and on disk.
	 */
	DisplayImageOptions imageLoaderOptions;
	AdView mAdView;
	LinearLayout listviewContainer;
	LinearLayout emptyContainer;
	ImageView adSubstitute;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.locations_menu_fragment1, container, false);
	}
	    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rowItems   = new ArrayList<RowItem>();
		imageLoaderOptions = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.ic_fishbones200)
		.showImageForEmptyUri(R.drawable.ic_fishbones200)
		.cacheInMemory()
		.cacheOnDisc()
		.build();		
		imageLoader = ImageLoader.getInstance();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		
		// Look up the AdView as a resource and load a request.						        
        mAdView = (AdView) getView().findViewById(R.id.ad);
        adSubstitute = (ImageView) getView().findViewById(R.id.ad_substitute);        
        // The substitute logo starts hidden on each resume; the listener below shows it only when
        // the ad fails and hides it again when one loads.
        adSubstitute.setVisibility(View.GONE);
                
        //Set up an AD
        AdRequest adRequest1 = new AdRequest.Builder().build();    		   		 
   	 	mAdView.loadAd(adRequest1);        
   	 	
   	 	//Show the 'ad substitute' logo only if the ad fails to load
   	 	mAdView.setAdListener(new AdListener() {	   	 		
   			@Override
   			public void onAdLoaded() {
   			 adSubstitute.setVisibility(View.GONE);
    		}
   			@Override
   			public void onAdFailedToLoad(int errorCode) {
   			  adSubstitute.setVisibility(View.VISIBLE);
   			}
   		});
		
   	 	// This resume pairs with the pause in onPause.
   	 	if (mAdView !=null) mAdView.resume();
   	 							
		// populate looks up views through getView, so it runs here, after onCreateView has
		// produced the view.
		populate();
	}
	
	@Override
	public void onPause() {
	super.onPause();
	
	//Pause the mAdView
	if (mAdView !=null) mAdView.pause();
	}

	
	private void populate(){
		// Without clearing, each resume would append a second copy of every location.
		rowItems.clear();
		
		listviewContainer = (LinearLayout) getView().findViewById(R.id.listview_container);
		emptyContainer = (LinearLayout) getView().findViewById(R.id.empty_container);
		emptyContainer.setVisibility(View.GONE);
		
		// The list is looked up through the activity by android.R.id.list, the id a list
		// fragment's layout uses for its ListView.
		ListView myListView = (ListView) getActivity().findViewById(android.R.id.list);
		myListView.setOnItemClickListener(this);
		
		//Open database; the helper and cursor of an earlier resume are closed first
		if (ourCursor != null) ourCursor.close();
		if (dbHelper != null) dbHelper.close();
		// A new helper is opened on each resume, after the previous helper and cursor are closed.
		dbHelper = new DatabaseHelper(getActivity());			
		dbHelper.openDataBase();
		ourCursor = dbHelper.getMyLocationsCursor();
		
		// This puts the cursor on row 0 so the loop reads rows in order; with no rows it returns
		// false and the loop below is skipped.
		ourCursor.moveToFirst();
		
		int cursorCount = ourCursor.getCount();
				
		if (cursorCount>0) {
			
			String name = "";
			String type= "";
			String imagePath = "";
			double latitude=0;
			double longitude=0;
			String latNS = "\u00b0 N";
			String longEW = "\u00b0 E";
			String coordinates= "";
			
			// best to use DecimalFormat here depending on your lat/long precision
			DecimalFormat df = new DecimalFormat();
			df.setMaximumFractionDigits(4);
			
			// Row i of rowItems comes from cursor position i, and onItemClick depends on that
			// match to find the tapped row.
			for (int i=0; i<cursorCount; i++){
				
				//Each row starts with the default directions
				latNS = "\u00b0 N";
				// The defaults are reset here because the previous row may have switched them to S
				// or W.
				longEW = "\u00b0 E";
				
				//Load this row data
				name = ourCursor.getString(ourCursor.getColumnIndexOrThrow("location_name"));
				type = ourCursor.getString(ourCursor.getColumnIndexOrThrow("location_type"));
				latitude = ourCursor.getDouble(ourCursor.getColumnIndexOrThrow("location_latitude"));
				longitude = ourCursor.getDouble(ourCursor.getColumnIndexOrThrow("location_longitude"));
				imagePath = ourCursor.getString(ourCursor.getColumnIndexOrThrow("location_image_path"));
				
				// Round off the longitude & latitude
				if (latitude<0) {
					latitude=-latitude;
					latNS = "\u00b0 S";
				}
				if (longitude<0) {
					longitude=-longitude;
					longEW = "\u00b0 W";
				}
				// With at most four fraction digits, 33.86882 formats as "33.8688" and 151.20929
				// as "151.2093", giving "33.8688° S, 151.2093° E".
				String roundedLat = df.format(latitude);
				String roundedLong = df.format(longitude);
				
				//Put the long & lat into a single String
				coordinates = roundedLat+latNS+", "+roundedLong+longEW;
			
				RowItem row_item = new RowItem(imagePath, name, type, coordinates);
				rowItems.add(row_item);
		
				ourCursor.moveToNext();	
			}
		}
		
		// On zero rows no adapter is set; the list container is hidden and the empty message is
		// shown.
		if (cursorCount==0) {
			//Hide the listview and show the empty view message
	       listviewContainer.setVisibility(View.GONE);
	       emptyContainer.setVisibility(View.VISIBLE);
		}
		else {
			Adapter adapter = new Adapter(getActivity(), R.layout.locations_menu_listview_layout,
	                rowItems);	         
	        myListView.setAdapter(adapter);
		}
	}	
	
	
	/**
	 * Binds each RowItem to the row layout and reuses recycled row views through a ViewHolder kept
	 * in the view's tag.
	 */
	public class Adapter extends ArrayAdapter<RowItem> {
        Context context;
 
        public Adapter(Context context, int resourceId,
                List<RowItem> items) {
            super(context, resourceId, items);
            this.context = context;
        }
 
        /*private view holder class*/
        private class ViewHolder {
        	private TextView nameTV= null;
        	private TextView typeTV =null;
        	private TextView coordinatesTV =null;
        	private ImageView image =null;
        }
 
        /**
         * A new row is inflated only when convertView is null, and its child views are found once
         * and stored in the holder; a recycled row gets its holder back from the tag.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            RowItem rowItem = getItem(position);
 
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.locations_menu_listview_layout, null);
                
                holder = new ViewHolder();
            	holder.nameTV = (TextView) convertView.findViewById(R.id.list_text_1);
            	holder.typeTV = (TextView) convertView.findViewById(R.id.list_text_2);
            	holder.coordinatesTV = (TextView) convertView.findViewById(R.id.list_text_3);
            	holder.image = (ImageView) convertView.findViewById(R.id.image);
               
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();
            
            holder.nameTV.setText(rowItem.getName());
            holder.typeTV.setText(rowItem.getType());
            holder.coordinatesTV.setText(rowItem.getCoordinates());
          
            // A null path picks a built-in icon by location type; any other path is treated as a
            // file on the device.
            String image_path = rowItem.getImagePath();
            
            // The logic for the image thumbnail:
        	if (image_path==null) {
        		//There is just no image added by the user - show image for location type
        		if (rowItem.getType().contains("Fishing spot")) holder.image.setImageResource(R.drawable.ic_public_fishing_spot);
        		else if (rowItem.getType().equalsIgnoreCase("Boat ramp")) holder.image.setImageResource(R.drawable.ic_boat_ramp);
        		else if (rowItem.getType().equalsIgnoreCase("Tackle store")) holder.image.setImageResource(R.drawable.ic_tackle_store);
        		else if (rowItem.getType().equalsIgnoreCase("Place of interest")) holder.image.setImageResource(R.drawable.ic_statue);
        	}
        	else {       		
        		//If the user has added a location image show this (better than default icon)
        		String imageUri="file://"+rowItem.getImagePath();
        		// The image is loaded asynchronously, with the stub drawable shown until it
        		// arrives and with the cache options set in onCreate.
        		imageLoader.displayImage(imageUri, holder.image, imageLoaderOptions);           		
        	}	
            return convertView;
		}
	}

	/**
	 * Holds one list row; coordinates is already the formatted display string, not raw numbers.
	 */
	public class RowItem {
	    private String imagePath;
	    private String name;
	    private String type;
	    private String coordinates;
	    
	    public RowItem(String image_path, String name, String type, String coordinates) {
	        this.imagePath = image_path;
	        this.name = name;
	        this.type = type;
	        this.coordinates = coordinates;
	    }
	    public String getImagePath() {
	        return imagePath;
	    }
	    public void setImagePath(String string) {
	        this.imagePath = string;
	    }
	    public String getName() {
	        return name;
	    }
	    public void setName(String name) {
	        this.name = name;
	    }
	    public String getType() {
	        return type;
	    }
	    public void setType(String type) {
	        this.type = type;
	    }
	    public String getCoordinates() {
	        return coordinates;
	    }
	    public void setCoordinates(String coordinates) {
	        this.coordinates = coordinates;
	    }
	    @Override
	    public String toString() {
	        // ArrayAdapter uses toString as an item's text, so an item reads as its location name.
	        return name;
	    }
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
			
		int listID = parent.getId();
		// Only clicks from the list with id android.R.id.list are handled; any other source is
		// ignored.
		switch (listID) {
		case android.R.id.list:	
			
			//Move cursor to correct position
			Cursor c = ourCursor;
			// The cursor is still the one populate read, so position maps straight to the tapped
			// row.
			c.moveToPosition(position)	;
		
			//Send these values to the "MyLocation" activity
			Intent i = new Intent(getActivity(), MyLocation.class);		
			// These extras use the same keys that MyLocation reads from its intent.
			i.putExtra("_id", c.getInt(c.getColumnIndexOrThrow("_id")));
			i.putExtra("location_name", c.getString(c.getColumnIndexOrThrow("location_name")));		
			i.putExtra("location_image_path", c.getString(c.getColumnIndexOrThrow("location_image_path")));
			i.putExtra("location_type", c.getString(c.getColumnIndexOrThrow("location_type")));
			i.putExtra("location_notes", c.getString(c.getColumnIndexOrThrow("location_notes")));	
			i.putExtra("location_latitude", c.getDouble(c.getColumnIndexOrThrow("location_latitude")));
			i.putExtra("location_longitude", c.getDouble(c.getColumnIndexOrThrow("location_longitude")));
			startActivity(i);
			break;	
		}	
		
	}
    	
    @Override
    public void onDestroy(){
    	super.onDestroy();

    	//Destroy everything
    	if (ourCursor != null) {
    		// The cursor is closed before its helper, and both fields are set to null so the later
    		// null checks skip them.
    		ourCursor.close();
    		ourCursor = null;
    	}
    	if (dbHelper != null) { 
    		dbHelper.close();
    		dbHelper = null;
    	}
        // Frees the ad view's resources along with the fragment.
        if (mAdView !=null) mAdView.destroy();
   }
}
