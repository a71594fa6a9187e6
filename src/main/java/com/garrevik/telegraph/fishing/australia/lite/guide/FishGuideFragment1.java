/*
 * Fills the species information tab. On each resume it reads the row id the hosting activity
 * stored in the private GUIDE_DATA preferences and queries that species through
 * GuideDatabaseHelper. It copies the row into fields and binds them to text views, an image and
 * two rating bars. The helper is built once in onCreate and opened on every resume; the cursor and
 * database are closed right after a row is read, and onDestroy closes whatever is still open.
 * After the query, the species name and Latin name are written back to GUIDE_DATA, so other
 * readers of that file see the species now shown.
 */
package com.garrevik.telegraph.fishing.australia.lite.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.helpers.ImageHelper;

public class FishGuideFragment1 extends SherlockFragment {
    ActionBar actionBar;
    RatingBar catchRating;
    RatingBar eatRating;
    private GuideDatabaseHelper dbHelper = null;
    private Cursor mCursor = null;
    private Long mRowId;
    private String speciesIdentification;
    private String speciesName;
    private String speciesLatinName;
    private String speciesType;
    private String speciesOtherNames;
    private String speciesRange;
    private String speciesSize;
    private String speciesFishingNotes;
    private String speciesEatingNotes;
    private String speciesImage;
    /**
     * Values 0–5 map directly to stars. Any other value leaves the bar as it was.
     */
    private int speciesCatchRating;
    /**
     * Uses the same 0–5 scale as the catch rating, plus 666, which swaps the bar for the toxic
     * icon.
     */
    private int speciesEatRating;
    private TextView mIdentificationText;
    private TextView mNameText;
    private TextView mLatinNameText;
    private TextView mTypeText;
    private TextView mOtherNameText;
    private TextView mRangeText;
    private TextView mSizeText;
    private TextView mFishingText;
    private TextView mEatingText;
    private ImageView mImage;
    private ImageView mEatRating;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.guide_fragment1, container, false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here once. Each onResume reopens its database, so returning to this tab queries
        // again.
        dbHelper = new GuideDatabaseHelper(getActivity());
    }
    @Override
    public void onResume() {
        super.onResume();

        //Get the rowID then get all the info for the species
        getSettings();
        dbHelper.openDataBase();
        // The id comes from GUIDE_DATA, and is 0 when none was stored.
        mCursor = dbHelper.getSpeciesByID(mRowId);
        // With no row for the id (none saved yet, or deleted) nothing is read, and onDestroy closes
        // the cursor and database.
        mCursor.moveToFirst();
        // When no row comes back, the species fields keep the values from the previous resume, or
        // stay null on the first one, and the views show those.
        if (mCursor != null && mCursor.getCount() > 0) {
            speciesName = mCursor.getString(mCursor.getColumnIndexOrThrow("name"));
            speciesType = mCursor.getString(mCursor.getColumnIndexOrThrow("type"));
            speciesImage = mCursor.getString(mCursor.getColumnIndexOrThrow("image"));
            speciesLatinName = mCursor.getString(mCursor.getColumnIndexOrThrow("latin_name"));
            speciesOtherNames = mCursor.getString(mCursor.getColumnIndexOrThrow("other_names"));
            speciesRange = mCursor.getString(mCursor.getColumnIndexOrThrow("range"));
            speciesSize = mCursor.getString(mCursor.getColumnIndexOrThrow("size"));
            speciesIdentification = mCursor.getString(mCursor.getColumnIndexOrThrow("identification"));
            speciesFishingNotes = mCursor.getString(mCursor.getColumnIndexOrThrow("fishing"));
            speciesEatingNotes = mCursor.getString(mCursor.getColumnIndexOrThrow("eating"));
            speciesCatchRating = mCursor.getInt(mCursor.getColumnIndexOrThrow("catch_rating"));
            speciesEatRating = mCursor.getInt(mCursor.getColumnIndexOrThrow("eat_rating"));
            // Closed as soon as the row is copied, since every value now lives in the fields.
            mCursor.close();
            dbHelper.close();
        }
        // Runs whether or not a row was found. putString with null removes that key, so a first
        // run with no row clears any stored name.
        saveSettings();

        //Assign textViews and ImageView
        mNameText = (TextView) getView().findViewById(R.id.text_fish_name);
        mTypeText = (TextView) getView().findViewById(R.id.text_fish_type);
        mLatinNameText = (TextView) getView().findViewById(R.id.text_fish_latin_name);
        mOtherNameText = (TextView) getView().findViewById(R.id.text_fish_other_names);
        mRangeText = (TextView) getView().findViewById(R.id.text_fish_range);
        mSizeText = (TextView) getView().findViewById(R.id.text_fish_size);
        mIdentificationText = (TextView) getView().findViewById(R.id.text_fish_identification);
        mFishingText = (TextView) getView().findViewById(R.id.text_fish_fishing);
        mEatingText = (TextView) getView().findViewById(R.id.text_fish_eating);
        mImage = (ImageView) getView().findViewById(R.id.fish_image);

        //Rating bars
        catchRating = (RatingBar) getView().findViewById(R.id.catch_rating_bar);
        eatRating = (RatingBar) getView().findViewById(R.id.eat_rating_bar);
        mEatRating = (ImageView) getView().findViewById(R.id.eat_rating_image);
        // Hidden on every resume so the toxic icon appears only when the eat-rating switch below
        // asks for it.
        mEatRating.setVisibility(View.GONE); //This image is the 'toxic' icon for eat rating

        //Fill in all the text views
        if (speciesName != null) {
            mNameText.setText(speciesName);
            if (speciesName.equalsIgnoreCase("")) {
                mNameText.setText(R.string.question_mark);
            }
        } if (speciesLatinName != null) {
            mLatinNameText.setText(speciesLatinName);
            mLatinNameText.setVisibility(View.VISIBLE);
        } else {mLatinNameText.setVisibility(View.GONE);}
        if (speciesType != null) {
            mTypeText.setText(speciesType);
            if (speciesType.equalsIgnoreCase("")) {
                mTypeText.setText(R.string.question_mark);
            }
        } if (speciesOtherNames != null) {
            mOtherNameText.setText(speciesOtherNames);
            if (speciesOtherNames.equalsIgnoreCase("")) {
                mOtherNameText.setText(R.string.question_mark);
            }
        } if (speciesRange != null) {
            mRangeText.setText(speciesRange);
            if (speciesRange.equalsIgnoreCase("")) {
                mRangeText.setText(R.string.question_mark);
            }
        } if (speciesSize != null) {
            mSizeText.setText(speciesSize);
            if (speciesSize.equalsIgnoreCase("")) {
                mSizeText.setText(R.string.question_mark);
            }
        } if (speciesIdentification != null) {
            mIdentificationText.setText(speciesIdentification);
            if (speciesIdentification.equalsIgnoreCase("")) {
                mIdentificationText.setText(R.string.question_mark);
            }
        } if (speciesFishingNotes != null) {
            mFishingText.setText(speciesFishingNotes);
            if (speciesFishingNotes.equalsIgnoreCase("")) {
                mFishingText.setText(R.string.question_mark);
            }
        } if (speciesEatingNotes != null) {
            mEatingText.setText(speciesEatingNotes);
            if (speciesEatingNotes.equalsIgnoreCase("")) {
                mEatingText.setText(R.string.question_mark);
            }
        }

        //Load the image
        if (speciesImage != null) {
            // Values starting with image_reference are drawable resource names. getIdentifier
            // returns 0 for a name the package lacks, getDrawable then throws NotFoundException,
            // and the catch leaves the image unchanged.
            if (speciesImage.startsWith("image_reference")) {
                Resources res = getResources(); //Load the resource.
                int resID = res.getIdentifier(speciesImage, "drawable", getActivity().getPackageName());
                try {
                    Drawable drawable = res.getDrawable(resID); //If it fails, do nothing
                    mImage.setImageDrawable(drawable);
                } catch (Resources.NotFoundException e) {}
            } else if(!speciesImage.startsWith("No image")){
                if (speciesImage.startsWith("/")) { //A file path, so load the file instead of a resource
                    ImageHelper ih = new ImageHelper();
                    Bitmap bm = ih.reduceImageSize(speciesImage);
                    mImage.setImageBitmap(bm);
                }
            }
        }
        //Catch rating bar
        switch(speciesCatchRating) {
            case 0:
                catchRating.setRating(0);
            break;
            case 1:
                catchRating.setRating(1);
            break;
            case 2:
                catchRating.setRating(2);
            break;
            case 3:
                catchRating.setRating(3);
            break;
            case 4:
                catchRating.setRating(4);
            break;
            case 5:
                catchRating.setRating(5);
            break;
        }
        //Eat rating bar
        switch(speciesEatRating) {
            case 0:
                eatRating.setRating(0);
            break;
            case 1:
                eatRating.setRating(1);
            break;
            case 2:
                eatRating.setRating(2);
            break;
            case 3:
                eatRating.setRating(3);
            break;
            case 4:
                eatRating.setRating(4);
            break;
            case 5:
                eatRating.setRating(5);
            break;
            // 666 hides the eat bar and shows the toxic icon in its place.
            case 666:
                eatRating.setVisibility(View.GONE);
                mEatRating.setVisibility(View.VISIBLE);
                mEatRating.setImageResource((R.drawable.ic_rating_toxic));
            break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes whatever onResume left open, such as the cursor and database after a query that
        // found no row. Nulling them afterwards keeps them from being closed twice.
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        } if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    private void saveSettings() {
        // Writes into the same GUIDE_DATA file the activity uses, next to its row id and tab
        // position.
        SharedPreferences settings = getActivity().getSharedPreferences("GUIDE_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("species", speciesName);
        editor.putString("latinName", speciesLatinName);
        editor.commit();
    }
    private void getSettings() {
        SharedPreferences settings = getActivity().getSharedPreferences("GUIDE_DATA", Context.MODE_PRIVATE);
        // Gives 0 when no id has been stored yet.
        mRowId = settings.getLong("mRowId", 0);
    }
}
