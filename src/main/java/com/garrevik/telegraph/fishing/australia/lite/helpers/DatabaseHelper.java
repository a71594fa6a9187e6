/*
 * Stores a user's fish catches, saved locations, and bait and lure type lists in one SQLite file,
 * and hands back query results as cursors. On first use createDatabase tries to open the file. If
 * that fails, it lets the helper create an empty file and then overwrites it with the same-named
 * file from the app's assets, so all tables come from that copied file. openDataBase must then be
 * called to set dbSqlite, which every query, insert, update and delete method below uses; before
 * that those methods throw NullPointerException. The filter and sort fields hold state set by the
 * setters and read later by the two fish cursor methods.
 */
package com.garrevik.telegraph.fishing.australia.lite.helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Extends SQLiteOpenHelper only for its file creation and close handling; onCreate and onUpgrade
 * are empty, so no table is built or migrated here.
 */
public class DatabaseHelper extends SQLiteOpenHelper{

	//bait types table
	public static final String BAIT_TABLE_NAME = "bait_type";
	/**
	 * Shared row-id column for the bait and lure tables, and also used by deleteMyFish and
	 * deleteMyLocation; it works there because KEY_MYFISH_ROWID and KEY_LOCATIONS_ROWID hold the
	 * same "_id" string.
	 */
	public static final String KEY_ROWID = "_id";
	/**
	 * Name column of the bait table, also its sort key in getBaitTypes.
	 */
	public static final String KEY_BAIT_NAME = "bait_name";
	
	//lure types table
	public static final String LURE_TABLE_NAME = "lure_type";
	/**
	 * Name column of the lure table, also its sort key in getLureTypes.
	 */
	public static final String KEY_LURE_NAME = "lure_name";

	//my fish table
	public static final String MYFISH_TABLE_NAME = "my_fish";
	/**
	 * createFishEntry and updateCatch put literal column strings, not these constants, so renaming
	 * a constant here means changing those literals too or the two will no longer match.
	 */
	public static final String KEY_MYFISH_ROWID = "_id";
	public static final String KEY_MYFISH_FAVORITE = "favorite";
	public static final String KEY_MYFISH_IMAGE_PATH = "image_path";
	public static final String KEY_MYFISH_INTERNET_IMAGE_PATH = "internet_image_path";
	public static final String KEY_MYFISH_SPECIES = "species";
	public static final String KEY_MYFISH_TIME_HOUR = "time_hour";
	public static final String KEY_MYFISH_TIME_MINUTE = "time_minute";
	public static final String KEY_MYFISH_DATE_YEAR = "date_year";
	public static final String KEY_MYFISH_DATE_MONTH = "date_month";
	public static final String KEY_MYFISH_DATE_DAY = "date_day";
	public static final String KEY_MYFISH_RATING = "rating";
	public static final String KEY_MYFISH_LENGTH = "length";
	public static final String KEY_MYFISH_WEIGHT = "weight";
	public static final String KEY_MYFISH_LOCATION_NAME = "location_name";
	/**
	 * Holds the same string as KEY_LOCATION_LATITUDE, so both tables use identical coordinate
	 * column names.
	 */
	public static final String KEY_MYFISH_LOCATION_LATITUDE = "location_latitude";
	public static final String KEY_MYFISH_LOCATION_LONGITUDE = "location_longitude";
	public static final String KEY_MYFISH_METHOD = "method";
	public static final String KEY_MYFISH_BAIT_TYPE = "bait_type";
	public static final String KEY_MYFISH_BAIT_CONDITION = "bait_condition";
	public static final String KEY_MYFISH_BAIT_TECHNIQUE = "bait_technique";
	public static final String KEY_MYFISH_LURE_TYPE = "lure_type";
	public static final String KEY_MYFISH_LURE_SIZE = "lure_size";
	public static final String KEY_MYFISH_LURE_TECHNIQUE = "lure_technique";
	public static final String KEY_MYFISH_NET_TYPE = "net_type";
	public static final String KEY_MYFISH_SPEAR_TYPE = "spear_type";
	public static final String KEY_MYFISH_POT_TRAP_TYPE = "pot_trap_type";
	public static final String KEY_MYFISH_GEAR = "gear";
	public static final String KEY_MYFISH_ROD_TYPE = "rod_type";
	public static final String KEY_MYFISH_ROD_LENGTH = "rod_length";
	public static final String KEY_MYFISH_REEL_TYPE = "reel_type";
	public static final String KEY_MYFISH_REEL_SIZE = "reel_size";
	public static final String KEY_MYFISH_LINE_TYPE = "line_type";
	public static final String KEY_MYFISH_LINE_STRENGTH = "line_strength";
	public static final String KEY_MYFISH_LEADER_TYPE = "leader_type";
	public static final String KEY_MYFISH_LEADER_LENGTH = "leader_length";
	public static final String KEY_MYFISH_LEADER_STRENGTH = "leader_strength";
	public static final String KEY_MYFISH_RIG_TYPE = "rig_type";
	public static final String KEY_MYFISH_SINKER_WEIGHT = "sinker_weight";
	public static final String KEY_MYFISH_HOOK_TYPE = "hook_type";
	public static final String KEY_MYFISH_HOOK_SIZE = "hook_size";
	public static final String KEY_MYFISH_CAUGHT_FROM = "caught_from";
	public static final String KEY_MYFISH_BERLEY_USED = "berley_used";
	public static final String KEY_MYFISH_TIDE = "tide";
	public static final String KEY_MYFISH_WEATHER_TEMP = "weather_temp";
	public static final String KEY_MYFISH_WEATHER_CONDITIONS = "weather_conditions";
	public static final String KEY_MYFISH_WEATHER_HUMIDITY = "weather_humidity";
	public static final String KEY_MYFISH_WIND_DIRECTION = "wind_direction";
	public static final String KEY_MYFISH_WIND_STRENGTH = "wind_strength";
	public static final String KEY_MYFISH_WATER_TEMP = "water_temp";
	public static final String KEY_MYFISH_WATER_DEPTH = "water_depth";
	public static final String KEY_MYFISH_WATER_CLARITY = "water_clarity";
	public static final String KEY_MYFISH_AIR_PRESSURE = "air_pressure";
	public static final String KEY_MYFISH_NOTES = "notes";
	/**
	 * Written together with facebook_shared by the two share-update methods, which set both
	 * columns in one statement.
	 */
	public static final String KEY_MYFISH_PUBLIC = "public";
	public static final String KEY_MYFISH_FACEBOOK_SHARED = "facebook_shared";
	
