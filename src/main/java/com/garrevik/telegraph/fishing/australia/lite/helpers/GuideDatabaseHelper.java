/*
 * Ships a prebuilt SQLite database as an app asset, copies it into the app's databases folder when
 * no readable local copy exists or when the version number rises, and runs the guide's queries and
 * edits against it. Callers are expected to call createDatabase and then openDataBase, which
 * stores the handle in dbSqlite. Every query and write method reads that field, so openDataBase
 * must run before any of them. The public column constants let callers read the returned cursors
 * by name, and close releases both the stored handle and the helper's own.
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

public class GuideDatabaseHelper extends SQLiteOpenHelper
{
	/**
	 * One name serves as both the asset file name and the on-disk file name, so the copy, the
	 * existence probe and the helper's own opens all reach the same file.
	 */
	private static final String DATABASE_NAME = "static_db_lite.mp3";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, and onUpgrade
	 * overwrites the local file with the asset.
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * Static and set by the constructor, so the existence probe and both copy paths only have a
	 * full path once a helper has been constructed.
	 */
	private static String DATABASE_PATH = "";
	
	private final Context myContext;
	
	// GUIDE TABLE
	public static final String TABLE_NAME = "reference";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_TYPE = "type";
	public static final String KEY_NAME = "name";
	public static final String KEY_IMAGE = "image";
	public static final String KEY_LATIN_NAME = "latin_name";
	public static final String KEY_OTHER_NAMES = "other_names";
	public static final String KEY_RANGE = "range";
	public static final String KEY_SIZE = "size";
	public static final String KEY_IDENTIFICATION = "identification";
	public static final String KEY_FISHING = "fishing";
	public static final String KEY_EATING = "eating";
	public static final String KEY_CATCH_RATING = "catch_rating";
	public static final String KEY_EAT_RATING = "eat_rating";
	
	// QLD RULES
	public static final String KEY_QLD_RULE_DETAIL = "qld_rule_detail";
	public static final String KEY_QLD_PROTECTED = "qld_protected";
	public static final String KEY_QLD_MIN_SIZE = "qld_min_size";
	
	// NSW RULES
	public static final String KEY_NSW_RULE_DETAIL = "nsw_rule_detail";
	public static final String KEY_NSW_PROTECTED = "nsw_protected";
	public static final String KEY_NSW_MIN_SIZE = "nsw_min_size";
	
	// VIC RULES
	public static final String KEY_VIC_RULE_DETAIL = "vic_rule_detail";
	public static final String KEY_VIC_PROTECTED = "vic_protected";
	public static final String KEY_VIC_MIN_SIZE = "vic_min_size";
	
	// WA RULES
	public static final String KEY_WA_RULE_DETAIL = "wa_rule_detail";
	public static final String KEY_WA_PROTECTED = "wa_protected";
	public static final String KEY_WA_MIN_SIZE = "wa_min_size";
	
	// NT RULES
	public static final String KEY_NT_RULE_DETAIL = "nt_rule_detail";
	public static final String KEY_NT_PROTECTED = "nt_protected";
	public static final String KEY_NT_MIN_SIZE = "nt_min_size";
	
	// SA RULES
	public static final String KEY_SA_RULE_DETAIL = "sa_rule_detail";
	public static final String KEY_SA_PROTECTED = "sa_protected";
	public static final String KEY_SA_MIN_SIZE = "sa_min_size";
	
	// ACT RULES
	public static final String KEY_ACT_RULE_DETAIL = "act_rule_detail";
	public static final String KEY_ACT_PROTECTED = "act_protected";
	public static final String KEY_ACT_MIN_SIZE = "act_min_size";
	
	// TAS RULES
	public static final String KEY_TAS_RULE_DETAIL = "tas_rule_detail";
	public static final String KEY_TAS_PROTECTED = "tas_protected";
	public static final String KEY_TAS_MIN_SIZE = "tas_min_size";
	
	// FISHING INFORMATION
	public static final String FISHING_TABLE_NAME = "fishing";
	public static final String FISHING_TITLE = "title";
	public static final String FISHING_DATA = "data";
	
	// TRIVIA TABLE
	public static final String TRIVIA_TABLE_NAME = "trivia";
	public static final String TRIVIA_ROWID = "_id";
	/**
	 * The column is named random, but getTrivia treats it as an ordered question number for
	 * filtering and sorting.
	 */
	public static final String TRIVIA_QNUMBER = "random";
	public static final String TRIVIA_TITLE = "title";
	public static final String TRIVIA_DATA = "data";
	public static final String TRIVIA_IMAGE = "image";
	
	// TIPS
	public static final String TIPS_TABLE_NAME = "tips";
	public static final String TIPS_ROWID = "_id";
	public static final String TIPS_QNUMBER = "random";
	public static final String TIPS_TITLE = "title";
	public static final String TIPS_DATA = "data";
	public static final String TIPS_IMAGE = "image";
	
	/**
	 * Stays null until openDataBase runs; the queries and writes below use it directly.
	 */
	public SQLiteDatabase dbSqlite;
	
	public GuideDatabaseHelper(Context context)
	{
		super(context, DATABASE_NAME, null , DATABASE_VERSION);
		
		// This is the folder where SQLiteOpenHelper keeps its database files by default, so the
		// copied file is the one getReadableDatabase opens later.
		DATABASE_PATH = context.getApplicationInfo().dataDir + "/databases/";
		this.myContext = context;
	}

	/**
	 * Left empty because the tables and rows arrive with the copied asset file rather than from
	 * CREATE statements.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// IF DATABASE CHANGES, COPY NEW DATABASE FROM ASSETS
		Log.e("Database", "onUpgrade() called. Attempting to upgrade from v." + oldVersion + " to v." + newVersion);
		
		try
		{
			if(newVersion > oldVersion)
			{
				// The asset replaces the local file byte for byte, so rows added or changed
				// through createSpeciesEntry or updateSpecies do not survive an upgrade.
				String outFileName = DATABASE_PATH + DATABASE_NAME;
				InputStream localDatabase = myContext.getAssets().open(DATABASE_NAME);
				OutputStream localStorage = new FileOutputStream(outFileName);
				
				byte[] buffer = new byte[1024];
				int length;			
			
				// read returns -1 at end of stream, which ends the loop. Each write passes only
				// the bytes actually read, so a last partial block of 300 bytes writes 300, not
				// 1024.
				while((length = localDatabase.read(buffer)) > 0)
				{
					localStorage.write(buffer, 0, length);
				}

				localStorage.flush();
				localStorage.close();
				localDatabase.close();

				Log.e("Database", "New database copied from assets.");
			}
			
			
		}
		catch (IOException e) { throw new Error("Problem copying database from resource file."); }
	}
	
	// CHECK IF LOCAL DATABASE EXISTS, IF NOT, COPY FROM ASSETS
	public void createDatabase()
	{
		createDB();
	}
	
	 private void createDB()
	 {
			// When this probe succeeds, the local file is kept as it is and nothing is copied.
			boolean dbExist = DBExists();
			 
			if(!dbExist)
			{
				// Opening through the helper first makes sure the databases folder exists before
				// the copy writes into it; closing it again keeps no handle on the replaced file.
				@SuppressWarnings("unused")
				SQLiteDatabase db = this.getReadableDatabase();
				this.close();
				copyDBFromResource();
			}
	}
	 
	 /**
	  * Tests for the file by trying to open it read-only. An SQLiteException is logged and counts
	  * as absent. A successful probe handle is closed at once, so only the boolean result leaves
	  * this method.
	  */
	 private boolean DBExists()
	 {
				SQLiteDatabase db = null;

				try { db = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READONLY); }
				catch(SQLiteException e) { Log.e("SqlHelper", "database not found"); }

				if(db != null) { db.close(); }
			 
				return db == null ? false : true;
	}
	 
	 /**
	  * Streams the asset in 1024-byte chunks into DATABASE_PATH + DATABASE_NAME, replacing any
	  * existing file. An IOException is rethrown as an Error, which a catch of Exception does not
	  * intercept.
	  */
	 private void copyDBFromResource()
	 {
			String outFileName = DATABASE_PATH + DATABASE_NAME;

			try
			{
				InputStream localDatabase = myContext.getAssets().open(DATABASE_NAME);
				OutputStream localStorage = new FileOutputStream(outFileName);

				byte[] buffer = new byte[1024];
				int length;			
			
				while((length = localDatabase.read(buffer)) > 0)
				{
					localStorage.write(buffer, 0, length);
				}

				localStorage.flush();
				localStorage.close();
				localDatabase.close();

				Log.e("Database", "New database copied from assets.");
			}
			catch (IOException e) { throw new Error("Problem copying database from resource file."); }
	 }
	 
	 
	public void openDataBase() throws SQLException
	{
		// This is also where SQLiteOpenHelper compares versions and may run onUpgrade. The insert,
		// update and delete methods use this same handle for their writes.
		dbSqlite = this.getReadableDatabase();
	}

	@Override
	public synchronized void close() 
	{
		// The stored handle is closed first, then the helper's own state is released through
		// super.close.
		if (dbSqlite != null)
		{
			dbSqlite.close();
		}

		super.close();
	}
	
	// get the whole GUIDE table
	public Cursor getGuide()
	{
		// There is no selection, so every row of the reference table comes back, limited to the
		// thirteen listed columns and sorted by name.
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(TABLE_NAME);
		
		String[] asColumnsToReturn = new String[] {
				
				KEY_ROWID,
				KEY_TYPE,
				KEY_NAME,
				KEY_IMAGE,
				KEY_LATIN_NAME,
				KEY_OTHER_NAMES,
				KEY_RANGE,
				KEY_SIZE,
				KEY_IDENTIFICATION,
				KEY_FISHING,
				KEY_EATING,
				KEY_CATCH_RATING,
				KEY_EAT_RATING
				
				};
		
		Cursor mCursor = queryBuilder.query(
				
				dbSqlite,
				asColumnsToReturn, null,
				null, null, null,
				KEY_NAME + " ASC");
		
		return mCursor;
	}
	
	
	// get species by type
	public Cursor getSpeciesByCategory(String type)
	{
		final SQLiteDatabase database = this.dbSqlite;
		// The category is bound as a parameter, not spliced into the SQL; matches come back sorted
		// by name.
		Cursor c = database.rawQuery("SELECT * FROM " + TABLE_NAME + " WHERE type=? ORDER BY name ASC", new String[] {String.valueOf(type)});

		return c;
	}

	// get species by unique id
	public Cursor getSpeciesByID(long id)
	{
		// The id is a long, so concatenating it puts only a number into the SQL. The cursor holds
		// all columns and is empty when no row has that id.
		Cursor c = this.dbSqlite.rawQuery("SELECT * from "
				+ TABLE_NAME 
				+ " where _id="
				+ id
				, null);
		
		return c;
	}
	
	// get species image by unique id
		public String getGuideImage(long id)
		{
			String[] columns = new String[]
			{
				
				KEY_IMAGE
				
			};
			
			Cursor c;
			String result = "";
			
			// This is a DISTINCT query over the single image column, filtered by row id.
			c = this.dbSqlite.query
			(
				true, 
				TABLE_NAME, 
				columns, 
				KEY_ROWID + "=" + id, 
				null, 
				null, 
				null, 
				null, 
				null
			);
					
					
			int myImage = c.getColumnIndex(KEY_IMAGE);		
						
			// With no matching id the result stays empty.
			if (c != null && c.moveToFirst())
			{
				// Only the first matching row is read; the cursor is closed before the string is
				// returned.
				result = result + c.getString(myImage);
			}
			c.close();
	
			
			return result;
			
		}
	
	// search the guide by searchword
	public Cursor searchGuide(String searchword)
	{
		final SQLiteDatabase database = this.dbSqlite;
		// Wrapping the word in % lets LIKE match it anywhere, so "bream" becomes "%bream%". An
		// empty word gives "%%", which matches every row whose name or other names is not null.
		String pattern = "%" + searchword + "%";
		// The same pattern is bound twice, once for each column, so a hit in either name column
		// includes the row.
		Cursor c = database.rawQuery("SELECT * from " 
				+ TABLE_NAME
				+ " where " 
				+ KEY_NAME 
				+ " LIKE ? OR " 
				+ KEY_OTHER_NAMES 
				+ " LIKE ? ORDER BY "
				+ KEY_NAME
				+ " ASC"
				, new String[] {pattern, pattern});

		return c;
	}
	
	// search the guide by searchword and category
	public Cursor searchGuideByCategory(String searchword, String category)
	{
		final SQLiteDatabase database = this.dbSqlite;
		String pattern = "%" + searchword + "%";
		// The parentheses matter: without them AND binds tighter than OR, and the category filter
		// would then apply only to the other-names match.
		Cursor c = database.rawQuery("SELECT * FROM " 
				+ TABLE_NAME
				+ " WHERE (" 
				+ KEY_NAME 
				+ " LIKE ? OR " 
				+ KEY_OTHER_NAMES 
				+ " LIKE ?) AND type=? ORDER BY "
				+ KEY_NAME
				+ " ASC"
				, new String[] {pattern, pattern, String.valueOf(category)});

		return c;
	}
	
	
	// create a new guide entry
	public long createSpeciesEntry(String name, String image, String latin, String other, String type, int catchRating, int eatRating, String range, String size, String identification, String fishing, String eating)
	{
		// No state rule columns are set here, so a new row gets whatever defaults the copied
		// schema gives them. insert returns the new row id, or -1 on failure.
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_IMAGE, image);
		cv.put(KEY_LATIN_NAME, latin);
		cv.put(KEY_OTHER_NAMES, other);
		cv.put(KEY_TYPE, type);
		cv.put(KEY_CATCH_RATING, catchRating);
		cv.put(KEY_EAT_RATING, eatRating);
		cv.put(KEY_RANGE, range);
		cv.put(KEY_SIZE, size);
		cv.put(KEY_IDENTIFICATION, identification);
		cv.put(KEY_FISHING, fishing);
		cv.put(KEY_EATING, eating);

		return dbSqlite.insert(TABLE_NAME, null, cv);
	}



