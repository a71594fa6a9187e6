/*
 * A form for editing one catch record: species, photo, length, weight, rating, time, date and
 * notes. Every field value round-trips through the "EDIT_FISH_DATA" SharedPreferences. onPause
 * writes the fields with saveSettings, and onResume reads them back with getSettings before it
 * binds the views and restores them. onActivityResult also reloads the fields, changes only the
 * image fields, and saves again, so the next onResume shows the new photo. Species mode lives in
 * three flags that getSpecies applies to the radio group, spinner, editor and dividers. Spinner
 * choices are parsed back into numeric fields by onItemSelected.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.helpers.GuideDatabaseHelper;
import com.garrevik.telegraph.fishing.australia.lite.objects.CatchSpeciesCustomAdapter;
import com.garrevik.telegraph.fishing.australia.lite.objects.CatchSpeciesSpinnerModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the click, rating and item-selected listener for several views, so each
 * callback switches on the id of the view that fired it.
 */
public class EditFishFragment1 extends Fragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener, AdapterView.OnItemSelectedListener {
	
	/**
	 * Passed to getOutputMediaFile, which returns null for any other type.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int GALLERY_RETURN_ID = 1000;
	private static final int CAMERA_RETURN_ID = 2000;
	public ImageView mImage;
	/**
	 * Downsampled bitmap from ShrinkBitmap, set when the image was changed during this edit.
	 */
	private Bitmap bm = null;
	private EditText notesEditor;
	private ImageView dividerA, dividerB;
	private Button time, date;
	/**
	 * species is the value saved for the catch, and "?" means unknown. editedSpecies holds the
	 * manually typed name, which is copied into species while manual mode is active.
	 */
	private String species, editedSpecies, imagePath, shortImagePath, notes;
	/**
	 * weight is kept in whole grams and length as the plain number from the centimetres spinner.
	 * dateMonth is zero-based like Calendar.MONTH.
	 */
	private int length, weight, rating, timeHour, timeMinute, dateYear, dateMonth, dateDay;
	/**
	 * Mirrors the three species radio buttons; each radio branch of onRadioClick sets one of them
	 * true and the other two false. The getSettings defaults select manual entry.
	 */
	private boolean speciesChosen = false,
					speciesEntered = true,
					speciesUnknown = false;
	/**
	 * When true, onResume decodes the image with ShrinkBitmap; when false, it decodes the file at
	 * full size.
	 */
	private boolean catchImageChanged = false;
	boolean imageSelectedFromGallery = false;
	Dialog imageChooserDialog = null;
	private RatingBar ratingBar;
	private Spinner lengthSpinner, weightSpinner;
	private Spinner speciesSpinner;
	RadioGroup radioGroup;
	RadioButton radioChooser, radioManual, radioUnknown;
	EditText speciesEditor;
	private GuideDatabaseHelper guideDbHelper;
	private Cursor speciesCursor;
	private TextWatcher speciesWatcher;
	/**
	 * The three spinner positions are saved with the other fields so that spinners can be restored
	 * on every resume after the first.
	 */
	private int speciesSpinnerPosition;
	private int lengthSpinnerPosition;
	private int weightSpinnerPosition; 
	/**
	 * Rebuilt from the guide cursor each time fillSpeciesSpinner runs; its order matches the
	 * cursor rows.
	 */
	public ArrayList<CatchSpeciesSpinnerModel> CustomListViewValuesArr = new ArrayList<CatchSpeciesSpinnerModel>();
	CatchSpeciesCustomAdapter adapter;
	/**
	 * True until the first onResume of this instance. That first pass selects the spinners by the
	 * stored length and weight values instead of by saved positions.
	 */
	private boolean initiatingEdit = true;
	
	// Image capture
	private static Uri fileUri;
	
	//time
	private boolean timeHasBeenSet = true;
	/**
	 * onResume fills the time or date from the clock only when its flag is false; both picker
	 * listeners set it back to true.
	 */
	private boolean dateHasBeenSet = true;
	
