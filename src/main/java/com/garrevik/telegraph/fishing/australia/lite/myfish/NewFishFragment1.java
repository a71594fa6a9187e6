/*
 * Drives the first page of a new-catch entry, which collects species, photo, time, date, length,
 * weight, rating and notes. Each value lives in a field. The fields are written to the
 * "NEW_FISH_DATA" preferences on pause and after an image result, and read back in onResume, which
 * then rebuilds every view from them. Species comes one of three ways: picked from a spinner
 * filled from the guide database cursor, typed into an editor, or marked unknown. The radio
 * handler flips three flags and getSpecies redraws to match. The camera's output file Uri is held
 * statically and in the saved instance state so a late camera result can still find it.
 */
package com.garrevik.telegraph.fishing.australia.lite.myfish;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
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

public class NewFishFragment1 extends Fragment implements OnClickListener,
	OnRatingBarChangeListener, OnItemSelectedListener {

    /**
     * Opened in onCreate and closed in onDestroy; fillSpeciesSpinner queries it for the species
     * list.
     */
    private GuideDatabaseHelper guideDbHelper;
    /**
     * Stays open after the spinner is filled, because onItemSelected reads species names from it
     * by spinner position; it is closed when replaced or in onDestroy.
     */
    private Cursor speciesCursor;
    private TextWatcher speciesWatcher;
    /**
     * Spinner positions are stored so the same rows can be selected again after a reload. length
     * and weight hold the parsed values, with 0 for "?", and weight is in thousandths of the
     * listed kilogram value. The time and date fields hold 9999 when nothing is stored, until the
     * current time or date replaces them.
     */
    private int lengthSpinnerPosition, weightSpinnerPosition,
	    speciesSpinnerPosition, length, weight, rating, timeHour,
	    timeMinute, dateYear, dateMonth, dateDay;
    public ImageView mImage;
    private ImageView dividerA, dividerB;

    private Button time, date;
    private EditText notesEditor;
    RadioButton radioChooser, radioManual, radioUnknown;
    RadioGroup radioGroup;
    EditText speciesEditor;
    private Spinner speciesSpinner, lengthSpinner, weightSpinner;
    private RatingBar ratingBar;
    private String species, editedSpecies, imagePath,shortImagePath;
    private String notes;
    FragmentActivity activity = null;
    private Bitmap bm = null;
    /**
     * Exactly one of these three is set by onRadioClick; getSpecies checks them in this order, so
     * chosen wins if several were ever stored true.
     */
    private boolean speciesChosen = false, speciesEntered = false,
	    speciesUnknown = false;
    boolean imageSelectedFromGallery = false;
    CatchSpeciesCustomAdapter adapter;
    /**
     * Built in the same order as the cursor rows, so a spinner position is also a cursor position.
     */
    public ArrayList<CatchSpeciesSpinnerModel> CustomListViewValuesArr = new ArrayList<CatchSpeciesSpinnerModel>();
    Dialog imageChooserDialog = null;
    private MediaScannerConnection msConn;
    
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int GALLERY_RETURN_ID = 1000;
    private static final int CAMERA_RETURN_ID = 2000;
    
    /**
     * Static so the capture target outlives this fragment instance; it is also saved in
     * onSaveInstanceState and restored in onCreate.
     */
    private static Uri fileUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return inflater.inflate(R.layout.newfish_fragment1, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Brings back the camera target when the fragment is recreated, so onActivityResult can still
	// build imagePath from it.
	if (savedInstanceState != null) {
	    fileUri = savedInstanceState.getParcelable("fileUri");
	}
	activity = getActivity();
	guideDbHelper = new GuideDatabaseHelper(getActivity());
	guideDbHelper.openDataBase();
    }

    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	// Kept for a camera result delivered after the process was recreated.
	outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public void onPause() {
	super.onPause();
	// The user is leaving this page. If they entered a species, make it the
	// 'current' species
	if (speciesEntered == true && !editedSpecies.equals("")) {
	    // This runs before saveSettings so the typed name is what gets stored as the species.
	    species = editedSpecies;
	}
	saveSettings();
	// DISMISS THE KEYBOARD
	((InputMethodManager) getActivity().getSystemService(
		Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
		speciesEditor.getWindowToken(), 0);
    }

   @Override
   public void onResume() {
	super.onResume();
	// Loads the stored fields first, because every view set up below is filled from them.
	getSettings();
	// hide keyboard on startup
	getActivity().getWindow().setSoftInputMode(
		WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

	// SET VIEWS
	mImage = (ImageView) getView().findViewById(R.id.image);
	mImage.setOnClickListener(this);
	notesEditor = (EditText) getView().findViewById(R.id.notes_editor);
	ratingBar = (RatingBar) getView().findViewById(R.id.ratingBar);
	ratingBar.setOnRatingBarChangeListener(this);
	time = (Button) getView().findViewById(R.id.pickTime);
	date = (Button) getView().findViewById(R.id.pickDate);
	time.setOnClickListener(this);
	date.setOnClickListener(this);
	speciesSpinner = (Spinner) getView().findViewById(R.id.species_spinner);
	radioGroup = (RadioGroup) getView().findViewById(R.id.radiogroup);
	radioChooser = (RadioButton) getView().findViewById(R.id.radio_choose);
	radioManual = (RadioButton) getView().findViewById(R.id.radio_manual);
	radioUnknown = (RadioButton) getView().findViewById(R.id.radio_unknown);
	speciesEditor = (EditText) getView().findViewById(R.id.species_editor);
	// Puts the cursor at the end of any text already in the species editor.
	speciesEditor.setSelection(speciesEditor.getText().length());
	dividerA = (ImageView) getView().findViewById(R.id.dividerA);
	dividerB = (ImageView) getView().findViewById(R.id.dividerB);
	// getSpecies runs after all views are found, since it changes the radio group, spinner, editor
	// and both dividers.
	getSpecies();
	// Without a stored time or date the 9999 placeholders are replaced by the current time or date
	// before the buttons are labelled.
	if (timeHasBeenSet == false) {
	    getCurrentTime();
	}
	if (dateHasBeenSet == false) {
	    getCurrentDate();
	}
	updateTimeAndDate();

	// LENGTH AND WEIGHT SPINNERS
	lengthSpinner = (Spinner) getView().findViewById(R.id.length_spinner);
	weightSpinner = (Spinner) getView().findViewById(R.id.weight_spinner);
	ArrayAdapter<CharSequence> lengthSpinnerAdapter = ArrayAdapter
		.createFromResource(getActivity(), R.array.centimetres,
			android.R.layout.simple_spinner_item);
	ArrayAdapter<CharSequence> weightSpinnerAdapter = ArrayAdapter
		.createFromResource(getActivity(), R.array.kilograms,
			android.R.layout.simple_spinner_item);
	lengthSpinnerAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	weightSpinnerAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	lengthSpinner.setAdapter(lengthSpinnerAdapter);
	weightSpinner.setAdapter(weightSpinnerAdapter);
	// Setting the adapters and the selections below fires onItemSelected, which derives length and
	// weight again from the selected text.
	lengthSpinner.setOnItemSelectedListener(this);
	weightSpinner.setOnItemSelectedListener(this);


	// Only a path starting with "/" is decoded; it is scaled so neither side is much over 800
	// pixels. When the decode yields no bitmap, the image view is left as it is.
	if (imagePath != null) {
	    if (imagePath.startsWith("/")) {
		bm = ShrinkBitmap(imagePath, 800, 800);
		if (bm != null) {
		    mImage.setImageBitmap(bm);
		}
	    }
	}
	//LOAD FIELDS FROM PREFERENCES
	lengthSpinner.setSelection(lengthSpinnerPosition);
	weightSpinner.setSelection(weightSpinnerPosition);
	if (rating == 0) {
	    ratingBar.setRating(0);
	} else {
	    ratingBar.setRating(rating);
	}
	// An empty string from the preferences leaves the notes editor as the layout made it.
	if (!notes.equalsIgnoreCase("")) {
	    notesEditor.setText(notes);
	}
   }

    /**
     * Makes the species section match the three flags: the spinner for chosen, the editor for
     * entered, and neither for unknown. It also sets species to match. It runs on every resume and
     * after every radio click.
     */
    private void getSpecies() {
	if (speciesChosen == true) {
	    // PERSON HAS CHOSEN SPECIES FROM THE SPINNER
	    radioGroup.check(R.id.radio_choose);
	    speciesSpinner.setVisibility(View.VISIBLE);
	    speciesEditor.setVisibility(View.GONE);
	    dividerA.setVisibility(View.VISIBLE);
	    dividerB.setVisibility(View.VISIBLE);
	    // DO THIS TO SHOW IMAGE IN PREVIEW BOX
	    fillSpeciesSpinner();
	} else if (speciesEntered == true) {
	    // PERSON HAS ENTERED A NEW SPECIES
	    radioGroup.check(R.id.radio_manual);
	    speciesSpinner.setVisibility(View.GONE);
	    speciesEditor.setVisibility(View.VISIBLE);
	    dividerA.setVisibility(View.VISIBLE);
	    dividerB.setVisibility(View.VISIBLE);
	    speciesEditor.requestFocus();
	    if (speciesEditor.getText().toString().equals("")) {
		editedSpecies.equals("");
	    }
	    if (!editedSpecies.equals("")) {
		speciesEditor
			.setText(editedSpecies);
		speciesEditor.setSelection(speciesEditor.getText().length());
	    }
	    // species follows the editor text from here on; an empty edit leaves species empty too.
	    species = editedSpecies;
	    // The watcher added on an earlier call is removed first, so one watcher stays.
	    speciesEditor.removeTextChangedListener(speciesWatcher);
	    // Each keystroke copies the text into both editedSpecies and species, so saveSettings
	    // stores what is typed without any extra step.
	    speciesWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start,
			int before, int count) {
		    editedSpecies = speciesEditor.getText().toString();
		    species = editedSpecies;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		    // Keeps the cursor at the end after every change.
		    speciesEditor.setSelection(speciesEditor.getText()
			    .length());
		}
	    };
	    speciesEditor.addTextChangedListener(speciesWatcher);
	} else if (speciesUnknown == true) {
	    // USER SELECTED UNKNOWN SPECIES
	    radioGroup.check(R.id.radio_unknown);
	    speciesSpinner.setVisibility(View.GONE);
	    speciesEditor.setVisibility(View.GONE);
	    // "?" is the species value stored for an unknown catch, the same as the preference
	    // default.
	    species = "?";
	    dividerA.setVisibility(View.GONE);
	    dividerB.setVisibility(View.GONE);
	}
    }

    @Override
    public void onStop() {
	super.onStop();
	// Closes the image chooser if it is still showing when the page stops.
	if (imageChooserDialog != null) {
	    if (imageChooserDialog.isShowing()) {
		imageChooserDialog.dismiss();
	    }
	}
    }
    
    @Override
    public void onDestroy() {
	super.onDestroy();
	if (speciesCursor != null) {
	    speciesCursor.close();
	    speciesCursor = null;
	}
	if (guideDbHelper != null) {
	    guideDbHelper.close();
	    guideDbHelper = null;
	}
    }

    // PREFERENCES
    public void saveSettings() {
	// Writes every field to the "NEW_FISH_DATA" preferences with commit, so the write is done
	// before the method returns. The keys must match those read in getSettings. Notes are taken
	// from the editor only once its view exists; until then the last loaded value is kept.
	if (notesEditor != null) {
	    notes = notesEditor.getText().toString();
	    if (notes == null || notes.equalsIgnoreCase("")) {
		notes = "";
	    }
	}
	SharedPreferences settings = getActivity().getSharedPreferences(
		"NEW_FISH_DATA", Context.MODE_PRIVATE);
	SharedPreferences.Editor editor = settings.edit();
	editor.putString("species", species);
	editor.putString("editedSpecies", editedSpecies);
	editor.putString("imagePath", imagePath);
	editor.putString("shortImagePath", shortImagePath);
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
	editor.commit();
    }

    /**
     * With nothing stored, the defaults give species "?", an unknown-species page, no image, zero
     * length, weight and rating, and 9999 for time and date. In that last case onResume fills in
     * the current time and date.
     */
    private void getSettings() {
	SharedPreferences settings = getActivity().getSharedPreferences(
		"NEW_FISH_DATA", Context.MODE_PRIVATE);

	species = settings.getString("species", "?");
	editedSpecies = settings.getString("editedSpecies", "");
	imagePath = settings.getString("imagePath", null);
	shortImagePath = settings.getString("shortImagePath", null);
	imageSelectedFromGallery = settings.getBoolean(
		"imageSelectedFromGallery", false);
	length = settings.getInt("length", 0);
	weight = settings.getInt("weight", 0);
	rating = settings.getInt("rating", 0);
	timeHour = settings.getInt("timeHour", 9999);
	timeMinute = settings.getInt("timeMinute", 9999);
	dateYear = settings.getInt("dateYear", 9999);
	dateMonth = settings.getInt("dateMonth", 9999);
	dateDay = settings.getInt("dateDay", 9999);
	timeHasBeenSet = settings.getBoolean("timeHasBeenSet", false);
	dateHasBeenSet = settings.getBoolean("dateHasBeenSet", false);
	speciesChosen = settings.getBoolean("speciesChosen", false);
	speciesEntered = settings.getBoolean("speciesEntered", false);
	// Defaulting to true makes a first visit show the unknown choice, with the spinner and editor
	// hidden.
	speciesUnknown = settings.getBoolean("speciesUnknown", true);
	speciesSpinnerPosition = settings.getInt("speciesSpinnerPosition", 0);
	lengthSpinnerPosition = settings.getInt("lengthSpinnerPosition", 0);
	weightSpinnerPosition = settings.getInt("weightSpinnerPosition", 0);
	notes = settings.getString("notes", "");
    }

    // TIME AND DATE
    private void getCurrentTime() {
	// Uses the 24-hour clock field, matching the 24-hour picker in showTimeDialog.
	final Calendar c = Calendar.getInstance();
	timeHour = c.get(Calendar.HOUR_OF_DAY);
	timeMinute = c.get(Calendar.MINUTE);
    }

    private void getCurrentDate() {
	final Calendar c = Calendar.getInstance();
	dateYear = c.get(Calendar.YEAR);
	// Calendar months count from zero, and that form is kept here because both the date picker and
	// updateTimeAndDate expect it.
	dateMonth = c.get(Calendar.MONTH);
	dateDay = c.get(Calendar.DAY_OF_MONTH);
    }

    private void updateTimeAndDate() {
	// Hour 7 and minute 5 give "07:05". The month gets one added for display, so a stored
	// dateMonth of 2 is shown as 3, and the day and month are not padded.
	String realTime = pad(timeHour) + ":" + pad(timeMinute);
	String realDate = dateDay + "/" + (dateMonth + 1) + "/" + dateYear + " ";
	time.setText(realTime);
	date.setText(realDate);
    }

    /**
     * Adds a leading zero below ten: 5 gives "05" and 12 gives "12".
     */
    private static String pad(int c) {
	if (c >= 10)
	    return String.valueOf(c);
	else
	    return "0" + String.valueOf(c);
    }

    /**
     * Once either picker is used, these keep onResume from replacing the chosen value with the
     * current time or date; they are saved and loaded with the other fields.
     */
    private boolean timeHasBeenSet = false;
    private boolean dateHasBeenSet = false;

    private void showTimeDialog() {
	TimePickerDialog tp = new TimePickerDialog(getActivity(),
		mTimeSetListener, timeHour, timeMinute, true);
	tp.show();
    }

    /**
     * Stores the picked hour and minute, relabels both buttons, and marks the time as chosen by
     * the user.
     */
    private OnTimeSetListener mTimeSetListener = new OnTimeSetListener() {
	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
	    timeHour = hourOfDay;
	    timeMinute = minute;
	    updateTimeAndDate();
	    timeHasBeenSet = true;
	}
    };

    private void showDateDialog() {
	DatePickerDialog dp = new DatePickerDialog(getActivity(),
		mDateSetListener, dateYear, dateMonth, dateDay);
	dp.show();
    }

    /**
     * monthOfYear arrives counting from zero, the same form kept in dateMonth.
     */
    private OnDateSetListener mDateSetListener = new OnDateSetListener() {
	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
		int dayOfMonth) {
	    dateYear = year;
	    dateMonth = monthOfYear;
	    dateDay = dayOfMonth;
	    updateTimeAndDate();
	    dateHasBeenSet = true;
	}
    };

    /**
     * Rebuilds the species list from a fresh guide cursor, reading the "name" and "image" columns
     * of each row in order. It then restores the stored selection, which also sets species through
     * onItemSelected. Because getSpecies can call it many times, the earlier cursor is closed
     * first.
     */
    private void fillSpeciesSpinner() {
	CustomListViewValuesArr.clear();
	Resources res = activity.getResources();
	if (speciesCursor != null) {
	    speciesCursor.close();
	}
	speciesCursor = guideDbHelper.getGuide();
	speciesCursor.moveToFirst();
	int count = speciesCursor.getCount();
	String speciesName;
	String imageName;
	// The count check keeps an empty table from reading row 0; the spinner then gets an empty
	// list.
	if (count > 0) {
	    do {
		speciesName = speciesCursor.getString(speciesCursor
			.getColumnIndexOrThrow("name"));
		imageName = speciesCursor.getString(speciesCursor
			.getColumnIndexOrThrow("image"));
		final CatchSpeciesSpinnerModel sched = new CatchSpeciesSpinnerModel();
		sched.setSpeciesName(speciesName);
		sched.setImage(imageName);
		CustomListViewValuesArr.add(sched);
	    } while (speciesCursor.moveToNext() == true);
	}
	adapter = new CatchSpeciesCustomAdapter(activity,
		R.layout.myfish_catch_species_spinner_rows,
		CustomListViewValuesArr, res);
	speciesSpinner.setAdapter(adapter);
	speciesSpinner.setOnItemSelectedListener(this);
	// SET PREVIOUS SELECTION IF THEY CHOSE A SPECIES
	speciesSpinner.setSelection(speciesSpinnerPosition);
    }
    
    /**
     * The picked image comes back in onActivityResult under GALLERY_RETURN_ID.
     */
    private void getGalleryImage() {
	Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GALLERY_RETURN_ID);
    }

    /**
     * The camera writes the photo to the file named by fileUri. onActivityResult later turns that
     * Uri into imagePath under CAMERA_RETURN_ID.
     */
    private void getCameraImage() {
	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
	// With no file to save the image to, the camera is not started.
	if (fileUri == null) {
	    return;
	}
	intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file
	startActivityForResult(intent, CAMERA_RETURN_ID);
    }

    /**
     * create and returns a Uri for a file to save an image
     */
    private static Uri getOutputMediaFileUri(int type) {
	// Returns null when no file could be made, which getCameraImage takes as a reason not to start
	// the camera.
	File mediaFile = getOutputMediaFile(type);
	return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * create a File for saving an image
     */
    private static File getOutputMediaFile(int type) {
	// Makes a "Fishing" folder under the shared pictures directory if needed and names the file by
	// the time to the second, so two photos in the same second get the same name. Any type other
	// than MEDIA_TYPE_IMAGE gives null.
	File mediaFile = null;
	File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Fishing");
	if (!mediaStorageDir.exists()) {
	    if (!mediaStorageDir.mkdirs()) {
		Log.e("Australian Fishing", "failed to create directory");
		return null;
	    }
	}
	String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	if (type == MEDIA_TYPE_IMAGE) {
	    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
	} 
	return mediaFile;
    }

    /**
     * Shows a translucent, untitled dialog with camera and gallery buttons. Each button closes the
     * dialog before starting its picker, and touching outside cancels it.
     */
    private void showImageChooserDialog() {
	imageChooserDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
	imageChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	imageChooserDialog.setContentView(R.layout.dialog_image_chooser);
	ImageButton camera = (ImageButton) imageChooserDialog.findViewById(R.id.button_camera);
	camera.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		imageChooserDialog.dismiss();
		getCameraImage();
	    }
	});
	ImageButton gallery = (ImageButton) imageChooserDialog.findViewById(R.id.button_gallery);
	gallery.setOnClickListener(new OnClickListener() {
	    @Override
	    public void onClick(View v) {
		imageChooserDialog.dismiss();
		getGalleryImage();
	    }
	});
	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    	lp.copyFrom(imageChooserDialog.getWindow().getAttributes());
	lp.dimAmount = 0.70f;
	lp.windowAnimations = R.style.SlideUp;
	// The window attributes and size are applied once the dialog is shown.
	imageChooserDialog.show();
	imageChooserDialog.getWindow().setAttributes(lp);
	imageChooserDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	imageChooserDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
	imageChooserDialog.getWindow().setGravity(Gravity.CENTER);
	imageChooserDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Reloads the stored fields before changing the image, because the result can arrive before
	// onResume or in a recreated fragment. saveSettings then writes the new path back together
	// with the rest.
	getSettings();
	switch(requestCode) {
	case GALLERY_RETURN_ID:
	    // A null Intent leaves everything unchanged; otherwise the path is looked up from the
	    // media DATA column of the returned Uri.
	    if (data!=null) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		// With no cursor, no row, no such column or no path in it, the image stays as it was.
		if (cursor != null && cursor.moveToFirst()) {
		    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		    if (columnIndex != -1 && cursor.getString(columnIndex) != null) {
			imagePath = cursor.getString(columnIndex);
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
	    if(resultCode == Activity.RESULT_OK) {
		imageSelectedFromGallery = false;
		imagePath = fileUri.toString();
		if (imagePath.startsWith("file://")) {
		    imagePath = imagePath.replace("file://", "");
		}
		saveSettings();
	    }
	    break;
	    default:
		break;
	}
    }
    
    /**
     * Decodes in two passes: first only the dimensions, then the pixels with a sample size chosen
     * so the result comes near the requested box. For a 3000 by 2000 image in an 800 by 800 box,
     * the ratios are ceil(2000/800) = 3 and ceil(3000/800) = 4, so 4 is used, giving about 750 by
     * 500.
     */
    private Bitmap ShrinkBitmap(String file, int width, int height) {
	BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
	bmpFactoryOptions.inJustDecodeBounds = true;
	Bitmap bmImage = BitmapFactory.decodeFile(file, bmpFactoryOptions);
	int heightRatio = (int) Math.ceil(bmpFactoryOptions.outHeight
		/ (float) height);
	int widthRatio = (int) Math.ceil(bmpFactoryOptions.outWidth
		/ (float) width);
	// A picture already inside the box keeps the default sample size and is decoded at full size.
	if (heightRatio > 1 || widthRatio > 1) {
	    if (heightRatio > widthRatio) {
		bmpFactoryOptions.inSampleSize = heightRatio;
	    } else {
		bmpFactoryOptions.inSampleSize = widthRatio;
	    }
	}

	// The first pass decodes no pixels; the flag must be cleared so this pass returns a real
	// bitmap.
	bmpFactoryOptions.inJustDecodeBounds = false;
	bmImage = BitmapFactory.decodeFile(file, bmpFactoryOptions);
	return bmImage;
    }

    @Override
    public void onClick(View v) {
	// Opens the image chooser, the time picker or the date picker, according to which view was
	// clicked.
	switch (v.getId()) {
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

    @Override
    public void onRatingChanged(RatingBar ratingBar, float ratingValue,
	    boolean fromUser) {
	switch (ratingBar.getId()) {
	case R.id.ratingBar:
	    // The fractional part is dropped, so 3.5 stars is stored as 3.
	    rating = (int) ratingValue;
	    break;
	}
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos,
	    long id) {
	switch (parent.getId()) {
	case R.id.species_spinner:
	    // The position indexes the open species cursor directly, because the list was built from
	    // its rows in order.
	    speciesSpinnerPosition = pos;
	    speciesCursor.moveToPosition(pos);
	    species = speciesCursor.getString(speciesCursor
		    .getColumnIndexOrThrow("name"));
	    break;
	case R.id.length_spinner:
	    lengthSpinnerPosition = pos;
	    String lengthText = parent.getItemAtPosition(pos).toString();
	    // "?" is stored as 0. Any other length entry must parse as an integer, since a number like
	    // "12.5" would throw here.
	    if (lengthText.equalsIgnoreCase("?")) {
		length = 0;
	    } else {
		length = Integer.parseInt(lengthText);
	    }
	    break;
	case R.id.weight_spinner:
	    weightSpinnerPosition = pos;
	    String weightText = parent.getItemAtPosition(pos).toString();
	    if (weightText.equalsIgnoreCase("?")) {
		weight = 0;
	    } else {
		// Kilogram text is multiplied by 1000 and rounded, so "1.25" gives 1250 and "0.3" gives
		// 300.
		double weightLong = Double.parseDouble(weightText);
		weightLong = weightLong * 1000;
		weight = (int) Math.round(weightLong);
	    }
	    break;
	}
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Sets exactly one species flag, for whichever radio button is now checked, and hides the
     * keyboard for the two choices with no typing. It then calls getSpecies to redraw the section
     * and set species.
     */
    public void onRadioClick(View view) {
	boolean checked = ((RadioButton) view).isChecked();
	switch (view.getId()) {
	case R.id.radio_choose:
	    if (checked) {
		// DISMISS THE KEYBOARD
		((InputMethodManager) getActivity().getSystemService(
			Activity.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(
				speciesEditor.getWindowToken(), 0);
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
		// DISMISS THE KEYBOARD
		((InputMethodManager) getActivity().getSystemService(
			Activity.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(
				speciesEditor.getWindowToken(), 0);
		speciesChosen = false;
		speciesEntered = false;
		speciesUnknown = true;
	    }
	    break;
	}
	// Runs even when the button was not checked, redrawing from the flags as they stand.
	getSpecies();
    }
}