// delete a species from the guide
	public boolean deleteSpecies(long rowId)
	{
		// The result is true when at least one row was removed, and false when no row had that id.
		return dbSqlite.delete(TABLE_NAME, KEY_ROWID
				+ "="
				+ rowId
				, null) > 0;
	}
	
	
	// update species in guide
	public boolean updateSpecies(long rowId, String name, String image, String latin, String other, String type, int catchRating, int eatRating, String range, String size, String identification, String fishing, String eating)
	{
		ContentValues cv = new ContentValues();
		cv.put(KEY_NAME, name);
		cv.put(KEY_IMAGE, image);
		cv.put(KEY_LATIN_NAME, latin);
		cv.put(KEY_OTHER_NAMES, other);
		cv.put(KEY_TYPE, type);
		cv.put(KEY_CATCH_RATING, catchRating);
		cv.put(KEY_EAT_RATING, eatRating);
		cv.put(KEY_RANGE, range);
		cv.put(KEY_SIZE, size);
		cv.put(KEY_IDENTIFICATION, identification);
		cv.put(KEY_FISHING, fishing);
		cv.put(KEY_EATING, eating);
		
		
		// All twelve listed columns are overwritten. The result is true only when a row with that
		// id existed and was updated.
		return dbSqlite.update(TABLE_NAME, cv, KEY_ROWID + "=" + rowId, null) > 0;
	}
		
	
	// get the whole FISHING table
	
	public Cursor getFishingInfo()
	{
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(FISHING_TABLE_NAME);
		
		String[] asColumnsToReturn = new String[] {				
				
				FISHING_TITLE,				
				FISHING_DATA
				
				};
		
		// Only the title and data columns come back, in _id order.
		Cursor c = queryBuilder.query(dbSqlite, asColumnsToReturn, null, null, null, null, "_id ASC");
		
		return c;
	}
	
	public Cursor getTrivia(int qNumber) 
	{

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(TRIVIA_TABLE_NAME);
		
		String[] asColumnsToReturn = new String[] {

				TRIVIA_QNUMBER,
				TRIVIA_TITLE,
				TRIVIA_DATA,
				TRIVIA_IMAGE
				
				};
		
		// Only rows whose random value is strictly greater than qNumber are returned, in ascending
		// order. For example, 5 yields 6, 7 and so on, so the cursor's first row is the next entry
		// after qNumber.
		Cursor c = queryBuilder.query(
				
				dbSqlite,
				asColumnsToReturn, "random > ?" ,
				new String[] {String.valueOf(qNumber)}, null, null,
				TRIVIA_QNUMBER + " ASC");
		return c;
	}
	
	public Cursor getTips(int qNumber)
	{

		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		queryBuilder.setTables(TIPS_TABLE_NAME);
		
		String[] asColumnsToReturn = new String[] {

				TIPS_QNUMBER,
				TIPS_TITLE,
				TIPS_DATA,
				TIPS_IMAGE
				
				};
		
		// This filters and orders the tips table the same way getTrivia does the trivia table, so
		// the first row is the next tip after qNumber.
		Cursor c = queryBuilder.query(
				
				dbSqlite,
				asColumnsToReturn, "random > ?" ,
				new String[] {String.valueOf(qNumber)}, null, null,
				TIPS_QNUMBER + " ASC");
		return c;
	}
	
	

}
