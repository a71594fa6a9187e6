/*
 * Lists logged catches for the location name saved in the "MY_LOCATION_DATA" preferences, or all
 * catches when that name is empty, and opens a detail screen for a tapped catch. On each resume it
 * reads the name, builds a where clause with bound arguments, hands both to DatabaseHelper, and
 * turns each cursor row into a RowItem with formatted size and date text shown through the inner
 * Adapter. The cursor stays open after the list is built because item clicks read the full record
 * from it at the clicked position. The helper is opened in onCreate, and the cursor and helper are
 * closed in onDestroy.
 */
package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.myfish.MyFish;

import java.util.ArrayList;
import java.util.List;

public class MyLocationFragment3 extends SherlockListFragment implements AdapterView.OnItemClickListener {
	
	private DatabaseHelper dbHelper = null;
	private Cursor ourCursor = null;
	/**
	 * Created once in onCreate and refilled on every resume, so it must be cleared before each
	 * query.
	 */
	ArrayList<RowItem> rowItems;
	LinearLayout listviewContainer;
	LinearLayout emptyContainer;
	/**
	 * Empty string means no location filter; set by getSettings before each query.
	 */
	private String locationName;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout supplies the listview_container and empty_container views looked up
		// in getFilteredDatabaseQuery.
		return inflater.inflate(R.layout.locations_mylocation_fragment3, container, false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper stays open for the fragment's whole life, so every resume can query it
		// without reopening.
		dbHelper = new DatabaseHelper(getActivity());
	    dbHelper.openDataBase();
	    rowItems = new ArrayList<RowItem>();
	}
	
	@Override
    public void onResume() {
    	super.onResume();
    	// Without this, returning from the detail screen would append a second copy of every row.
    	rowItems.clear();
    	// Must run before the query, which reads locationName and would throw on a null name
    	// during the first resume.
    	getSettings();
    	getFilteredDatabaseQuery();    	
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cursor is closed before the helper that produced it.
		if (ourCursor != null) {
			ourCursor.close();
			ourCursor = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}	
	}
	