	//my locations table
	public static final String LOCATIONS_TABLE_NAME = "my_locations";
	public static final String KEY_LOCATIONS_ROWID = "_id";
	public static final String KEY_LOCATION_NAME = "location_name";
	public static final String KEY_LOCATION_IMAGE_PATH = "location_image_path";
	public static final String KEY_LOCATION_LATITUDE = "location_latitude";
	public static final String KEY_LOCATION_LONGITUDE = "location_longitude";
	public static final String KEY_LOCATION_WEATHER_SOURCE = "location_weather_source";
	public static final String KEY_LOCATION_TYPE = "location_type";
	public static final String KEY_LOCATION_NOTES = "location_notes";

	/**
	 * Selection clause for getFilteredFishCursor, with each ? filled in order from filterEquals;
	 * null means no WHERE clause.
	 */
	private String filterWhere;
	/**
	 * Bound values for the ? marks in filterWhere; the count must match the number of placeholders
	 * or the query fails.
	 */
	private String[] filterEquals;
	/**
	 * ORDER BY text for both fish cursor methods; null leaves the row order to SQLite.
	 */
	private String sortBy;
	
	//database path constant and file name constants
    private static String DATABASE_PATH = "";
    /**
     * The same name is used for the helper's own file, the file DBExists opens, and the asset that
     * copyDBFromResource reads.
     */
    private static final String DATABASE_NAME = "user_db.mp3";
    /**
     * Version 1 is passed to the helper; because onUpgrade is empty, raising it would run no
     * migration.
     */
    private static final int SCHEMA_VERSION = 1;
	
	/**
	 * Used only to open the asset in copyDBFromResource.
	 */
	private final Context myContext; 

    //database variables to hold the opened database
    public SQLiteDatabase dbSqlite;
	
    /**
     * Builds the folder path from the app data directory: a dataDir of "/data/data/x" gives
     * "/data/data/x/databases/", so the full file path becomes
     * "/data/data/x/databases/user_db.mp3".
     */
    public DatabaseHelper(Context context) { 
        super(context, DATABASE_NAME, null, SCHEMA_VERSION);
        DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
        this.myContext = context;
    }
    
	/**
	 * Left empty because the tables arrive in the copied asset file, not from SQL run here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * Empty, so a version change leaves the existing file and its tables untouched.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Call this before openDataBase on a fresh install; otherwise openDataBase fails because no
	 * file exists yet at the path.
	 */
	public void createDatabase()
	{
		createDB();
	}
	
	//on first run, replace the empty database with the blank one shipped in assets
	private void createDB()
	{
		// Existence is tested by actually opening the file, so a file that exists but cannot be
		// opened counts as missing and is overwritten.
		boolean dbExist = DBExists();
		
		if(!dbExist)
		{
			// Lets the helper create the databases folder and an empty file so that the
			// FileOutputStream in the copy step has a directory to write into; closing first
			// releases the file before it is replaced.
			this.getWritableDatabase();
			this.close();
			
			// Overwrites the empty file byte for byte, so the file's contents are exactly the
			// asset's.
			copyDBFromResource();
		}
	}
	
