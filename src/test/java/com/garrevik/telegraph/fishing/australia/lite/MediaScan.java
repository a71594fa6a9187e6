package com.garrevik.telegraph.fishing.australia.lite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboCursor;

import java.io.File;
import java.util.Arrays;

/**
 * Stands in for the media store, which Android asks to scan a camera's file Uri for an app of this
 * target; it hands the file Uri back as it is. A gallery app's item is a row with its file path.
 */
public class MediaScan extends ContentProvider {

	/** Registers the stand-in, so the camera can be started. */
	public static void install() {
		// Registered under the media store's authority, so calls meant for the media store reach
		// this class.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
	}

	/** A picked item whose media DATA column holds this path, or null for none. */
	public static void galleryItem(Uri item, String path) {
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		// One row only; a null path gives a row whose DATA is null.
		row.setResults(new Object[][] { { path } });
		Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(item, row);
	}

	/**
	 * Whatever method is asked, the answer is the file Uri of the path argument, under
	 * EXTRA_STREAM.
	 */
	@Override public Bundle call(String method, String path, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		return out;
	}
	/**
	 * Returns true so the provider counts as loaded.
	 */
	@Override public boolean onCreate() { return true; }
	@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