	private void getFilteredDatabaseQuery() {
		   
		// getView is non-null here because onResume only runs after onCreateView has returned the
		// layout.
		listviewContainer = (LinearLayout) getView().findViewById(R.id.listview_container);
		emptyContainer = (LinearLayout) getView().findViewById(R.id.empty_container);
    	// Resets to the list-visible state; switched back below when the query returns no rows.
    	emptyContainer.setVisibility(View.GONE);
    	listviewContainer.setVisibility(View.VISIBLE);
	    	
		// Looked up through the activity, so it finds the first view with this id anywhere in the
		// activity's hierarchy.
		ListView myListView = (ListView) getActivity().findViewById(android.R.id.list); 
		myListView.setOnItemClickListener(this);
		
		// An always-true base condition lets extra conditions be appended with " and " without
		// checking whether one came first.
		StringBuilder sb = new StringBuilder("_id>0");
		ArrayList<String> list = new ArrayList<String>();
		
		// For a saved name "Jetty" the clause becomes "_id>0 and location_name=?" with arguments
		// ["Jetty"]; an empty name leaves "_id>0" with no arguments.
		if (locationName.equalsIgnoreCase("")) {
			// All locations
		}
		else {
			sb.append(" and location_name=?");
		   	list.add(locationName);
		}
		
		String where = sb.toString();
		// The clause and its arguments are both stored on the helper before the cursor is
		// requested.
		dbHelper.setFilterWhere(where);
		
		String[] equals = new String[list.size()];
		equals = list.toArray(equals);
		dbHelper.setFilterEquals(equals);

		// Perform the query; the cursor of an earlier resume is closed first
		if (ourCursor != null) {
			ourCursor.close();
		}
		// Kept in a field rather than a local because onItemClick reads the clicked record from it
		// later.
		ourCursor = dbHelper.getFilteredFishCursor();
		
		int catchYear = -1;
		int catchMonth = -1;
		int catchDay = -1;
		int catchLength = -1;
		int catchWeight = -1;
		String catchImage;
		String catchSpecies;
		String catchWeightString;
		String catchSize;
		String catchDate;
		
		// The count check below stops the do-while from reading a row of an empty cursor.
		ourCursor.moveToFirst();
		Cursor cursor = ourCursor;
		int count = ourCursor.getCount();
						
		if (count > 0) {
			do { 
		        catchSpecies = cursor.getString(cursor.getColumnIndexOrThrow("species"));
		        catchYear = cursor.getInt(cursor.getColumnIndexOrThrow("date_year"));
		        catchMonth = cursor.getInt(cursor.getColumnIndexOrThrow("date_month"));
		        catchDay = cursor.getInt(cursor.getColumnIndexOrThrow("date_day"));
		        catchLength = cursor.getInt(cursor.getColumnIndexOrThrow("length"));
		        catchWeight = cursor.getInt(cursor.getColumnIndexOrThrow("weight"));
		        catchImage = cursor.getString(cursor.getColumnIndexOrThrow("image_path"));
		        // Months are stored zero-based
		        catchDate = catchDay + "/" + (catchMonth+1) + "/" + catchYear;
		        // Weight is stored in grams
		        catchWeightString = catchWeight / 1000.00 + "";
		        // For example length 45 and weight 2500 give "Size: 45 cm, 2.5 kg".
		        catchSize = "Size: " + catchLength + " cm, " + catchWeightString + " kg";
		        
			    // A zero is treated as not recorded; the checks run in order, so the last matching
			    // one wins and both zero gives "Size: ?".
			    if (catchLength == 0) {
			    	catchSize = "Size: " + catchWeightString + " kg";
			    }
			    if (catchWeight == 0) {
			    	catchSize = "Size: " + catchLength + " cm";
			    }
			    if (catchLength == 0 && catchWeight == 0) {
			    	catchSize = "Size: ?";
			    }
		        
		        // One item per cursor row in cursor order, which is what lets a list position
		        // index the cursor in onItemClick.
		        RowItem item = new RowItem(catchImage, catchSpecies, catchSize, catchDate);
		        rowItems.add(item);	        		          
	    
		    } while (ourCursor.moveToNext());
		}
				
		// With no rows the adapter is removed and the empty container replaces the list.
		if (count == 0) {
			rowItems.clear();
			myListView.setAdapter(null);
	    	listviewContainer.setVisibility(View.GONE);
	    	emptyContainer.setVisibility(View.VISIBLE);
		}			
		else {
			// A new adapter over the same rowItems list is set on every resume.
			Adapter adapter = new Adapter(getActivity(), R.layout.myfish_menu_listview_layout, rowItems);
		    adapter.notifyDataSetChanged();
	        myListView.setAdapter(adapter);
		}		
	}
	   
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
	    // Only the fragment's own list is handled; clicks from any other parent are ignored.
	    switch (parent.getId()) {
		case android.R.id.list: 			
        	Cursor c = ourCursor;
        	// Position pos is valid for the cursor because rowItems was built one item per row in
        	// cursor order.
        	c.moveToPosition(pos);
        	// Each column goes into its own extra under its column name, read with the getter for
        	// its type: ints for counts and measures, doubles for the coordinates and strings for
        	// the rest.
        	Intent i = new Intent(getActivity(), MyFish.class);				
			i.putExtra("_id", c.getInt(c.getColumnIndexOrThrow("_id")));
	        i.putExtra("favorite", c.getInt(c.getColumnIndexOrThrow("favorite")));
	        i.putExtra("image_path", c.getString(c.getColumnIndexOrThrow("image_path")));
	        i.putExtra("species", c.getString(c.getColumnIndexOrThrow("species")));
	        i.putExtra("time_hour", c.getInt(c.getColumnIndexOrThrow("time_hour")));
	        i.putExtra("time_minute", c.getInt(c.getColumnIndexOrThrow("time_minute")));
	        i.putExtra("date_year", c.getInt(c.getColumnIndexOrThrow("date_year")));
	        i.putExtra("date_month", c.getInt(c.getColumnIndexOrThrow("date_month")));
	        i.putExtra("date_day", c.getInt(c.getColumnIndexOrThrow("date_day")));
	        i.putExtra("rating", c.getInt(c.getColumnIndexOrThrow("rating")));
	        i.putExtra("length", c.getInt(c.getColumnIndexOrThrow("length")));
	        i.putExtra("weight", c.getInt(c.getColumnIndexOrThrow("weight")));
	        i.putExtra("location_name", c.getString(c.getColumnIndexOrThrow("location_name")));
	        i.putExtra("location_latitude", c.getDouble(c.getColumnIndexOrThrow("location_latitude")));
	        i.putExtra("location_longitude", c.getDouble(c.getColumnIndexOrThrow("location_longitude")));
	        i.putExtra("method", c.getString(c.getColumnIndexOrThrow("method")));
	        i.putExtra("bait_condition", c.getString(c.getColumnIndexOrThrow("bait_condition")));
	        i.putExtra("bait_type", c.getString(c.getColumnIndexOrThrow("bait_type")));
	        i.putExtra("bait_technique", c.getString(c.getColumnIndexOrThrow("bait_technique")));
	        i.putExtra("lure_type", c.getString(c.getColumnIndexOrThrow("lure_type")));
	        i.putExtra("lure_size", c.getString(c.getColumnIndexOrThrow("lure_size")));
	        i.putExtra("lure_technique", c.getString(c.getColumnIndexOrThrow("lure_technique")));
	        i.putExtra("net_type", c.getString(c.getColumnIndexOrThrow("net_type")));
	        i.putExtra("spear_type", c.getString(c.getColumnIndexOrThrow("spear_type")));
	        i.putExtra("pot_trap_type", c.getString(c.getColumnIndexOrThrow("pot_trap_type")));
	        i.putExtra("gear", c.getString(c.getColumnIndexOrThrow("gear")));
	        i.putExtra("rod_type", c.getString(c.getColumnIndexOrThrow("rod_type")));
	        i.putExtra("rod_length", c.getInt(c.getColumnIndexOrThrow("rod_length")));
	        i.putExtra("reel_type", c.getString(c.getColumnIndexOrThrow("reel_type")));
	        i.putExtra("reel_size", c.getString(c.getColumnIndexOrThrow("reel_size")));
	        i.putExtra("line_type", c.getString(c.getColumnIndexOrThrow("line_type")));
	        i.putExtra("line_strength", c.getInt(c.getColumnIndexOrThrow("line_strength")));
	        i.putExtra("leader_type", c.getString(c.getColumnIndexOrThrow("leader_type")));
	        i.putExtra("leader_length", c.getString(c.getColumnIndexOrThrow("leader_length")));
	        i.putExtra("leader_strength", c.getInt(c.getColumnIndexOrThrow("leader_strength")));
	        i.putExtra("rig_type", c.getString(c.getColumnIndexOrThrow("rig_type")));
	        i.putExtra("sinker_weight", c.getString(c.getColumnIndexOrThrow("sinker_weight")));
	        i.putExtra("hook_type", c.getString(c.getColumnIndexOrThrow("hook_type")));
	        i.putExtra("hook_size", c.getString(c.getColumnIndexOrThrow("hook_size")));
	        i.putExtra("caught_from", c.getString(c.getColumnIndexOrThrow("caught_from")));
	        i.putExtra("berley_used", c.getString(c.getColumnIndexOrThrow("berley_used")));
	        i.putExtra("tide", c.getString(c.getColumnIndexOrThrow("tide")));
	        i.putExtra("weather_temp", c.getInt(c.getColumnIndexOrThrow("weather_temp")));
	        i.putExtra("weather_conditions", c.getString(c.getColumnIndexOrThrow("weather_conditions")));
	        i.putExtra("weather_humidity", c.getInt(c.getColumnIndexOrThrow("weather_humidity")));
	        i.putExtra("wind_direction", c.getString(c.getColumnIndexOrThrow("wind_direction")));
	        i.putExtra("wind_strength", c.getInt(c.getColumnIndexOrThrow("wind_strength")));
	        i.putExtra("water_temp", c.getInt(c.getColumnIndexOrThrow("water_temp")));
	        i.putExtra("water_depth", c.getInt(c.getColumnIndexOrThrow("water_depth")));
	        i.putExtra("water_clarity", c.getString(c.getColumnIndexOrThrow("water_clarity")));
	        i.putExtra("air_pressure", c.getString(c.getColumnIndexOrThrow("air_pressure")));
	        i.putExtra("notes", c.getString(c.getColumnIndexOrThrow("notes")));
	        startActivity(i);
			break;			
		}
	}

	/**
	 * Binds RowItem text and a catch image to the row layout, caching child lookups in a view
	 * holder so recycled rows skip findViewById.
	 */
	public class Adapter extends ArrayAdapter<RowItem> {
	    
		Context context;
		
		public Adapter(Context context, int resourceId, List<RowItem> items) {
		    super(context, resourceId, items);
		    this.context = context;
		}
		
		/* private view holder class */
		private class ViewHolder {
		    private TextView speciesTV = null;
		    private TextView sizeTV = null;
		    private TextView dateTV = null;
			private ImageView image = null;	
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	
		    RowItem rowItem = getItem(position);	
		    
			// Fetched on each call from the context passed to the constructor.
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    ViewHolder holder;
		    
		    // A new row is inflated only when the list has no recycled view; the holder is stored
		    // as the view's tag and read back on reuse.
		    if (convertView == null) {
		        convertView = mInflater.inflate(R.layout.myfish_menu_listview_layout, null);
		        holder = new ViewHolder();
		        holder.speciesTV = (TextView) convertView.findViewById(R.id.list_text_1);
		        holder.sizeTV = (TextView) convertView.findViewById(R.id.list_text_2);
		        holder.dateTV = (TextView) convertView.findViewById(R.id.list_text_3);
		        holder.image = (ImageView) convertView.findViewById(R.id.image);
		        convertView.setTag(holder);
		    } 
		    else
		        holder = (ViewHolder) convertView.getTag();
	
	
		    // All three fields are set on every call because a recycled row still shows the values
		    // of the item it last held.
		    holder.speciesTV.setText(rowItem.getSpecies());
		    holder.sizeTV.setText(rowItem.getSize());
		    holder.dateTV.setText(rowItem.getDate());		    
		    
		    // The stored path is turned into a local file URI so the image loader reads the photo
		    // from storage.
		    String imageUri = "file://" + rowItem.getImagePath();
			ImageLoader il = ImageLoader.getInstance();
	    	// The fish-bones drawable shows while loading and when the URI is empty; loaded images
	    	// are cached in memory and on disc so scrolling back does not decode them again.
	    	DisplayImageOptions options =  new DisplayImageOptions.Builder()
	    		.showStubImage(R.drawable.ic_fishbones200)
	    		.showImageForEmptyUri(R.drawable.ic_fishbones200)
	    		.cacheInMemory()
	    		.cacheOnDisc()
	    		.build();
	    	il.displayImage(imageUri, holder.image, options);
			
		    return convertView;
		}
	}
	
	/**
	 * Holds the already formatted strings for one list row; toString gives the species, which is
	 * what ArrayAdapter shows when no custom view is used.
	 */
	public class RowItem {
		private String imagePath;
		private String species;
		private String size;
		private String date;
		
	    
	    public RowItem(String imagePath, String species, String size, String date) {
	    	this.imagePath = imagePath;
	    	this.species = species;
	        this.size = size;
	        this.date = date;
	    }
	    
	    public String getImagePath() {
	    	return imagePath;
	    }
	    
	    public void setImagePath(String value) {
	    	imagePath = value;
	    }	    

	    public String getSpecies() {
	    	return species;
	    }
	    
	    public void setSpecies(String value) {
	    	species = value;
	    }	    
	    
	    public String getSize() {
	    	return size;
	    }
	    
	    public void setSize(String value) {
	    	size = value;
	    }
	    
	    public String getDate() {
	    	return date;
	    }
	    
	    public void setDate(String value) {
	    	date = value;
	    }
	    
	    @Override
	    public String toString() {
	        return species;
	    }
	}
	
	/**
	 * A missing "name" key yields the empty default, which getFilteredDatabaseQuery treats as all
	 * locations.
	 */
	private void getSettings() {
    	SharedPreferences settings = getActivity().getSharedPreferences("MY_LOCATION_DATA", Context.MODE_PRIVATE);
    	locationName = settings.getString("name", "");      	
    }
}