	/**
	 * Returns true only when the read-write open succeeds; an SQLiteException is logged and leads
	 * to false, and any handle opened is closed before returning.
	 */
	private boolean DBExists()
	{
		SQLiteDatabase tempDB = null;
		
		try
		{
			String myPath = DATABASE_PATH + DATABASE_NAME;
			tempDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
			// Sets the locale on this short-lived handle only; the handle is closed just below.
			tempDB.setLocale(Locale.getDefault());
		}
		catch(SQLiteException e)
		{
			Log.e("SqlHelper", "USER database not found");
		}
		
		if(tempDB != null)
		{
			tempDB.close();
		}
		
		return tempDB != null ? true : false;
	}
	
    /**
     * Copies the asset in 1024-byte chunks until read returns 0 or -1. For a 2500-byte asset it
     * writes 1024, 1024 and 452 bytes, then read returns -1 and the loop ends.
     */
    private void copyDBFromResource()
    {
    	String dbFilePath = DATABASE_PATH + DATABASE_NAME;
    	
    	try
    	{
    		InputStream inputStream = myContext.getAssets().open(DATABASE_NAME);
    		OutputStream outStream = new FileOutputStream(dbFilePath);
    		
    		byte[] buffer = new byte[1024];
    		int length;
    		
    		while((length = inputStream.read(buffer)) > 0)
    		{
    			outStream.write(buffer, 0, length);
    		}
    		
    		outStream.flush();
    		outStream.close();
    		inputStream.close();
    		
    		Log.e("Database", "Blank USER DATABASE copied from assets.");
    	}
    	catch(IOException e)
    	{
    		// Wraps the IOException in an Error, which is unchecked, so callers are not forced to
    		// catch it and a failed copy stops the caller unless something catches Error.
    		throw new Error("Problem copying USER database from resource file.");
    	}
    }
    
    
    /**
     * Opens its own read-write handle directly by path rather than through getWritableDatabase,
     * and stores it in dbSqlite for all later calls; a missing file raises an SQLiteException, a
     * subclass of the declared SQLException.
     */
    public void openDataBase() throws SQLException
    {
    	String myPath = DATABASE_PATH + DATABASE_NAME;
    	dbSqlite = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }
    
    /**
     * Closes the directly opened handle first, then the helper's own handle, since the two are
     * separate connections.
     */
    @Override
    public synchronized void close()
    {
    	if(dbSqlite != null)
    	{
    		dbSqlite.close();
    	}
    	
    	super.close();
    }

