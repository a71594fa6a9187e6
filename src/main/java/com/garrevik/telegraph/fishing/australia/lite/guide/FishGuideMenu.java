/*
 * Shows a list of fish species read from a local guide database, narrowed by a category passed in
 * the launching intent and by text typed into the action bar search view, and opens a detail
 * screen for the tapped row. onCreate reads the category and any saved search text, then calls one
 * of four loaders; each loader closes the previous cursor, runs a query through
 * GuideDatabaseHelper, turns the rows into RowItem or SearchRowItem objects and installs a new
 * Adapter or SearchAdapter. The latest cursor stays open in ourCursor because onListItemClick
 * moves it to the tapped position to read the row id, so list order must match cursor order. A
 * banner ad is shown, with an image put in its place when it fails to load, and a list footer
 * button opens an upgrade dialog. The cursor and database helper are closed in onDestroy.
 */
package com.garrevik.telegraph.fishing.australia.lite.guide;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

import java.util.ArrayList;
import java.util.List;

public class FishGuideMenu extends SherlockListActivity implements View.OnClickListener {
	
	ImageLoader imageLoader;
	DisplayImageOptions imageLoaderOptions;
	AdView mAdView;
	ImageView adSubstitute;
    SearchView searchView;
    ActionBar actionBar;
    private ListView myListView;
    private ImageView noFish;
	
    /**
     * Starts as "All" but is overwritten in onCreate by the intent's "category" extra; "All" (any
     * case) selects the unfiltered queries, and any other value is passed to the helper as the
     * category filter.
     */
    private String category = "All";
    /**
     * Guards the footer being added to the list; it is set once the footer exists.
     */
    private boolean footerCreated = false;
    
    // Cursor and database helpers
    private GuideDatabaseHelper dbHelper = null;
    /**
     * Cursor from the most recent query; each loader closes it before replacing it, and it is kept
     * open afterwards so list clicks can read the "_id" of the tapped row.
     */
    private Cursor ourCursor = null;
    /**
     * Backing list for Adapter in browse mode; it is cleared and refilled by each browse loader.
     */
    ArrayList<RowItem> rowItems = new ArrayList<RowItem>();
    /**
     * Backing list for SearchAdapter in search mode; cleared and refilled by each search loader.
     */
    ArrayList<SearchRowItem> searchRowItems = new ArrayList<SearchRowItem>();
    
