/*
 * Shows one species from the fish guide and, below its common and Latin names, the user's logged
 * catches of that species. On each resume it reads the selected guide row id from preferences,
 * looks up the names through GuideDatabaseHelper, then filters the catch database by that species
 * name and turns each matching row into a RowItem drawn by the inner Adapter. The catch cursor
 * stays open in a field because a tap reads the whole record from it by list position and passes
 * it to MyFish. onDestroy closes that cursor and the catch database opened in onCreate.
 */
package com.garrevik.telegraph.fishing.australia.lite.guide;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.myfish.MyFish;

import java.util.ArrayList;
import java.util.List;

public class FishGuideFragment3 extends SherlockListFragment  implements AdapterView.OnItemClickListener {
		
	/**
	 * Common name from the guide lookup, also used as the catch filter; it is not reset, so a
	 * lookup that finds no row keeps the value from the previous resume.
	 */
	private  String species;
	private  String latinName;
	private TextView mNameText;
	private TextView mLatinNameText;
	/**
	 * Guide row id loaded by getSettings; 0 when nothing has been saved.
	 */
	private  long mRowId;
	/**
	 * Catch database, opened once in onCreate and kept open until onDestroy so the list cursor
	 * stays readable.
	 */
	private DatabaseHelper dbHelper = null;
	/**
	 * Current filtered catch cursor; replaced on every query and read again by onItemClick, so it
	 * must stay open while the list is shown.
	 */
	private Cursor ourCursor = null;
	LinearLayout listviewContainer, emptyContainer;
	