	/**
	 * Maps 55 positional arguments to the columns of the fish table and inserts one row, returning
	 * the new row id, or -1 when the insert fails. Many parameters share a type, so swapping two
	 * of them at a call site still compiles and stores the values in the wrong columns.
	 */
	public long createFishEntry(int newFishFavorite, String newFishImagePath, String newFishInternetImagePath, String newFishSpecies, int newFishTimeHour, int newFishTimeMinute, 
							    int newFishDateYear, int newFishDateMonth, int newFishDateDay, int newFishRating, int newFishLength, int newFishWeight, 
							    String newFishLocationName, double newFishLocationLatitude, double newFishLocationLongitude, String newFishMethod, String newFishBaitType, String newFishBaitCondition, 
							    String newFishBaitTechnique, String newFishLureType, String newFishLureSize, String newFishLureTechnique, String newFishNetType, String newFishSpearType, 
							    String newFishPotTrapType, String newFishGear, String newFishRodType, int newFishRodLength, String newFishReelType, String newFishReelSize, 
							    String newFishLineType, int newFishLineStrength, String newFishLeaderType, String newFishLeaderLength, int newFishLeaderStrength, 
							    String newFishRigType, String newFishSinkerWeight, String newFishHookType, String newFishHookSize, String newFishCaughtFrom, String newFishBerleyUsed,
							    String newFishTide, int newFishWeatherTemp, String newFishWeatherConditions, int newFishWeatherHumidity, String newFishWindDirection, int newFishWindStrength, 
							    int newFishWaterTemp, int newFishWaterDepth, String newFishWaterClarity, String newFishAirPressure, String newFishNotes, int newFishIsPublic, int newFishIsFacebookShared) 
	{
		// The extra brace block only groups the puts; each put uses the literal column name, not
		// the matching KEY_MYFISH constant.
		ContentValues cv = new ContentValues();
		{
			cv.put("favorite", newFishFavorite);
			cv.put("image_path", newFishImagePath);
			cv.put("internet_image_path", newFishInternetImagePath);
			cv.put("species", newFishSpecies);
			cv.put("time_hour", newFishTimeHour);
			cv.put("time_minute", newFishTimeMinute);
			cv.put("date_year", newFishDateYear);
			cv.put("date_month", newFishDateMonth);
			cv.put("date_day", newFishDateDay);
			cv.put("rating", newFishRating);
			cv.put("length", newFishLength);
			cv.put("weight", newFishWeight);
			cv.put("location_name", newFishLocationName);
			cv.put("location_latitude", newFishLocationLatitude);
			cv.put("location_longitude", newFishLocationLongitude);
			cv.put("method", newFishMethod);
			cv.put("bait_type", newFishBaitType);
			cv.put("bait_condition", newFishBaitCondition);
			cv.put("bait_technique", newFishBaitTechnique);
			cv.put("lure_type", newFishLureType);
			cv.put("lure_size", newFishLureSize);
			cv.put("lure_technique", newFishLureTechnique);
			cv.put("net_type", newFishNetType);
			cv.put("spear_type", newFishSpearType);
			cv.put("pot_trap_type", newFishPotTrapType);
			cv.put("gear", newFishGear);
			cv.put("rod_type", newFishRodType);
			cv.put("rod_length", newFishRodLength);
			cv.put("reel_type", newFishReelType);
			cv.put("reel_size", newFishReelSize);
			cv.put("line_type", newFishLineType);
			cv.put("line_strength", newFishLineStrength);
			cv.put("leader_type", newFishLeaderType);
			cv.put("leader_length", newFishLeaderLength);
			cv.put("leader_strength", newFishLeaderStrength);
			cv.put("rig_type", newFishRigType);
			cv.put("sinker_weight", newFishSinkerWeight);
			cv.put("hook_type", newFishHookType);
			cv.put("hook_size", newFishHookSize);
			cv.put("caught_from", newFishCaughtFrom);
			cv.put("berley_used", newFishBerleyUsed);
			cv.put("tide", newFishTide);
			cv.put("weather_temp", newFishWeatherTemp);
			cv.put("weather_conditions", newFishWeatherConditions);
			cv.put("weather_humidity", newFishWeatherHumidity);
			cv.put("wind_direction", newFishWindDirection);
			cv.put("wind_strength", newFishWindStrength);
			cv.put("water_temp", newFishWaterTemp);
			cv.put("water_depth", newFishWaterDepth);
			cv.put("water_clarity", newFishWaterClarity);
			cv.put("air_pressure", newFishAirPressure);
			cv.put("notes", newFishNotes);
			cv.put("public", newFishIsPublic);
			cv.put("facebook_shared", newFishIsFacebookShared);
		}
		// The null column hack is safe here because cv always holds 55 entries, so the insert is
		// never empty.
		return dbSqlite.insert(MYFISH_TABLE_NAME, null, cv);
	}
	
	
	
	
    /**
     * Rewrites every column of the row whose _id equals rowId, which is joined into the WHERE
     * text. It returns true when at least one row changed and false when no row has that id.
     */
    public boolean updateCatch(long rowId, int newFishFavorite, String newFishImagePath, String newFishInternetImagePath, String newFishSpecies, int newFishTimeHour, int newFishTimeMinute, 
						    int newFishDateYear, int newFishDateMonth, int newFishDateDay, int newFishRating, int newFishLength, int newFishWeight, 
						    String newFishLocationName, double newFishLocationLatitude, double newFishLocationLongitude, String newFishMethod, String newFishBaitType, String newFishBaitCondition, 
						    String newFishBaitTechnique, String newFishLureType, String newFishLureSize, String newFishLureTechnique, String newFishNetType, String newFishSpearType, 
						    String newFishPotTrapType, String newFishGear, String newFishRodType, int newFishRodLength, String newFishReelType, String newFishReelSize, 
						    String newFishLineType, int newFishLineStrength, String newFishLeaderType, String newFishLeaderLength, int newFishLeaderStrength, 
						    String newFishRigType, String newFishSinkerWeight, String newFishHookType, String newFishHookSize, String newFishCaughtFrom, String newFishBerleyUsed,
						    String newFishTide, int newFishWeatherTemp, String newFishWeatherConditions, int newFishWeatherHumidity, String newFishWindDirection, int newFishWindStrength, 
						    int newFishWaterTemp, int newFishWaterDepth, String newFishWaterClarity, String newFishAirPressure, String newFishNotes, int newFishIsPublic, int newFishIsFacebookShared) 
    {
        ContentValues cv = new ContentValues();
        {
			cv.put("favorite", newFishFavorite);
			cv.put("image_path", newFishImagePath);
			cv.put("internet_image_path", newFishInternetImagePath);
			cv.put("species", newFishSpecies);
			cv.put("time_hour", newFishTimeHour);
			cv.put("time_minute", newFishTimeMinute);
			cv.put("date_year", newFishDateYear);
			cv.put("date_month", newFishDateMonth);
			cv.put("date_day", newFishDateDay);
			cv.put("rating", newFishRating);
			cv.put("length", newFishLength);
			cv.put("weight", newFishWeight);
			cv.put("location_name", newFishLocationName);
			cv.put("location_latitude", newFishLocationLatitude);
			cv.put("location_longitude", newFishLocationLongitude);
			cv.put("method", newFishMethod);
			cv.put("bait_type", newFishBaitType);
			cv.put("bait_condition", newFishBaitCondition);
			cv.put("bait_technique", newFishBaitTechnique);
			cv.put("lure_type", newFishLureType);
			cv.put("lure_size", newFishLureSize);
			cv.put("lure_technique", newFishLureTechnique);
			cv.put("net_type", newFishNetType);
			cv.put("spear_type", newFishSpearType);
			cv.put("pot_trap_type", newFishPotTrapType);
			cv.put("gear", newFishGear);
			cv.put("rod_type", newFishRodType);
			cv.put("rod_length", newFishRodLength);
			cv.put("reel_type", newFishReelType);
			cv.put("reel_size", newFishReelSize);
			cv.put("line_type", newFishLineType);
			cv.put("line_strength", newFishLineStrength);
			cv.put("leader_type", newFishLeaderType);
			cv.put("leader_length", newFishLeaderLength);
			cv.put("leader_strength", newFishLeaderStrength);
			cv.put("rig_type", newFishRigType);
			cv.put("sinker_weight", newFishSinkerWeight);
			cv.put("hook_type", newFishHookType);
			cv.put("hook_size", newFishHookSize);
			cv.put("caught_from", newFishCaughtFrom);
			cv.put("berley_used", newFishBerleyUsed);
			cv.put("tide", newFishTide);
			cv.put("weather_temp", newFishWeatherTemp);
			cv.put("weather_conditions", newFishWeatherConditions);
			cv.put("weather_humidity", newFishWeatherHumidity);
			cv.put("wind_direction", newFishWindDirection);
			cv.put("wind_strength", newFishWindStrength);
			cv.put("water_temp", newFishWaterTemp);
			cv.put("water_depth", newFishWaterDepth);
			cv.put("water_clarity", newFishWaterClarity);
			cv.put("air_pressure", newFishAirPressure);
			cv.put("notes", newFishNotes);
			cv.put("public", newFishIsPublic);
			cv.put("facebook_shared", newFishIsFacebookShared);
		}
        // update returns the number of rows changed, so the > 0 test turns a count of 0 or 1 into
        // a boolean.
        return dbSqlite.update(MYFISH_TABLE_NAME, cv, KEY_MYFISH_ROWID + "=" + rowId, null) > 0;
	}

	
    /**
     * Sets the two sharing flags on the row with the largest _id, which is the newest row while
     * ids keep increasing. On an empty table max returns NULL, IN matches nothing and no row
     * changes. execSQL returns nothing, so this method returns true in every case that does not
     * throw.
     */
    public boolean updateMostRecentFishIsShared(int fishIsPublic, int fishIsFacebookShared)
    {
		String updateFilter = "UPDATE " + MYFISH_TABLE_NAME + " SET " + KEY_MYFISH_PUBLIC +"=" + fishIsPublic + ", " + KEY_MYFISH_FACEBOOK_SHARED + "=" + fishIsFacebookShared + " WHERE " + KEY_MYFISH_ROWID + " " 
		+ "IN (select max(" + KEY_MYFISH_ROWID + ") from " + MYFISH_TABLE_NAME + ")";
		dbSqlite.execSQL(updateFilter);
		return true;
    }
    
    
    /**
     * Same two-column update as above, but for the row whose _id is rowId; it returns true even
     * when no row has that id.
     */
    public boolean updateFishIsShared(int rowId, int fishIsPublic, int fishIsFacebookShared)
    {
		String updateFilter = "UPDATE " + MYFISH_TABLE_NAME + " SET " + KEY_MYFISH_PUBLIC +"=" + fishIsPublic + ", " + KEY_MYFISH_FACEBOOK_SHARED + "=" + fishIsFacebookShared + " WHERE " + KEY_MYFISH_ROWID + "=" +rowId;
		dbSqlite.execSQL(updateFilter);
		return true;
    }
    
    
    /**
     * Returns all fish rows with all 55 columns, ordered by sortBy; the filter fields are ignored
     * here.
     */
    public Cursor getMyFishCursor()
    {
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	queryBuilder.setTables(MYFISH_TABLE_NAME);
    	
    	final String[] asColumnsToReturn = new String[]
    	{
			KEY_MYFISH_ROWID, KEY_MYFISH_FAVORITE, KEY_MYFISH_IMAGE_PATH, KEY_MYFISH_INTERNET_IMAGE_PATH, KEY_MYFISH_SPECIES, KEY_MYFISH_TIME_HOUR, KEY_MYFISH_TIME_MINUTE, 
			KEY_MYFISH_DATE_YEAR, KEY_MYFISH_DATE_MONTH, KEY_MYFISH_DATE_DAY, KEY_MYFISH_RATING, KEY_MYFISH_LENGTH, KEY_MYFISH_WEIGHT, 
			KEY_MYFISH_LOCATION_NAME, KEY_MYFISH_LOCATION_LATITUDE, KEY_MYFISH_LOCATION_LONGITUDE, KEY_MYFISH_METHOD, KEY_MYFISH_BAIT_TYPE, KEY_MYFISH_BAIT_CONDITION, KEY_MYFISH_BAIT_TECHNIQUE, 
			KEY_MYFISH_LURE_TYPE, KEY_MYFISH_LURE_SIZE, KEY_MYFISH_LURE_TECHNIQUE, KEY_MYFISH_NET_TYPE, KEY_MYFISH_SPEAR_TYPE, KEY_MYFISH_POT_TRAP_TYPE, KEY_MYFISH_GEAR, 
			KEY_MYFISH_ROD_TYPE, KEY_MYFISH_ROD_LENGTH, KEY_MYFISH_REEL_TYPE, KEY_MYFISH_REEL_SIZE, KEY_MYFISH_LINE_TYPE, KEY_MYFISH_LINE_STRENGTH, KEY_MYFISH_LEADER_TYPE, 
			KEY_MYFISH_LEADER_LENGTH, KEY_MYFISH_LEADER_STRENGTH, KEY_MYFISH_RIG_TYPE, KEY_MYFISH_SINKER_WEIGHT, KEY_MYFISH_HOOK_TYPE, KEY_MYFISH_HOOK_SIZE, 
			KEY_MYFISH_CAUGHT_FROM, KEY_MYFISH_BERLEY_USED, KEY_MYFISH_TIDE, KEY_MYFISH_WEATHER_TEMP, KEY_MYFISH_WEATHER_CONDITIONS, KEY_MYFISH_WEATHER_HUMIDITY, KEY_MYFISH_WIND_DIRECTION, 
			KEY_MYFISH_WIND_STRENGTH, KEY_MYFISH_WATER_TEMP, KEY_MYFISH_WATER_DEPTH, KEY_MYFISH_WATER_CLARITY, KEY_MYFISH_AIR_PRESSURE, KEY_MYFISH_NOTES, KEY_MYFISH_PUBLIC, KEY_MYFISH_FACEBOOK_SHARED
    	};

    	// The caller owns the returned cursor and has to close it.
    	Cursor myOtherCursor = queryBuilder.query(dbSqlite, asColumnsToReturn, null, null, null, null, sortBy);
        return myOtherCursor; 
    }
    
    
    /**
     * Same columns as getMyFishCursor, but limited by filterWhere and filterEquals. For example, a
     * where of "species=? AND rating>=?" with values {"Bream","3"} returns Bream rows rated 3 or
     * more. The setters' values persist, so a filter set earlier still applies to later calls
     * until it is replaced.
     */
    public Cursor getFilteredFishCursor()
    {
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	queryBuilder.setTables(MYFISH_TABLE_NAME);
    	
    	final String[] asColumnsToReturn = new String[]
    	{
			KEY_MYFISH_ROWID, KEY_MYFISH_FAVORITE, KEY_MYFISH_IMAGE_PATH, KEY_MYFISH_INTERNET_IMAGE_PATH, KEY_MYFISH_SPECIES, KEY_MYFISH_TIME_HOUR, KEY_MYFISH_TIME_MINUTE, 
			KEY_MYFISH_DATE_YEAR, KEY_MYFISH_DATE_MONTH, KEY_MYFISH_DATE_DAY, KEY_MYFISH_RATING, KEY_MYFISH_LENGTH, KEY_MYFISH_WEIGHT, 
			KEY_MYFISH_LOCATION_NAME, KEY_MYFISH_LOCATION_LATITUDE, KEY_MYFISH_LOCATION_LONGITUDE, KEY_MYFISH_METHOD, KEY_MYFISH_BAIT_TYPE, KEY_MYFISH_BAIT_CONDITION, KEY_MYFISH_BAIT_TECHNIQUE, 
			KEY_MYFISH_LURE_TYPE, KEY_MYFISH_LURE_SIZE, KEY_MYFISH_LURE_TECHNIQUE, KEY_MYFISH_NET_TYPE, KEY_MYFISH_SPEAR_TYPE, KEY_MYFISH_POT_TRAP_TYPE, KEY_MYFISH_GEAR, 
			KEY_MYFISH_ROD_TYPE, KEY_MYFISH_ROD_LENGTH, KEY_MYFISH_REEL_TYPE, KEY_MYFISH_REEL_SIZE, KEY_MYFISH_LINE_TYPE, KEY_MYFISH_LINE_STRENGTH, KEY_MYFISH_LEADER_TYPE, 
			KEY_MYFISH_LEADER_LENGTH, KEY_MYFISH_LEADER_STRENGTH, KEY_MYFISH_RIG_TYPE, KEY_MYFISH_SINKER_WEIGHT, KEY_MYFISH_HOOK_TYPE, KEY_MYFISH_HOOK_SIZE, 
			KEY_MYFISH_CAUGHT_FROM, KEY_MYFISH_BERLEY_USED, KEY_MYFISH_TIDE, KEY_MYFISH_WEATHER_TEMP, KEY_MYFISH_WEATHER_CONDITIONS, KEY_MYFISH_WEATHER_HUMIDITY, KEY_MYFISH_WIND_DIRECTION, 
			KEY_MYFISH_WIND_STRENGTH, KEY_MYFISH_WATER_TEMP, KEY_MYFISH_WATER_DEPTH, KEY_MYFISH_WATER_CLARITY, KEY_MYFISH_AIR_PRESSURE, KEY_MYFISH_NOTES, KEY_MYFISH_PUBLIC, KEY_MYFISH_FACEBOOK_SHARED
    	};
    	
    	// The fields are read at call time, so the setters must run before this method for a new
    	// filter to take effect.
    	final String WHERE = filterWhere; 
    	final String[] FILTER = filterEquals;
    	

    	Cursor myOtherCursor = queryBuilder.query(dbSqlite, asColumnsToReturn, WHERE, FILTER, null, null, sortBy);
        return myOtherCursor; 
    }
    
