package com.garrevik.telegraph.fishing.australia.lite;

import android.app.Application;

import com.garrevik.telegraph.fishing.australia.lite.helpers.DatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Runs before any screen: any activity may be the first one Android opens, and each needs the image
 * loader set up and both databases copied from assets on a new install.
 */
public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		// Each helper is closed straight after createDatabase. Screens make and open their own
		// helper whenever they need one.
		DatabaseHelper dbHelper = new DatabaseHelper(this);
		dbHelper.createDatabase();
		dbHelper.close();

		GuideDatabaseHelper guideHelper = new GuideDatabaseHelper(this);
		guideHelper.createDatabase();
		guideHelper.close();
	}
}