	/**
	 * Stores the picked hour and minute and then rewrites the button labels.
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		timeHour = hourOfDay;
		timeMinute = minute;
		updateTimeAndDate();
		timeHasBeenSet = true;
		}
	};
	
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// monthOfYear is zero-based and stored as is; updateTimeAndDate adds one for display.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		dateYear = year;
		dateMonth = monthOfYear;
		dateDay = dayOfMonth;
		updateTimeAndDate();
		dateHasBeenSet = true;
		}
		};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// Only inflates the layout; views are looked up and wired in onResume.
		View v = inflater.inflate(R.layout.newfish_fragment1, container, false);
		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the camera target so a capture result can still find its file.
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		// The guide database stays open for the fragment's lifetime and is closed in onDestroy.
		guideDbHelper = new GuideDatabaseHelper(getActivity());
		guideDbHelper.openDataBase();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a camera result delivered after the process was recreated.
		outState.putParcelable("fileUri", fileUri);
	}
	
	public void onPause() {
		super.onPause();
		// In manual mode, copies non-empty typed text into species so the saved record holds what
		// the user typed.
		if(speciesEntered && !editedSpecies.equals("") && !initiatingEdit) {
			species = editedSpecies;
		}
		
		saveSettings();
		
		//hide keyboard
	    InputMethodManager imm = (InputMethodManager)(getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(speciesEditor.getWindowToken(), 0);
	}


	public void onResume()
	{
		super.onResume();
		// Fields must be reloaded before the views are filled below, because every value shown
		// comes from these preference fields.
		getSettings();
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		mImage = (ImageView)getView().findViewById(R.id.image);
		mImage.setOnClickListener(this);
		dividerA = (ImageView)getView().findViewById(R.id.dividerA);
		dividerB = (ImageView)getView().findViewById(R.id.dividerB);
		notesEditor = (EditText)getView().findViewById(R.id.notes_editor);
		ratingBar = (RatingBar)getView().findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(this);
		time = (Button)getView().findViewById(R.id.pickTime);
		date = (Button)getView().findViewById(R.id.pickDate);
		time.setOnClickListener(this);
		date.setOnClickListener(this);
		speciesSpinner = (Spinner)getView().findViewById(R.id.species_spinner);
		radioGroup = (RadioGroup)getView().findViewById(R.id.radiogroup);
		radioChooser = (RadioButton)getView().findViewById(R.id.radio_choose);
		radioManual = (RadioButton)getView().findViewById(R.id.radio_manual);
		radioUnknown = (RadioButton)getView().findViewById(R.id.radio_unknown);
		speciesEditor = (EditText)getView().findViewById(R.id.species_editor);
		
		// Fills the time from the clock only when no time is marked as set.
		if(!timeHasBeenSet) {
			getCurrentTime();
		} 

		if(!dateHasBeenSet) {
			getCurrentDate();
		}

		// Needs the time and date buttons assigned just above, and the time and date fields
		// already filled.
		updateTimeAndDate();
		lengthSpinner = (Spinner)getView().findViewById(R.id.length_spinner);
		weightSpinner = (Spinner)getView().findViewById(R.id.weight_spinner);
		// create an array adapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> lengthSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.centimetres, android.R.layout.simple_spinner_item);
		ArrayAdapter<CharSequence> weightSpinnerAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.kilograms, android.R.layout.simple_spinner_item);
		// specify the layout to use when the list appears
		lengthSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		weightSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// apply the adapter to the spinner
		lengthSpinner.setAdapter(lengthSpinnerAdapter);
		weightSpinner.setAdapter(weightSpinnerAdapter);
		lengthSpinner.setOnItemSelectedListener(this);
		weightSpinner.setOnItemSelectedListener(this);

		if(imagePath != null && !imagePath.equalsIgnoreCase("")) {
			if(catchImageChanged) {
				if(imagePath.startsWith("/")) {
					bm = ShrinkBitmap(imagePath, 800, 800);
					if(bm != null) {
						mImage.setImageBitmap(bm);
					}
				}
			} else {
				if(imagePath.startsWith("/")) {
					Bitmap bm = BitmapFactory.decodeFile(imagePath);
					if(bm != null) {
						mImage.setImageBitmap(bm);
					}
				}
			}
		}
		
		if(initiatingEdit) {
			// Selects the entry whose text equals the stored length; for example, 45 looks for
			// "45".
			lengthSpinner.setSelection(((ArrayAdapter)lengthSpinner.getAdapter()).getPosition(String.valueOf(length))); 
			
			
			// Grams to kilograms: 2250 becomes 2.25, which is looked up as "2.25". The entry text
			// must read exactly as Java prints the double, so 2000 g looks for "2.0".
			double d = weight / 1000.0;
			weightSpinner.setSelection(((ArrayAdapter)weightSpinner.getAdapter()).getPosition(String.valueOf(d)));
			// Seeds the manual editor text with the stored species on the first pass.
			editedSpecies = species;
			initiatingEdit = false;
		} else {
			lengthSpinner.setSelection(lengthSpinnerPosition);
			weightSpinner.setSelection(weightSpinnerPosition);
		}
		// Runs after the radio group and species editor are bound, since it toggles them.
		getSpecies();
		
		if(rating == 0) {
			ratingBar.setRating(0);
		} else {
			ratingBar.setRating(rating);
		}

		// An empty notes value leaves the editor with whatever text it already has.
		if(!notes.equalsIgnoreCase("")) {
			notesEditor.setText(notes);
		}
	}
	
	/**
	 * Checks chosen, then entered, then unknown, so the first true flag wins. If none is true, the
	 * views keep their current state.
	 */
	private void getSpecies() 
	{
		if(speciesChosen) {
			radioGroup.check(R.id.radio_choose);
			speciesSpinner.setVisibility(View.VISIBLE);
			speciesEditor.setVisibility(View.GONE);
			dividerA.setVisibility(View.VISIBLE);
			dividerB.setVisibility(View.VISIBLE);
			
			// Rebuilds the list and adapter on each call, which reopens the guide cursor.
			fillSpeciesSpinner();
		} else if (speciesEntered) {
			
			radioGroup.check(R.id.radio_manual);
			speciesSpinner.setVisibility(View.GONE);
			speciesEditor.setVisibility(View.VISIBLE);
			dividerA.setVisibility(View.VISIBLE);
			dividerB.setVisibility(View.VISIBLE);
			
			if(speciesEditor.getText().toString().equals("")) {
				editedSpecies.equals("");
			}
			
			// Restores the typed name with the caret at the end.
			if(!editedSpecies.equals("")) {
				speciesEditor.setText(editedSpecies);
				speciesEditor.setSelection(speciesEditor.getText().length());
			} 
			
            // Keeps species equal to the typed name while manual mode is shown.
            species = editedSpecies;
            
			// This branch runs on each resume and each radio click; the watcher it added before is
			// removed first, so one watcher stays.
			speciesEditor.removeTextChangedListener(speciesWatcher);
			speciesWatcher = new TextWatcher() {
                  // Copies the text into both fields on every keystroke, so onPause saves the
                  // latest name.
                  public void onTextChanged(CharSequence s, int start, int before, int count) {
                	  editedSpecies = speciesEditor.getText().toString();
                	  species = editedSpecies;
                  }
                  public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
                  public void afterTextChanged(Editable s) {
                	  // Moves the caret to the end after each change.
                	  speciesEditor.setSelection(speciesEditor.getText().length());
                  }
			};
			speciesEditor.addTextChangedListener(speciesWatcher);
		} else if(speciesUnknown) {
			radioGroup.check(R.id.radio_unknown);
			speciesSpinner.setVisibility(View.GONE);
			speciesEditor.setVisibility(View.GONE);
			// Same marker that getSettings uses as the species default.
			species = "?";
			dividerA.setVisibility(View.GONE);
			dividerB.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Dismisses the image chooser when the fragment stops, so the dialog does not stay attached to
	 * a window that is no longer shown.
	 */
	public void onStop()
	{
		super.onStop();
		if (imageChooserDialog != null && imageChooserDialog.isShowing())
	    {
	       imageChooserDialog.dismiss();
	    }
	}
	
	/**
	 * Closes the species cursor before the helper that produced it.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		if(speciesCursor != null ) {
			speciesCursor.close();
			speciesCursor = null;
		}

		if(guideDbHelper != null) {
			guideDbHelper.close();
			guideDbHelper = null;
		}
	}

	
	/**
	 * Reads notes from the editor only once views are bound; otherwise the loaded notes value is
	 * written back unchanged. commit writes synchronously before returning.
	 */
	public void saveSettings()
	{
		if(notesEditor != null) {
			notes = notesEditor.getText().toString();
			// An empty editor is stored as "".
			if(notes == null || notes.equalsIgnoreCase("")) {
				notes = "";
			}
		}

		SharedPreferences settings = getActivity().getSharedPreferences("EDIT_FISH_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("species", species);
		editor.putString("editedSpecies", editedSpecies);
		editor.putString("imagePath", imagePath);
		editor.putString("shortImagePath", shortImagePath);
		editor.putBoolean("catchImageChanged", catchImageChanged);
		editor.putBoolean("imageSelectedFromGallery", imageSelectedFromGallery);
		editor.putInt("length", length);
		editor.putInt("weight", weight);
		editor.putInt("rating", rating);
		editor.putInt("timeHour", timeHour);
		editor.putInt("timeMinute", timeMinute);
		editor.putInt("dateYear", dateYear);
		editor.putInt("dateMonth", dateMonth);
		editor.putInt("dateDay", dateDay);
		editor.putBoolean("timeHasBeenSet", timeHasBeenSet);
		editor.putBoolean("dateHasBeenSet", dateHasBeenSet);
		editor.putBoolean("speciesUnknown", speciesUnknown);
		editor.putBoolean("speciesEntered", speciesEntered);
		editor.putBoolean("speciesChosen", speciesChosen);
		editor.putInt("speciesSpinnerPosition", speciesSpinnerPosition);
		editor.putInt("lengthSpinnerPosition", lengthSpinnerPosition);
		editor.putInt("weightSpinnerPosition", weightSpinnerPosition);
		editor.putString("notes", notes);
		// Commit the edits!
		editor.commit();

		
	}

	/**
	 * The second argument of each get call is the default used when nothing has been saved yet.
	 */
	private void getSettings()
	{

		SharedPreferences settings = getActivity().getSharedPreferences("EDIT_FISH_DATA", Context.MODE_PRIVATE);
		species = settings.getString("species", "?");
		editedSpecies = settings.getString("editedSpecies", "");
		imagePath = settings.getString("imagePath", null);
		shortImagePath = settings.getString("shortImagePath", null);
		catchImageChanged = settings.getBoolean("catchImageChanged", false);
		imageSelectedFromGallery = settings.getBoolean("imageSelectedFromGallery", false);
		length = settings.getInt("length", 0);
		weight = settings.getInt("weight", 0);
		rating = settings.getInt("rating", 0);
		timeHour = settings.getInt("timeHour", 9999);
		timeMinute = settings.getInt("timeMinute", 9999);
		dateYear = settings.getInt("dateYear", 9999);
		dateMonth = settings.getInt("dateMonth", 9999);
		dateDay = settings.getInt("dateDay", 9999);
		timeHasBeenSet = settings.getBoolean("timeHasBeenSet", true);
		dateHasBeenSet = settings.getBoolean("dateHasBeenSet", true);
		speciesChosen = settings.getBoolean("speciesChosen", false);
		speciesEntered = settings.getBoolean("speciesEntered", true);
		speciesUnknown = settings.getBoolean("speciesUnknown", false);
		speciesSpinnerPosition = settings.getInt("speciesSpinnerPosition", 0);
		lengthSpinnerPosition = settings.getInt("lengthSpinnerPosition", 0);
		weightSpinnerPosition = settings.getInt("weightSpinnerPosition", 0);
		notes = settings.getString("notes", "");

	}
	
    private void getCurrentTime() {
		// Calendar.HOUR_OF_DAY gives 0 to 23, matching the 24-hour picker.
		final Calendar c = Calendar.getInstance();
		timeHour = c.get(Calendar.HOUR_OF_DAY);
		timeMinute = c.get(Calendar.MINUTE);
    }
    
    private void getCurrentDate() {
		final Calendar c2 = Calendar.getInstance();
		dateYear = c2.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based and Calendar.DATE is the day of the month.
		dateMonth = c2.get(Calendar.MONTH);
		dateDay = c2.get(Calendar.DATE);
    }
    
    // updates and formats the timepicker button
    private void updateTimeAndDate(){
    	
    	// For example, hour 7, minute 5 and month 0 of a year give "07:05" and a date label of
    	// "day/1/year" followed by a space.
    	String realTime = pad(timeHour) + ":" + pad(timeMinute);
    	String realDate = dateDay + "/" +  (dateMonth + 1) + "/" + dateYear +" ";
    	time.setText(realTime);
    	date.setText(realDate);
    }
    
    private void showTimeDialog() {
	   	// The last argument true opens the picker in 24-hour mode.
	   	TimePickerDialog tp = new TimePickerDialog(getActivity(),  mTimeSetListener, timeHour, timeMinute, true);
		tp.show();
   }
    
    private void showDateDialog() {
	   	DatePickerDialog dp = new DatePickerDialog(getActivity(),  mDateSetListener, dateYear, dateMonth, dateDay);
		dp.show();
   }
    
    // formats the hour and min values for the text box
    private static String pad(int c) {
    	// Adds a leading zero below ten: 9 becomes "09", while 12 stays "12".
    	String retVal = "";
    	
    	if (c >= 10) {
    		retVal =  String.valueOf(c);
    	} else { 
    		retVal = "0" + String.valueOf(c);
    	}
    	return retVal;
    }
    
    
	private void fillSpeciesSpinner() 
	{
		// Clears the list before refilling it, so repeated calls do not duplicate entries.
		CustomListViewValuesArr.clear();
		Resources res = getActivity().getResources(); 
		
		//get cursor and fill arraylist
		if (speciesCursor != null) {
			// Closes the previous cursor before replacing it. The new cursor stays open because
			// onItemSelected reads species names from it by position.
			speciesCursor.close();
		}
		speciesCursor = guideDbHelper.getGuide();
		speciesCursor.moveToFirst();
		
		int count = speciesCursor.getCount();
		// The do-while reads a row before it tests for more rows, so the count check prevents
		// reading an empty cursor.
		if (count > 0) {
			
			do {
				final String speciesName = speciesCursor.getString(speciesCursor.getColumnIndexOrThrow("name"));
				final String imageName = speciesCursor.getString(speciesCursor.getColumnIndexOrThrow("image"));
				// Get the object of fish and set the values retrieved from database	
				final CatchSpeciesSpinnerModel sched = new CatchSpeciesSpinnerModel();
				sched.setSpeciesName(speciesName);
				sched.setImage(imageName);
				
				CustomListViewValuesArr.add(sched);
			} while (speciesCursor.moveToNext());
		}
		// assign to custom adapter
		adapter = new CatchSpeciesCustomAdapter(getActivity(), R.layout.myfish_catch_species_spinner_rows, CustomListViewValuesArr, res);
		speciesSpinner.setAdapter(adapter);
		speciesSpinner.setOnItemSelectedListener(this);
		// Restoring the saved position fires onItemSelected, which sets species from the matching
		// cursor row.
		speciesSpinner.setSelection(speciesSpinnerPosition);
	}
	
	private void getGalleryImage() {
		   // Lets the user pick from the images in the external MediaStore; the result returns
		   // under GALLERY_RETURN_ID.
		   Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		   startActivityForResult(i, GALLERY_RETURN_ID);
	}
	
	// Camera data
	private void getCameraImage() {
		   Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 

		   // Stored before launch because the camera writes to this file and does not return a
		   // path.
		   fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
		   // With no file to save the image to, the camera is not started.
		   if (fileUri == null) {
			   return;
		   }
		   intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name
		   // start the image capture Intent
		   startActivityForResult(intent, CAMERA_RETURN_ID);
	}

	// Create a file Uri for saving an image or video
	private static Uri getOutputMediaFileUri(int type){
	      File mediaFile = getOutputMediaFile(type);
	      // A null file becomes a null Uri, which getCameraImage treats as "do not launch".
	      return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	// Create a File for saving an image
	private static File getOutputMediaFile(int type){
	    File mediaFile = null;

	    // Photos go under a "Fishing" folder in the public Pictures directory.
	    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	              Environment.DIRECTORY_PICTURES), "Fishing");

	    // Create the storage directory if it does not exist
	    if (! mediaStorageDir.exists()){
	        if (! mediaStorageDir.mkdirs()){
	            Log.e("Australian Fishing", "failed to create directory");
	            return null;
	        }
	    }

	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	    if (type == MEDIA_TYPE_IMAGE){
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+ timeStamp + ".jpg");
	    } else {
	        return null;
	    }

	    return mediaFile;
	}
	
	/**
	 * Shows a translucent, title-less dialog with camera and gallery buttons. Each button
	 * dismisses the dialog before starting its intent.
	 */
	private void showImageChooserDialog() {
		imageChooserDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        // must be called before setContentView
        imageChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        imageChooserDialog.setContentView(R.layout.dialog_image_chooser);

		ImageButton camera = (ImageButton)imageChooserDialog.findViewById(R.id.button_camera);
        camera.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               imageChooserDialog.dismiss();
         	   getCameraImage();
            }
         });
        ImageButton gallery = (ImageButton)imageChooserDialog.findViewById(R.id.button_gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               imageChooserDialog.dismiss();
         	   getGalleryImage();
            }
         });
		
		// Copies the current window attributes, then changes the dim amount and slide animation.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(imageChooserDialog.getWindow().getAttributes());
		lp.dimAmount=0.7f;
		lp.windowAnimations = R.style.SlideUp;
		
        // The attributes, dim flag, size and gravity are applied to the window after show.
        imageChooserDialog.show();
        imageChooserDialog.getWindow().setAttributes(lp);
        imageChooserDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        imageChooserDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        imageChooserDialog.getWindow().setGravity(Gravity.CENTER);
        imageChooserDialog.setCanceledOnTouchOutside(true);
	}
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    super.onActivityResult(requestCode, resultCode, data);
	    // Reloads the fields first because onPause saved them when the picker or camera opened,
	    // and the process may have been recreated since then. The result is then applied and saved
	    // again so the following onResume picks it up.
	    getSettings();
	    switch(requestCode) {
		    case GALLERY_RETURN_ID:
		        // The gallery branch does not check resultCode; a cancelled pick arrives with null
		        // data and changes nothing.
		        if (data != null) {
		            Uri selectedImage = data.getData();
		            String[] filePathColumn = { MediaStore.Images.Media.DATA };
		            Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		            // The gallery returns a content Uri. Its MediaStore DATA column supplies the
		            // file path that onResume decodes; with no cursor, no row, no such column or no
		            // path in it, the image stays as it was.
		            if (cursor != null && cursor.moveToFirst()) {
		                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		                if (columnIndex != -1 && cursor.getString(columnIndex) != null) {
		                    imagePath = cursor.getString(columnIndex);
		                    catchImageChanged = true;
		                    imageSelectedFromGallery = true;
		                }
		            }
		            if (cursor != null) {
		                cursor.close();
		            }
		            saveSettings();
		        }
		        break;
		    case CAMERA_RETURN_ID:
		        // The camera branch accepts only RESULT_OK, and the file location comes from
		        // fileUri, which was restored from the bundle after a restart.
		        if(resultCode == Activity.RESULT_OK) {
		        	catchImageChanged = true;
		        	imageSelectedFromGallery = false;
		        	imagePath = fileUri.toString();
		        	if (imagePath.startsWith("file://")) {
		        		imagePath = imagePath.replace("file://","");
		        	}
		        	saveSettings();
		        }
		        break;
	    }
	    
}
	
	/**
	 * Decodes a file so that neither side exceeds the requested size by more than the sampling
	 * allows. For example, a 3200 by 2400 photo with an 800 by 800 target gives ratios of 4 and 3;
	 * the larger ratio, 4, is used, which yields 800 by 600.
	 */
	private Bitmap ShrinkBitmap(String file, int width, int height) {

	    BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	    // The first pass reads only the image dimensions into outWidth and outHeight; no pixels
	    // are allocated.
	    bmpFactoryOptions.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(file, bmpFactoryOptions);

	    int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight / (float) height);
	    int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth / (float) width);

	    // Sampling applies only when a side exceeds the target. Using the larger ratio makes both
	    // sides fit.
	    if (heightRatio > 1 || widthRatio > 1) {
	        if (heightRatio > widthRatio) {
	            bmpFactoryOptions.inSampleSize = heightRatio;
	        } else {
	            bmpFactoryOptions.inSampleSize = widthRatio;
	        }
	    }

	    bmpFactoryOptions.inJustDecodeBounds = false;
	    Bitmap bmp = BitmapFactory.decodeFile(file, bmpFactoryOptions);
	    return bmp;
	}
	  
	  
	
	public void onClick(View v) {
		switch(v.getId()) {
			// Tapping the image opens the camera-or-gallery chooser; the buttons open the pickers,
			// which are seeded with the current fields.
			case R.id.image:
				showImageChooserDialog();
				break;
			case R.id.pickTime:
				showTimeDialog();
				break;
			case R.id.pickDate:
				showDateDialog();
				break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) 
	{
		switch(arg0.getId()) {
			case R.id.ratingBar:
				// Casting to int drops any fraction, so 3.5 stars is stored as 3.
				rating = (int) arg1;
				break;
		}
		
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos,long id) {
		switch(parent.getId()) {
			case R.id.species_spinner:
				speciesSpinnerPosition = pos;
				// The adapter was built from the same cursor in row order, so a spinner position
				// is also a cursor row.
				speciesCursor.moveToPosition(pos);
				species = speciesCursor.getString(speciesCursor.getColumnIndexOrThrow("name"));
				break;
			case R.id.length_spinner:
				lengthSpinnerPosition = pos;
				String lengthText = parent.getItemAtPosition(pos).toString();
				// The "?" entry stores 0 for an unknown length.
				if (lengthText.equalsIgnoreCase("?")) {
					length = 0;
				} else {
					length = Integer.parseInt(lengthText);
				}
				break;
			case R.id.weight_spinner:
				weightSpinnerPosition = pos;
				String weightText = parent.getItemAtPosition(pos).toString();
				// The "?" entry stores 0 grams for an unknown weight.
				if (weightText.equalsIgnoreCase("?")) {
					weight = 0;
				} else {
					double weightLong = Double.parseDouble(weightText);
					// Kilograms from the spinner are stored as whole grams; "2.25" becomes 2250.
					// Rounded, so a double just under the exact value still gives the whole gram.
					weight = (int) Math.round(weightLong * 1000);
				}
				break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	/**
	 * Sets the species flags from whichever radio button is checked, then lets getSpecies rebuild
	 * the matching views.
	 */
	public void onRadioClick(View view) {
		// Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    switch(view.getId()) {
	    	case R.id.radio_choose:
	          if (checked) {
	              // hide keyboard
	              InputMethodManager imm = (InputMethodManager)(getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
	              // The chooser and unknown modes hide the keyboard because neither shows the text
	              // editor.
	              imm.hideSoftInputFromWindow(speciesEditor.getWindowToken(), 0);
	        	  speciesChosen = true;
	        	  speciesEntered = false;
	        	  speciesUnknown = false;
	          }
	          break;
	    	case R.id.radio_manual:
	            if (checked) {
		        	  speciesChosen = false;
		        	  speciesEntered = true;
		        	  speciesUnknown = false;
	            }
	            break;
	    	case R.id.radio_unknown:
	            if (checked) {
	                // hide keyboard
	                InputMethodManager imm = (InputMethodManager)(getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE));
	                imm.hideSoftInputFromWindow(speciesEditor.getWindowToken(), 0);
		        	  speciesChosen = false;
		        	  speciesEntered = false;
		        	  speciesUnknown = true;
	            }
	        	
	    }
	    // Runs after every radio click, including one on an unchecked button, so the views always
	    // reflect the current flags.
	    getSpecies();

	}

}