    /**
     * Keeps rows whose two coordinates are both non-zero, so a fish at latitude -33.8, longitude 0
     * is left out. A NULL coordinate makes the != test NULL, so those rows are dropped too.
     */
    public Cursor getFishContainingLocationCursor()
    {
    	String s = "SELECT * from "+ MYFISH_TABLE_NAME + " where "+  KEY_MYFISH_LOCATION_LATITUDE + "!=0 AND " + KEY_MYFISH_LOCATION_LONGITUDE + " !=0";
        Cursor c = dbSqlite.rawQuery(s,null);
        return c;
    }
    
    /**
     * Returns a cursor with zero rows when no location has that id; the caller must move to the
     * first row before reading.
     */
    public Cursor getLocationByID(int rowId)
    {
    	String s = "SELECT * from "+ LOCATIONS_TABLE_NAME + " where "+  KEY_LOCATIONS_ROWID + "=" + rowId;
        Cursor c = dbSqlite.rawQuery(s,null);
        return c;
    }
    
    
    /**
     * Same lookup as getLocationByID but for the fish table, returning every column through SELECT
     * *.
     */
    public Cursor getFishByID(int rowId)
    {
    	String s = "SELECT * from "+ MYFISH_TABLE_NAME + " where "+  KEY_MYFISH_ROWID + "=" + rowId;
        Cursor c = dbSqlite.rawQuery(s,null);
        return c;
    }
    
    
    /**
     * Stored for getFilteredFishCursor; pass null to remove the WHERE clause.
     */
    public void setFilterWhere(String where)
    {
    	filterWhere = where; 
    }
    