	/**
	 * Backing list for the adapter, rebuilt in cursor order so list position N is cursor row N.
	 */
	ArrayList<RowItem> rowItems;	
			
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.guide_fragment3, container, false);
		return view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Open a database connection so we can use it
		dbHelper = new DatabaseHelper(getActivity());
		dbHelper.openDataBase();
		
		rowItems = new ArrayList<RowItem>();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Must run before the lookup below, since mRowId selects the guide row.
		getSettings();
				
		// Get info about the fish stored previously for the text views
		GuideDatabaseHelper guideHelper = new GuideDatabaseHelper(getActivity());
		guideHelper.openDataBase();
		Cursor c = guideHelper.getSpeciesByID(mRowId);
		// Only the first row is read; the names are copied into fields so the guide cursor and
		// helper can be closed straight away.
		c.moveToFirst();
		if (c != null && c.getCount() > 0) {
			species = c.getString(c.getColumnIndexOrThrow("name"));
			latinName = c.getString(c.getColumnIndexOrThrow("latin_name"));
			
		}
		c.close();
		guideHelper.close();
		
		// Views are looked up here rather than in onCreateView; getView() is available because
		// onResume follows view creation.
		mNameText = (TextView) getView().findViewById(R.id.text_fish_name);
		mLatinNameText = (TextView) getView().findViewById(R.id.text_fish_latin_name);
		
		// Set the text views with correct information, or leave hidden if no data is present
		if (species != null) {
			mNameText.setText(species);
		}
		else {
			mNameText.setVisibility(View.GONE);
		}
		if (latinName != null) {
			mLatinNameText.setText(latinName);
			// Visibility is set explicitly because a previous resume may have hidden the Latin
			// name.
			mLatinNameText.setVisibility(View.VISIBLE);
		}
		else {
			mLatinNameText.setVisibility(View.GONE);
		}
			
		// getFilteredDatabaseQuery only appends, so without this clear each resume would duplicate
		// the rows.
		rowItems.clear();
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
	

	// Get all the fish from the database with the correct species
	private void getFilteredDatabaseQuery() {
		
		listviewContainer = (LinearLayout) getView().findViewById(R.id.listview_container);
		emptyContainer = (LinearLayout) getView().findViewById(R.id.empty_container);
		// Both containers stay hidden until the row count decides which one to show.
		emptyContainer.setVisibility(View.GONE);
						
		// The list is found through the activity by android.R.id.list, the id onItemClick switches
		// on.
		ListView myListView = (ListView) getActivity().findViewById(android.R.id.list);
		myListView.setOnItemClickListener(this);
						
		// Search for the correct fish
		StringBuilder whereClause = new StringBuilder();
		// A true base condition lets the species filter be appended with " and "; with no species
		// name every row with a positive _id is returned.
		whereClause.append("_id>0");
		ArrayList<String> selectionArgs = new ArrayList<String>();
		
		if (species != null && !species.equalsIgnoreCase("")) {
			whereClause.append(" and species=?");
			selectionArgs.add(species);
		}
		
		String where = whereClause.toString();
		// The where string and its argument array are both handed to the helper before
		// getFilteredFishCursor is called.
		dbHelper.setFilterWhere(where);
		
		// The clause has at most one placeholder, so this array holds zero or one value.
		String [] equals = new String[selectionArgs.size()];
		equals = selectionArgs.toArray(equals);
		dbHelper.setFilterEquals(equals);
				
		// Get a cursor of all the fish
		if (ourCursor != null) {
			ourCursor.close();
		}
		ourCursor = dbHelper.getFilteredFishCursor();
		ourCursor.moveToFirst();
		
    	String date = null;
    	String size = null;
    	double weightInKilos;
		
		// Add fish details into the array list
		Cursor c = ourCursor;
		int count = ourCursor.getCount();
		
		// The do-while reads before it advances, so it only runs when the cursor has at least one
		// row.
		if (count > 0) { 
		
			do {
				// Get the required fish details
				String species = c.getString(c.getColumnIndexOrThrow("species"));
				int dateYear = c.getInt(c.getColumnIndexOrThrow("date_year"));
				int dateMonth = c.getInt(c.getColumnIndexOrThrow("date_month"));
				int dateDay = c.getInt(c.getColumnIndexOrThrow("date_day"));
				int length = c.getInt(c.getColumnIndexOrThrow("length"));
				int weight = c.getInt(c.getColumnIndexOrThrow("weight"));
				String imagePath = c.getString(c.getColumnIndexOrThrow("image_path"));
				
				// Format the date
				 date = dateDay+"/"+(dateMonth+1)+"/"+dateYear;
				
				// Format the size
				weightInKilos = (double) weight /1000;
				// Later checks overwrite earlier ones: length 40 with weight 2500 gives "Size: 40
				// cm, 2.5 kg", length 0 gives "Size: 2.5 kg", weight 0 gives "Size: 40 cm", and
				// both 0 give "Size: ?".
				size = "Size: "+length+ " cm, " +weightInKilos+ " kg";			
				if (length == 0) {
					size = "Size: "+weightInKilos+ " kg";			
				}
				if (weight == 0) {
					size = "Size: "+length+ " cm";		
				}
				if (length == 0 && weight == 0) {
					size = "Size: ?";		
				}
				
				// Populate the list
				RowItem item = new RowItem(imagePath, species, size, date);
				// Items are appended in cursor order, which onItemClick relies on to map a
				// position back to a row.
				rowItems.add(item);	
							
			} while (ourCursor.moveToNext());
			
		}
				
		// Check that there are fish in the list, if not display text info to empty list
		if (count == 0) {
		
			// The adapter is removed so rows from an earlier resume are not left on screen when
			// the species now has no catches.
			rowItems.clear();
			myListView.setAdapter(null);
			listviewContainer.setVisibility(View.GONE);
			emptyContainer.setVisibility(View.VISIBLE);
			
		} else {
		
			listviewContainer.setVisibility(View.VISIBLE);
			// Adapter so that list can display the fish
			Adapter adapter = new Adapter( getActivity(), R.layout.myfish_menu_listview_layout, rowItems);
			adapter.notifyDataSetChanged();
			myListView.setAdapter(adapter);
		}
		
	}
	
	// Load the selected fish in the list
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		
		// Only clicks from the android list are handled; any other adapter id does nothing.
		switch (adapter.getId()) {
		    case android.R.id.list: {
		     
				// Get all the fish info
		    	Cursor c = ourCursor;
		    	// Position equals the cursor row because rowItems was built from ourCursor in
		    	// order; the cursor has not been replaced since the list was built.
		    	c.moveToPosition(position);
				        	
		        // Store the fish info for the next activity to use
		        Intent i = new Intent(getActivity(), MyFish.class);
		            
		        // Add all the fish details
		        i.putExtra("_id", c.getInt(c.getColumnIndexOrThrow("_id")));	        
		        // Every column of the record is copied as an extra, using getInt, getString or
		        // getDouble to match how MyFish receives it.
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
		        
		        // MyFish gets the data from the extras alone, so the cursor can be moved or closed
		        // afterwards.
		        startActivity(i);
		        
		        break;
		    }		     
		}
		
	}
	
	
	private void getSettings() {
		
		// Private preferences file shared by key with whatever stores the selected guide row.
		SharedPreferences getSavedData = getActivity().getSharedPreferences("GUIDE_DATA", Context.MODE_PRIVATE);
	    mRowId = getSavedData.getLong("mRowId", 0);
		
	}
	
	
	/**
	 * Display-only row values; the size and date are already formatted strings, and toString
	 * returns the species.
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
	    public void setImagePath(String imagePath) {
	        this.imagePath = imagePath;
	    }
	    public String getSpecies() {
	        return species;
	    }
	    public void setSpecies(String species) {
	        this.species = species;
	    }
	    public String getSize() {
	        return size;
	    }
	    public void setSize(String size) {
	        this.size = size;
	    }
	    public String getDate() {
	        return date;
	    }
	    public void setDate(String date) {
	        this.date = date;
	    }
	    
	    @Override
	    public String toString() {
	        return species;
	    }
	}
		
	
	/**
	 * Draws each RowItem into myfish_menu_listview_layout, with three text lines and a thumbnail.
	 */
	public class Adapter extends ArrayAdapter<RowItem> {
		
	    /**
	     * Kept to fetch the layout inflater service in getView.
	     */
	    Context context;

	    public Adapter(Context context, int resourceId, List<RowItem> items) {
	        super(context, resourceId, items);
	        this.context = context;
	    }

	    /**
	     * Caches the child views of an inflated row so recycled rows skip findViewById.
	     */
	    private class ViewHolder {
	        private TextView speciesTV = null;
	        private TextView sizeTV = null;
	        private TextView dateTV = null;
	        private ImageView image = null;
	    }
	    
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	    	ViewHolder holder;
	    	RowItem rowItem = getItem(position);
	    	LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	    	// A new row is inflated and its holder stored as the tag; a recycled row gets its
	    	// holder back from the tag.
	    	if (convertView == null) {
	    		// Inflated with a null parent, so the row's root layout params from the XML are
	    		// not applied.
	    		convertView = mInflater.inflate(R.layout.myfish_menu_listview_layout, null);

	    		holder = new ViewHolder();
	    		holder.speciesTV = (TextView) convertView.findViewById(R.id.list_text_1);
	    		holder.sizeTV = (TextView) convertView.findViewById(R.id.list_text_2);
	    		holder.dateTV = (TextView) convertView.findViewById(R.id.list_text_3);
	    		holder.image = (ImageView) convertView.findViewById(R.id.image);
	    		convertView.setTag(holder);

	    	} else {
	    		holder = (ViewHolder) convertView.getTag();
	    	}

	    	// All fields are set on every call because a recycled row still shows the previous
	    	// item's values.
	    	holder.speciesTV.setText(rowItem.getSpecies());
	    	holder.sizeTV.setText(rowItem.getSize());
	    	holder.dateTV.setText(rowItem.getDate());

	    	String imagePath = rowItem.getImagePath();
	    	// A non-empty path is loaded as a local file URI through the shared ImageLoader;
	    	// otherwise the placeholder is set so a recycled row does not keep another catch's
	    	// photo.
	    	if (imagePath != null && !imagePath.equals("")) {
	    		String imageUri = "file://" + rowItem.getImagePath();
	    		ImageLoader.getInstance().displayImage(imageUri, holder.image);
	    	} 
	    	else
	    		holder.image.setImageResource(R.drawable.ic_fishbones200);

	    	return convertView;

	    }
	}	
	    
	    
}