    /**
     * Current non-empty search text, or null when browsing; saved in onSaveInstanceState so a
     * recreated activity repeats the same search.
     */
    private String searchString = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.guide_fish_guide_menu);
        setTitle(R.string.reference_title);

		mAdView = (AdView) findViewById(R.id.ad);
		adSubstitute = (ImageView) findViewById(R.id.ad_substitute);
		// The substitute image stays hidden until the ad listener reports a failed load.
		adSubstitute.setVisibility(View.GONE);
		AdRequest adRequest1 = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest1);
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
		
		Intent i = getIntent();
		// The category is read straight from the intent and later used with equalsIgnoreCase, so
		// the launching intent must carry a "category" extra.
		category = i.getStringExtra("category");
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
    	
	    imageLoaderOptions = new DisplayImageOptions.Builder()
	    .cacheInMemory()
	    .cacheOnDisc()
	    .build();
	    
	    imageLoader = ImageLoader.getInstance();
		
		myListView = (ListView)findViewById(android.R.id.list);

		// The footer is added before any adapter is set on the list, and its button is routed to
		// this activity's onClick.
		if (footerCreated == false) {
			View footerView = getLayoutInflater().inflate(R.layout.listview_footer, myListView, false);
			myListView.addFooterView(footerView);
			Button footerButton = (Button) footerView.findViewById(R.id.footer_button);
			footerButton.setOnClickListener(this);
			footerButton.setText(R.string.upgrade_for_species_title);
			footerCreated = true;		
		}

        // Hidden unless a search finds nothing
        noFish = (ImageView)findViewById(R.id.noFish);
        noFish.setVisibility(View.GONE);
		
        // Display the records
        dbHelper = new GuideDatabaseHelper(this);
        // The database must be open before any of the four loaders below runs.
        dbHelper.openDataBase();
		
        // On a fresh start there is no saved bundle, so searchString stays null and the unfiltered
        // or category list is loaded.
        if (savedInstanceState != null) {
			searchString = savedInstanceState.getString("searchString");
		}
		
		// Picks one of four loaders: for example category "All" with saved text "bream" runs
		// doSearch("bream"), while category "Reef" with no saved text runs getSpeciesByCategory().
		if (searchString != null && !searchString.equals("")) {
			if (category.equalsIgnoreCase("All")) {
				doSearch(searchString);
			} else {
				doSearchByCategory(searchString, category);
			}
		} else {
			if (category.equalsIgnoreCase("All")) {
				getAllSpecies();
        	} else {
        		getSpeciesByCategory();
        	}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("searchString", searchString);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.menu_fish_guide_menu, menu);
		
		searchView = (SearchView) menu.findItem(R.id.search).getActionView();
	    SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
	        public boolean onQueryTextChange(String newText) {
				// Each keystroke reruns the query: non-empty text is stored and searched, while
				// clearing the box resets searchString to null and reloads the browse list for the
				// current category.
				if (!newText.equals("")) {
					searchString = newText;
					if (category.equalsIgnoreCase("All")) {
						doSearch(newText);
					} else {
						doSearchByCategory(newText, category);
					}
				} else {
					searchString = null;
					if (category.equalsIgnoreCase("All")) {
						getAllSpecies();
					} else {
						getSpeciesByCategory();
					}
				}
	            return true;
	        }
	
	        // Unlike onQueryTextChange, a non-empty submit leaves searchString as it is, and an
	        // empty submit reloads through getAllSpecies whatever the category.
	        public boolean onQueryTextSubmit(String query) {
	            if (!query.equals("")) {
					if (category.equalsIgnoreCase("All")) {
						doSearch(query);
					} else {
						doSearchByCategory(query, category);
					}
	            } else {
	            	searchString = null;
					getAllSpecies();
	            }
	            return true;
	        }
	    };
	    searchView.setOnQueryTextListener(queryTextListener);
		return true;
	}
	
	 @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including ids not handled below; the home button closes
        // this screen.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
                case android.R.id.home:
                    this.finish();
                    break;
                case R.id.menu_settings:
                    Intent intent = new Intent(this, PreferencesActivity.class);
	    			startActivity(intent);
               break;
               default:
                   break;
         }
         return true; 
    }

	
	/**
	 * Loads every species into browse rows; the do-while reads a row before testing for more, so
	 * the query must return at least one row.
	 */
	private void getAllSpecies() {
        rowItems.clear();
        noFish.setVisibility(View.GONE);
        myListView.setVisibility(View.VISIBLE);
		// The old cursor is closed before the field is replaced so only the newest query result
		// stays open.
		if (ourCursor != null) {ourCursor.close();}
		ourCursor = dbHelper.getGuide();
		ourCursor.moveToFirst();
		do {
			String species = ourCursor.getString(ourCursor.getColumnIndexOrThrow("name"));
			String imagePath = ourCursor.getString(ourCursor.getColumnIndexOrThrow("image"));
			int catchRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("catch_rating"));
			int eatRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("eat_rating"));
            RowItem item = new RowItem(imagePath, species, catchRating, eatRating);
            rowItems.add(item);
		} while (ourCursor.moveToNext());
		// A new adapter over the same rowItems list replaces whichever adapter was set, including
		// a SearchAdapter left by a search.
		Adapter adapter = new Adapter(this, R.layout.guide_menu_rows, rowItems);
		myListView.setAdapter(adapter);
	}
	
	/**
	 * Same as getAllSpecies but the query is filtered by the category field; it also needs at
	 * least one matching row because the loop reads before checking.
	 */
	private void getSpeciesByCategory() {
        rowItems.clear();
        noFish.setVisibility(View.GONE);
        myListView.setVisibility(View.VISIBLE);
		if (ourCursor != null) {ourCursor.close();}
		ourCursor = dbHelper.getSpeciesByCategory(category);
		ourCursor.moveToFirst();
		do {
			String species = ourCursor.getString(ourCursor.getColumnIndexOrThrow("name"));
			String imagePath = ourCursor.getString(ourCursor.getColumnIndexOrThrow("image"));
			int catchRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("catch_rating"));
			int eatRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("eat_rating"));
            RowItem item = new RowItem(imagePath, species, catchRating, eatRating);
            rowItems.add(item);
		} while (ourCursor.moveToNext());
		Adapter adapter = new Adapter(this, R.layout.guide_menu_rows, rowItems);
		myListView.setAdapter(adapter);
	}
	
    /**
     * Searches all species for the query; unlike the browse loaders it checks the row count first,
     * so an empty result hides the list and shows the noFish image instead of reading rows.
     */
    private void doSearch(String query) {
    	searchRowItems.clear();
        if (ourCursor != null) {ourCursor.close();}
        ourCursor = dbHelper.searchGuide(query);
        ourCursor.moveToFirst();
        int count = ourCursor.getCount();
        if (count > 0) {
            noFish.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
        	do {
        		String imagePath = ourCursor.getString(ourCursor.getColumnIndexOrThrow("image"));
        		String species = ourCursor.getString(ourCursor.getColumnIndexOrThrow("name"));
        		String otherNames = ourCursor.getString(ourCursor.getColumnIndexOrThrow("other_names"));
        		// Keeps only the alternative names that matched, so the row shows why it was
        		// found.
        		String filtered = getFilteredOtherName(otherNames, query);
    			int catchRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("catch_rating"));
    			int eatRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("eat_rating"));
    			SearchRowItem item = new SearchRowItem(imagePath, species, filtered, catchRating, eatRating);
    			searchRowItems.add(item);
        	}
        	while (ourCursor.moveToNext());
        	// Search rows use their own layout and adapter, which add a second text line for the
        	// matched names.
        	SearchAdapter adapter = new SearchAdapter(this, R.layout.guide_menu_search_rows, searchRowItems);
        	myListView.setAdapter(adapter);
        } else {
            noFish.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Same as doSearch but restricted to the given category; the parameter shadows the category
     * field and is what the query uses.
     */
    private void doSearchByCategory(String query, String category) {
    	searchRowItems.clear();
        if (ourCursor != null) {ourCursor.close();}
        ourCursor = dbHelper.searchGuideByCategory(query, category);
        ourCursor.moveToFirst();
        int count = ourCursor.getCount();
        if (count > 0) {
            noFish.setVisibility(View.GONE);
            myListView.setVisibility(View.VISIBLE);
        	do {
        		String imagePath = ourCursor.getString(ourCursor.getColumnIndexOrThrow("image"));
        		String species = ourCursor.getString(ourCursor.getColumnIndexOrThrow("name"));
        		String otherNames = ourCursor.getString(ourCursor.getColumnIndexOrThrow("other_names"));
        		String filtered = getFilteredOtherName(otherNames, query);
    			int catchRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("catch_rating"));
    			int eatRating = ourCursor.getInt(ourCursor.getColumnIndexOrThrow("eat_rating"));
    			SearchRowItem item = new SearchRowItem(imagePath, species, filtered, catchRating, eatRating);
    			searchRowItems.add(item);
        	}
        	while (ourCursor.moveToNext());
        	SearchAdapter adapter = new SearchAdapter(this, R.layout.guide_menu_search_rows, searchRowItems);
        	myListView.setAdapter(adapter);
        } else {
            noFish.setVisibility(View.VISIBLE);
            myListView.setVisibility(View.GONE);
        }
    }
    
    // Keeps only the other names that contain the query, joined by ", "
    private String getFilteredOtherName(String otherNames, String query) {
    
    	// The column must not be null because split is called on it; names are expected to be
    	// separated by ", ".
    	String[] splits = otherNames.split(", ");
		StringBuilder sb = new StringBuilder();
		for(String s: splits){
		   // Matching ignores case: otherNames "Silver Bream, Black Bream, Tarwhine" with query
		   // "bream" appends "Silver Bream, " and "Black Bream, ".
		   if(s.toLowerCase().contains(query.toLowerCase())){
		        sb.append(s + ", ");
		   }
		}
		String result = sb.toString();
		// Every appended piece ends with ", ", so dropping the last two characters removes the
		// trailing separator, giving "Silver Bream, Black Bream" in the example; with no match the
		// empty string is returned as is.
		if (result.length() > 2) {
			result = result.substring(0, result.length()-2);
		}
		return result;
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Get the cursor, positioned to the corresponding row in the Adapter
		Cursor c = ourCursor;
		// Row positions equal cursor positions because the loaders add one item per cursor row in
		// cursor order.
		c.moveToPosition(position);
		
		Intent i = new Intent(this, FishGuideActivity.class);
		// The detail activity receives the database "_id" of the tapped species under the "rowID"
		// key.
		i.putExtra("rowID",c.getInt(c.getColumnIndexOrThrow("_id")));
		startActivity(i);
		
	}
 
	@Override
	public void onPause() {
		super.onPause();
		// The ad is paused and resumed with the activity's lifecycle.
		if (mAdView != null) {mAdView.pause();}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mAdView != null) {mAdView.resume();}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mAdView != null) {mAdView.destroy();}
		// Releases the last query cursor and then the database helper; fields are nulled so they
		// are not closed twice.
		if (ourCursor != null) {
			ourCursor.close();
			ourCursor = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onClick(View v) {
		
		// Only the footer button is handled; other views passed here do nothing.
		switch (v.getId()) {
		case R.id.footer_button:
			showUpgradeDialog();
			break;
		default:
			break;
	
		}
	}
	
	/**
	 * Builds a two-button dialog: the positive button dismisses it and opens the full app's store
	 * page through an ACTION_VIEW intent, the negative button only dismisses it.
	 */
	private void showUpgradeDialog() {
	    final AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
	    confirmDialog.setTitle(R.string.get_more_species_title);
	    confirmDialog.setMessage(getResources().getString(R.string.upgrade_for_species_message));
	    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "UPGRADE", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            confirmDialog.cancel();
	            Intent intent = new Intent(Intent.ACTION_VIEW);
	            intent.setData(Uri.parse("market://details?id=com.garrevik.telegraph.fishing.australia"));
	            startActivity(intent);
	        }
	    });
	    confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "NO", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	            confirmDialog.cancel();
	        }
	    });
	    confirmDialog.show();
	}
    
    /**
     * Binds RowItem objects to the guide_menu_rows layout, reusing recycled row views through a
     * ViewHolder stored in the view's tag.
     */
    public class Adapter extends ArrayAdapter<RowItem> {
		Context context;

		public Adapter(Context context, int resourceId, List<RowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/*private view holder class*/
		private class ViewHolder {
			TextView txtSpecies;
			ImageView icon;
			ImageView catchRating;
			ImageView eatRating;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			RowItem rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row view is inflated only when the list offers none to recycle; otherwise the
			// child views found earlier are taken from the tag without searching again.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guide_menu_rows, null);
				holder = new ViewHolder();
				holder.txtSpecies = (TextView) convertView.findViewById(R.id.text1);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.catchRating = (ImageView) convertView.findViewById(R.id.catchRating);
				holder.eatRating = (ImageView) convertView.findViewById(R.id.eatRating);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			holder.txtSpecies.setText(rowItem.getSpecies());

			// Catch ratings 0 to 5 pick the matching star drawable; any other value sets no image,
			// so a recycled row keeps the image it showed before.
			int catching = rowItem.getCatchRating();
			switch (catching) {
			case 0:
				holder.catchRating.setImageResource(R.drawable.ic_stars0);
				break;
			case 1:
				holder.catchRating.setImageResource(R.drawable.ic_stars1);
				break;
			case 2:
				holder.catchRating.setImageResource(R.drawable.ic_stars2);
				break;
			case 3:
				holder.catchRating.setImageResource(R.drawable.ic_stars3);
				break;
			case 4:
				holder.catchRating.setImageResource(R.drawable.ic_stars4);
				break;
			case 5:
				holder.catchRating.setImageResource(R.drawable.ic_stars5);
				break;
			default:
				break;
			}
			
			// Eat ratings use the same 0 to 5 star mapping, and 666 selects the toxic icon; other
			// values leave the previous image.
			int eating = rowItem.getEatRating();
			switch (eating) {
			case 0:
				holder.eatRating.setImageResource(R.drawable.ic_stars0);
				break;
			case 1:
				holder.eatRating.setImageResource(R.drawable.ic_stars1);
				break;
			case 2:
				holder.eatRating.setImageResource(R.drawable.ic_stars2);
				break;
			case 3:
				holder.eatRating.setImageResource(R.drawable.ic_stars3);
				break;
			case 4:
				holder.eatRating.setImageResource(R.drawable.ic_stars4);
				break;
			case 5:
				holder.eatRating.setImageResource(R.drawable.ic_stars5);
				break;
			case 666:
				holder.eatRating.setImageResource(R.drawable.ic_rating_toxic_small);
				break;
			default:
				break;
			}
			
			String imagePath = rowItem.getImageId();
			if (imagePath == null || imagePath.equals("")) {
				holder.icon.setImageResource(R.drawable.ic_fishbones200);
			} else {
				String imageUri = "assets://guide_images/" + rowItem.getImageId() + ".jpg";
				imageLoader.displayImage(imageUri, holder.icon, imageLoaderOptions);
			}

			return convertView;
		}
	}
    
    /**
     * Data for one browse row, built by the browse loaders from the name, image, catch_rating and
     * eat_rating columns; toString returns the species name.
     */
    public class RowItem {
		private String imagePath;
		private String species;
		private int catchRating;
		private int eatRating;

		public RowItem(String imagePath, String species, int catchRating, int eatRating) {
			this.imagePath = imagePath;
			this.species = species;
			this.catchRating = catchRating;
			this.eatRating = eatRating;
		}

		public String getImageId() {
			return imagePath;
		}

		public void setImageId(String imageId) {
			this.imagePath = imageId;
		}

		public String getSpecies() {
			return species;
		}

		public void setSpecies(String species) {
			this.species = species;
		}

		public int getCatchRating() {
			return catchRating;
		}

		public void setCatchRating(int rating) {
			this.catchRating = rating;
		}
		
		public int getEatRating() {
			return eatRating;
		}

		public void setEatRating(int rating) {
			this.eatRating = rating;
		}

		@Override
		public String toString() {
			return species;
		}

	}
    
    /**
     * Binds SearchRowItem objects to the guide_menu_search_rows layout, with the same view reuse,
     * rating and image rules as Adapter plus a second text line.
     */
    public class SearchAdapter extends ArrayAdapter<SearchRowItem> {
		Context context;

		public SearchAdapter(Context context, int resourceId, List<SearchRowItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/*private view holder class*/
		private class SearchViewHolder {
			TextView txtSpecies;
			TextView txtOtherNames;
			ImageView icon;
			ImageView catchRating;
			ImageView eatRating;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			SearchViewHolder holder = null;
			SearchRowItem rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.guide_menu_search_rows, null);
				holder = new SearchViewHolder();
				holder.txtSpecies = (TextView) convertView.findViewById(R.id.text1);
				holder.txtOtherNames = (TextView) convertView.findViewById(R.id.text2);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.catchRating = (ImageView) convertView.findViewById(R.id.catchRating);
				holder.eatRating = (ImageView) convertView.findViewById(R.id.eatRating);
				convertView.setTag(holder);
			} else
				holder = (SearchViewHolder) convertView.getTag();

			holder.txtSpecies.setText(rowItem.getSpecies());
			// Shows the matched names produced by getFilteredOtherName, not the full other_names
			// column.
			holder.txtOtherNames.setText(rowItem.getOtherNames());

			int catching = rowItem.getCatchRating();
			switch (catching) {
			case 0:
				holder.catchRating.setImageResource(R.drawable.ic_stars0);
				break;
			case 1:
				holder.catchRating.setImageResource(R.drawable.ic_stars1);
				break;
			case 2:
				holder.catchRating.setImageResource(R.drawable.ic_stars2);
				break;
			case 3:
				holder.catchRating.setImageResource(R.drawable.ic_stars3);
				break;
			case 4:
				holder.catchRating.setImageResource(R.drawable.ic_stars4);
				break;
			case 5:
				holder.catchRating.setImageResource(R.drawable.ic_stars5);
				break;
			default:
				break;
			}
			
			// Same eat rating mapping as in Adapter, where 666 selects the toxic icon and values
			// outside those cases leave the previous image.
			int eating = rowItem.getEatRating();
			switch (eating) {
			case 0:
				holder.eatRating.setImageResource(R.drawable.ic_stars0);
				break;
			case 1:
				holder.eatRating.setImageResource(R.drawable.ic_stars1);
				break;
			case 2:
				holder.eatRating.setImageResource(R.drawable.ic_stars2);
				break;
			case 3:
				holder.eatRating.setImageResource(R.drawable.ic_stars3);
				break;
			case 4:
				holder.eatRating.setImageResource(R.drawable.ic_stars4);
				break;
			case 5:
				holder.eatRating.setImageResource(R.drawable.ic_stars5);
				break;
			case 666:
				holder.eatRating.setImageResource(R.drawable.ic_rating_toxic_small);
				break;
			default:
				break;
			}
			
			// Same image rule as Adapter: the placeholder when the name is null or empty,
			// otherwise a JPEG under guide_images in the assets.
			String imagePath = rowItem.getImageId();
			if (imagePath == null || imagePath.equals("")) {
				holder.icon.setImageResource(R.drawable.ic_fishbones200);
			} else {
				String imageUri = "assets://guide_images/" + rowItem.getImageId() + ".jpg";
				imageLoader.displayImage(imageUri, holder.icon, imageLoaderOptions);
			}

			return convertView;
		}
	}
    
    /**
     * Data for one search row; otherNames holds the filtered, comma-joined matches rather than the
     * full column, and toString returns the species name.
     */
    public class SearchRowItem {
		private String imagePath;
		private String species;
		private String otherNames;
		private int catchRating;
		private int eatRating;

		public SearchRowItem(String imagePath, String species, String otherNames, int catchRating, int eatRating) {
			this.imagePath = imagePath;
			this.species = species;
			this.otherNames = otherNames;
			this.catchRating = catchRating;
			this.eatRating = eatRating;
		}

		public String getImageId() {
			return imagePath;
		}

		public void setImageId(String imageId) {
			this.imagePath = imageId;
		}

		public String getSpecies() {
			return species;
		}

		public void setSpecies(String species) {
			this.species = species;
		}

		public String getOtherNames() {
			return otherNames;
		}

		public void setOtherNames(String otherNames) {
			this.otherNames = otherNames;
		}

		public int getCatchRating() {
			return catchRating;
		}

		public void setCatchRating(int rating) {
			this.catchRating = rating;
		}
		
		public int getEatRating() {
			return eatRating;
		}

		public void setEatRating(int rating) {
			this.eatRating = rating;
		}

		@Override
		public String toString() {
			return species;
		}

	}

}
