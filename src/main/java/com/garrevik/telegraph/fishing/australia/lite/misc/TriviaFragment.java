/*
 * Shows rows from the trivia table (title, text and image name) one at a time; the next button
 * moves forward and wraps to the start after the last loaded row. onResume reads the last shown
 * row number under "qNumber" in the "MISC_DATA" preferences, loads a batch from
 * GuideDatabaseHelper.getTrivia into four parallel lists and shows the first one. getNext sets
 * qNumber to the row on screen, and onPause saves it, so the next resume continues from that row.
 * The helper lives from onCreate to onDestroy, while the cursor is swapped for a new one on each
 * load.
 */
package com.garrevik.telegraph.fishing.australia.lite.misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;

import java.util.ArrayList;

public class TriviaFragment extends SherlockFragment implements View.OnClickListener{
	
	ActionBar actionBar;
	private TextView titleTV;
	private TextView dataTV;
	private ImageView mImage;

	private ImageButton next;
	/**
	 * Index into the four lists of the row on screen; it goes back to 0 on each resume and on each
	 * wrap.
	 */
	int position;
	/**
	 * The "random" column value of the row on screen, saved under the key "qNumber".
	 */
	int qNumber;
	ScrollView scrollview ;

	private GuideDatabaseHelper dbHelper = null;
	private Cursor mCursor = null;
	/**
	 * Parallel lists: index i in each holds the same cursor row's title, text, random value and
	 * drawable name, and every load adds to all four together.
	 */
	ArrayList<String> titlesArray = new ArrayList<String>();
	ArrayList<String> dataArray = new ArrayList<String>();
	ArrayList<Integer> qNumberArray = new ArrayList<Integer>();
	ArrayList<String> imageArray = new ArrayList<String>();

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.misc_fragment, container, false);

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The helper is created here, opened in each onResume and closed only in onDestroy.
		dbHelper = new GuideDatabaseHelper(getActivity());

	}

	public void onResume() {
		super.onResume();
		
		getSettings();

		next = (ImageButton) getView().findViewById(R.id.next);
		next.setOnClickListener(this);

		titleTV = (TextView) getView().findViewById(R.id.title);
		dataTV = (TextView) getView().findViewById(R.id.data);

		mImage = (ImageView) getView().findViewById(R.id.image);
		
		scrollview = (ScrollView) getView().findViewById(R.id.scrollview);
		
		position = 0;


		dbHelper.openDataBase();
		// The batch starts at the row saved last time (getTrivia takes "random > ?", so one less), and
		// the lists are emptied first, as this fragment may resume more than once.
		titlesArray.clear();
		dataArray.clear();
		qNumberArray.clear();
		imageArray.clear();
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = dbHelper.getTrivia(qNumber - 1);
		mCursor.moveToFirst();
		int i = mCursor.getCount();
		
		// No rows come after the saved number, for example when the saved row was the last one, so
		// the batch restarts from the beginning with getTrivia(0).
		if (i == 0) {
			qNumber = 0;
			
			titlesArray.clear();
			dataArray.clear();
			qNumberArray.clear();
			imageArray.clear();
			
			mCursor.close();
			mCursor = dbHelper.getTrivia(qNumber);
			mCursor.moveToFirst();
			i = mCursor.getCount();
		} 
		
		if (i > 0) {

			do {
				// This local shadows the field, so reading rows leaves the saved qNumber alone;
				// getNext sets the field from the list.
				int qNumber = mCursor.getInt(mCursor
						.getColumnIndexOrThrow("random"));
				String title = mCursor.getString(mCursor
						.getColumnIndexOrThrow("title"));
				String data = mCursor.getString(mCursor
						.getColumnIndexOrThrow("data"));
				String image = mCursor.getString(mCursor
						.getColumnIndexOrThrow("image"));

				titlesArray.add(title);
				dataArray.add(data);
				qNumberArray.add(qNumber);
				imageArray.add(image);
			} while (mCursor.moveToNext());
		}
		
		// position is 0 here, so this shows the first row of the batch, which is the saved row
		// when one was found.
		getNext();
	}

	public void onPause() {
		super.onPause();
		saveSettings();
	}

	private void getNext() {
		
		// Each new question starts scrolled to the top.
		scrollview.smoothScrollTo(0, 0);
		
		int arrayLength = qNumberArray.size();
		if (position < arrayLength) {
			// Stored so that onPause saves the row being shown.
			qNumber = qNumberArray.get(position);
			String t = titlesArray.get(position);
			// A null column leaves the previous text in place instead of clearing it.
			if (t != null) {
				titleTV.setText(t);
			}
			String d = dataArray.get(position);
			if (d != null) {
				dataTV.setText(d);
			}
			Resources res = getResources();
			// getIdentifier returns 0 for a name with no drawable. getDrawable(0) then throws
			// NotFoundException, which is caught and ignored, so the previous image stays.
			int resID = res
					.getIdentifier(imageArray.get(position), "drawable",
							getActivity().getPackageName());
			try {
				Drawable drawable = res.getDrawable(resID);
				mImage.setImageDrawable(drawable);
			} catch (Resources.NotFoundException e) {
			}
		} else {
			// Past the last row: the lists are reloaded from the start with getTrivia(0). For
			// example, with 4 rows loaded, the fourth click makes position 4 and lands here.
			position = 0;
			qNumber = 0;
			
			titlesArray.clear();
			dataArray.clear();
			qNumberArray.clear();
			imageArray.clear();
			
			mCursor.close();
			mCursor = dbHelper.getTrivia(qNumber);
			mCursor.moveToFirst();
			int i = mCursor.getCount();

			if (i > 0) {

				do {
					int qNumber = mCursor.getInt(mCursor.getColumnIndexOrThrow("random"));
					String title = mCursor.getString(mCursor.getColumnIndexOrThrow("title"));
					String data = mCursor.getString(mCursor.getColumnIndexOrThrow("data"));
					String image = mCursor.getString(mCursor.getColumnIndexOrThrow("image"));

					titlesArray.add(title);
					dataArray.add(data);
					qNumberArray.add(qNumber);
					imageArray.add(image);

				} while (mCursor.moveToNext());
			}
		}
			
		// The size is checked again because the lists may have just been reloaded. In the in-range
		// case this draws the same row a second time; if the reload found no rows, nothing is
		// drawn.
		arrayLength = qNumberArray.size();
		if (position < arrayLength) {
			String t = titlesArray.get(position);
			if (t != null) {
				titleTV.setText(t);
			}
			String d = dataArray.get(position);
			if (d != null) {
				dataTV.setText(d);
			}
			Resources res = getResources();
			int resID = res.getIdentifier(imageArray.get(position),"drawable", getActivity().getPackageName());
			try {
				Drawable drawable = res.getDrawable(resID);
				mImage.setImageDrawable(drawable);
			} catch (Resources.NotFoundException e) {
			}
		}
		
	}

	public void onDestroy() {
		super.onDestroy();
		
		// The cursor is closed before its helper, and both are set to null so a repeated call
		// skips them.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Moves forward one row; getNext handles running past the end.
			position++;
			getNext();
			break;

		default:
			break;
		}
	}

	private void saveSettings() {
		// commit writes synchronously. TipsFragment uses the same preferences file with its own
		// key.
		SharedPreferences settings = getActivity().getSharedPreferences("MISC_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("qNumber", qNumber);
		editor.commit();
	}

	private void getSettings() {
		SharedPreferences prefs = getActivity().getSharedPreferences("MISC_DATA", Context.MODE_PRIVATE); 
		// The default is 0 when nothing has been saved, so the first query is getTrivia(-1).
		qNumber = prefs.getInt("qNumber", 0); 
	}

}