    /**
     * Values bound in order to the ? marks of the current filterWhere.
     */
    public void setFilterEquals(String[] equals)
    {
    	filterEquals = equals;
    }
    
    /**
     * Used as the ORDER BY clause by both fish cursor methods, for example "species ASC".
     */
    public void setSortBy(String sort)
    {
    	sortBy = sort;
	}
    
    /**
     * Inserts one location and returns its row id, or -1 when the insert fails.
     * location_weather_source is not set here, so it takes whatever default the table defines.
     */
    public long createLocationEntry(String newLocationName, String newLocationImagePath, double newLocationLatitude, double newLocationLongitude, String newLocationType, String newLocationNotes)
    {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_LOCATION_NAME, newLocationName);
    	cv.put(KEY_LOCATION_IMAGE_PATH, newLocationImagePath);
    	cv.put(KEY_LOCATION_LATITUDE, newLocationLatitude);
    	cv.put(KEY_LOCATION_LONGITUDE, newLocationLongitude);
    	cv.put(KEY_LOCATION_TYPE, newLocationType);
    	cv.put(KEY_LOCATION_NOTES, newLocationNotes);
    	
    	return dbSqlite.insert(LOCATIONS_TABLE_NAME, null, cv);
	}
    
    /**
     * Replaces six columns of the location with this _id and leaves location_weather_source
     * unchanged. It returns false when no row matches.
     */
    public boolean updateLocation(int rowID, String locationName, String imagePath, double latitude, double longitude, String locationType, String locationNotes)
    {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_LOCATION_NAME, locationName);
    	cv.put(KEY_LOCATION_IMAGE_PATH, imagePath);
    	cv.put(KEY_LOCATION_LATITUDE, latitude);
    	cv.put(KEY_LOCATION_LONGITUDE, longitude);
    	cv.put(KEY_LOCATION_TYPE, locationType);
    	cv.put(KEY_LOCATION_NOTES, locationNotes);
    	
    	return dbSqlite.update(LOCATIONS_TABLE_NAME, cv, KEY_LOCATIONS_ROWID + "=" + rowID, null) > 0;
    }
    
    /**
     * Returns every location, including its weather source, sorted by name A to Z; the fish filter
     * and sort fields play no part here.
     */
    public Cursor getMyLocationsCursor()
    {
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	queryBuilder.setTables(LOCATIONS_TABLE_NAME);
    	
    	final String[] asColumnsToReturn = new String[]
    	{
			KEY_LOCATIONS_ROWID, KEY_LOCATION_NAME, KEY_LOCATION_IMAGE_PATH, KEY_LOCATION_LATITUDE, 
			KEY_LOCATION_LONGITUDE, KEY_LOCATION_WEATHER_SOURCE, KEY_LOCATION_TYPE, KEY_LOCATION_NOTES
    	};

    	Cursor myOtherCursor = queryBuilder.query(dbSqlite, asColumnsToReturn, null, null, null, null, KEY_LOCATION_NAME + " ASC");
        return myOtherCursor; 
    }
    
    /**
     * LIKE with % on both sides matches the phrase anywhere in the type, and SQLite's LIKE ignores
     * ASCII case, so a type of "Favourite fishing SPOT" also matches.
     */
    public Cursor getFishingSpots()
    {
    	String query = "SELECT * FROM " + LOCATIONS_TABLE_NAME + " WHERE " + KEY_LOCATION_TYPE + " LIKE '%Fishing spot%' ORDER BY " + KEY_LOCATION_NAME + " ASC";
    	
    	Cursor c = dbSqlite.rawQuery(query, null);
        return c;
    }
    
    /**
     * Returns id and name for every bait type, sorted by name A to Z.
     */
    public Cursor getBaitTypes()
    {
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	queryBuilder.setTables(BAIT_TABLE_NAME);
    	
    	final String[] asColumnsToReturn = new String[]{ KEY_ROWID, KEY_BAIT_NAME };
    	
    	Cursor c = queryBuilder.query(dbSqlite, asColumnsToReturn, null, null, null, null, KEY_BAIT_NAME + " ASC");
        return c; 
    }
    
    /**
     * Nothing here checks for an existing name, so whether a duplicate is stored depends on the
     * table's constraints; insert returns -1 if it fails.
     */
    public long createNewBaitType(String baitName)
    {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_BAIT_NAME, baitName);
    	
    	return dbSqlite.insert(BAIT_TABLE_NAME, null, cv);
	}
    
    /**
     * Returns true only when a row with that id existed and was removed.
     */
    public boolean deleteBaitType(long rowId)
    {
    	return dbSqlite.delete(BAIT_TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
	}
    
    
    /**
     * Returns id and name for every lure type, sorted by name A to Z.
     */
    public Cursor getLureTypes()
    {
    	SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
    	queryBuilder.setTables(LURE_TABLE_NAME);
    	
    	final String[] asColumnsToReturn = new String[]{ KEY_ROWID, KEY_LURE_NAME };
    	
    	Cursor c = queryBuilder.query(dbSqlite, asColumnsToReturn, null, null, null, null, KEY_LURE_NAME + " ASC");
        return c; 
    }
    
    /**
     * Works like createNewBaitType, but on the lure table; it returns -1 if the insert fails.
     */
    public long createNewLureType(String lureName)
    {
    	ContentValues cv = new ContentValues();
    	cv.put(KEY_LURE_NAME, lureName);
    	
    	return dbSqlite.insert(LURE_TABLE_NAME, null, cv);
	}
    
    /**
     * Returns true only when a lure row with that id was removed.
     */
    public boolean deleteLureType(long rowId)
    {
    	return dbSqlite.delete(LURE_TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
	}
    
    /**
     * Uses KEY_ROWID on the fish table; this matches because the fish table's id column is also
     * "_id".
     */
    public boolean deleteMyFish(long rowId)
    {
    	return dbSqlite.delete(MYFISH_TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
	}
    
    /**
     * Same id-based delete for the locations table; it returns false when no location has that id.
     */
    public boolean deleteMyLocation(long rowId)
    {
    	return dbSqlite.delete(LOCATIONS_TABLE_NAME, KEY_ROWID + "=" + rowId, null) > 0;
	}
    
    
}
