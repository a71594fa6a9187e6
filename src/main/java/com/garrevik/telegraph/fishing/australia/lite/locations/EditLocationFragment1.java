package com.garrevik.telegraph.fishing.australia.lite.locations;

import android.app.Activity;
import android.app.Dialog;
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
import android.support.v4.app.FragmentActivity;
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.objects.LocationTypeCustomAdapter;
import com.garrevik.telegraph.fishing.australia.lite.objects.LocationTypeSpinnerModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * First page of the location editor: name, notes, type, category and image.
 */
public class EditLocationFragment1 extends Fragment implements View.OnClickListener,
AdapterView.OnItemSelectedListener {

	// Define a constant for what camera activity results to listen for
	// Define a RESULT_ID constant for what image pick activity results to listen for
	private static final int CAMERA_RETURN_ID = 2000;
	private static final int GALLERY_RETURN_ID = 1000;
	public static final int MEDIA_TYPE_IMAGE = 1;
	// Store the image Uri from camera activity result
	private static Uri fileUri;

	public ImageView mImage;
	private EditText locationNameEditor;
	private EditText locationNotesEditor;
	private Spinner typeSpinner;
	private Spinner categorySpinner;
	private TextView categoryTitle;
	private int locationTypeSpinnerPosition;
	private int categorySpinnerPosition;
	private String locationType;
	private String locationName;
	private String imagePath;
	// Declare our Spinner required variables
		LocationTypeCustomAdapter adapter;
	public ArrayList<LocationTypeSpinnerModel> CustomListViewValuesArr = new ArrayList<LocationTypeSpinnerModel>();
	private String locationNotes;
	private String[] locationTypes;
	private String[] locationTypeImages;
	private String category;
	
	private Bitmap bm= null;

	Dialog imageChooserDialog=null;
	private boolean locationImageChanged=false;
	private boolean initiatingEdit=true;
	boolean imageSelectedFromGallery=false;
	FragmentActivity activity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
		activity = getActivity();
		//Initiate the hard codeded values to be shown in location type spinner
		locationTypes = new String[] {
				"Fishing spot",
				"Boat ramp",
				"Tackle store",
				"Place of interest"
		};

		//Initiate the hard codeded image names of values to be shown in location type spinner
		locationTypeImages = new String[] {
			"ic_public_fishing_spot",
			"ic_boat_ramp",
			"ic_tackle_store",
			"ic_statue"
		};

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept for a camera result delivered after the process was recreated.
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.locations_new_location_fragment1, container, false);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause(); 
		// save settings on exit
		saveSettings();  
		// close soft keyboards
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(locationNameEditor.getWindowToken(), 0);        
	}

	@Override
	public void onStop(){
		super.onStop();

		// If the image chooser is still shown, close it to prevent
		// a window leak
		if (imageChooserDialog != null) {
			if(imageChooserDialog.isShowing())
			{
				imageChooserDialog.dismiss();
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();    
		// read in the saved settings
		getSettings(); 

		// close soft keyboards
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


		mImage = (ImageView) getView().findViewById(R.id.image);
		mImage.setOnClickListener(this);
		locationNameEditor = (EditText) getView().findViewById(R.id.name_editor);
		locationNotesEditor = (EditText) getView().findViewById(R.id.notes_editor);
		categoryTitle = (TextView) getView().findViewById(R.id.category_title);
		typeSpinner = (Spinner) getView().findViewById(R.id.type_spinner);
		categorySpinner = (Spinner) getView().findViewById(R.id.category_spinner);
		
		//Clearing listdata
		CustomListViewValuesArr.clear(); 
		setListData();

		Resources res = activity.getResources();
		adapter = new LocationTypeCustomAdapter( activity, R.layout.locations_new_location_type_spinner_rows, CustomListViewValuesArr,res );


		typeSpinner.setAdapter(adapter); 
		typeSpinner.setOnItemSelectedListener(this);
		
		// initiatingEdit is true only on the first resume of this instance. After that the spinner
		// restores the position the user last chose, which onPause saved.
		if(initiatingEdit)
		{
			// The stored type starts with "Fishing spot" followed by a category in brackets, so
			// contains() is used here while the other types must match exactly. A stored value of
			// "?" matches none, and the spinner stays at its first entry.
			if (locationType.contains("Fishing spot")) {
				// The category in the brackets, e.g. "Jetty", selects the category spinner below; one
				// that isn't listed leaves it at its first entry. It is read before the type spinner's
				// selection rewrites locationType.
				String storedCategory = locationType.substring(locationType.indexOf("(") + 1, locationType.length() - 1);
				categorySpinnerPosition = Math.max(0, Arrays.asList(getResources().getStringArray(R.array.location_types)).indexOf(storedCategory));
				typeSpinner.setSelection(0);
			}
			if (locationType.equalsIgnoreCase("Boat ramp")) {
				typeSpinner.setSelection(1);
			}
			if (locationType.equalsIgnoreCase("Tackle store")) {
				typeSpinner.setSelection(2);
			}
			if (locationType.equalsIgnoreCase("Place of interest")) {
				typeSpinner.setSelection(3);
			}
			initiatingEdit=false;
		}
		else
		{
			typeSpinner.setSelection(locationTypeSpinnerPosition);
	}

		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> categorySpinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
				R.array.location_types, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		categorySpinner.setAdapter(categorySpinnerAdapter);
		categorySpinner.setOnItemSelectedListener(this);
		categorySpinner.setSelection(categorySpinnerPosition);
		
		// An image that was just picked or taken and a stored, unchanged image are both shrunk to
		// about 800x800 before display.
		if(imagePath!=null && imagePath.equalsIgnoreCase("")==false)
		{
			if(locationImageChanged)
			{
				if(imagePath.startsWith("/"))
				{
					bm=ShrinkBitmap(imagePath, 800, 800);
					if(bm!=null)
					{
						mImage.setImageBitmap(bm);
					}
				}
			}
			else
			{
				
				if(imagePath.startsWith("/"))
				{
					// open the image as a bitmap
					Bitmap bm= ShrinkBitmap(imagePath, 800, 800);
					if(bm!=null)
					{
						// set the bitmap as the source
						mImage.setImageBitmap(bm);
					}
				}
			}
		}
		if(locationNotes.equalsIgnoreCase("")==false){
			locationNotesEditor.setText(locationNotes);
		}
		// "?" is the default that getSettings uses when no name has been stored, so the editor is
		// left empty in that case.
		if(locationName.equalsIgnoreCase("?")==false){
			locationNameEditor.setText(locationName);
		}
		// This puts the cursor at the end of any restored name.
		locationNameEditor.setSelection(locationNameEditor.getText().length());

		
		// the stored location type only selects the type and
		// category spinners on the first resume, no matter how
		// many times the object is redrawn
		initiatingEdit=false;
	}

	/*****
	 * Function to set data to ArrayList
	 *****/
	public void setListData()
	{
		// locationTypes and locationTypeImages are matched by index, so both arrays must stay the
		// same length and in the same order.
		for (int i = 0; i < locationTypes.length; i++) {
			final LocationTypeSpinnerModel sched = new LocationTypeSpinnerModel();
			/******* Firstly take data in model object ******/
			sched.setLocationName(locationTypes[i]);
			sched.setImage(locationTypeImages[i]);

			/******** Take Model Object in ArrayList **********/
			CustomListViewValuesArr.add( sched );
		}
	}
	
	private Bitmap ShrinkBitmap(String file, int width, int height){

		BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
		// The first pass reads only the dimensions and returns no pixels, so a large file is never
		// fully loaded just to be measured.
		bmpFactoryOptions.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

		// The sample size is the larger of the two rounded-up ratios, so both sides end up no
		// larger than the target. For example, a 3000x2000 image against 800x800 gives ratios 4
		// and 3, and it is decoded at 750x500.
		int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
		int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

		if (heightRatio > 1 || widthRatio > 1){
			if (heightRatio > widthRatio){
				bmpFactoryOptions.inSampleSize = heightRatio;
			} else {
				bmpFactoryOptions.inSampleSize = widthRatio;
			}
		}

		// The second pass decodes real pixels at the chosen sample size. It returns null if the
		// file cannot be decoded, and callers check for that.
		bmpFactoryOptions.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
		return bitmap;
	}


	// Trigger gallery selection for a photo
	private void getGalleryImage() {
		// Create intent to Open Image applications like Gallery, Google Photos
		Intent i = new Intent(
				Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		// Start the Intent
		startActivityForResult(i, GALLERY_RETURN_ID);
	}

	// Trigger camera photo capture
	private void getCameraImage() {
		// Create intent to open the camera
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE); // create a file to save the image
		// With no file to save the image to, the camera is not started.
		if (fileUri == null) {
			return;
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image file name

		// Start the Intent
		startActivityForResult(cameraIntent, CAMERA_RETURN_ID);
	}

	/** Create a file Uri for saving an image or video */
	private static Uri getOutputMediaFileUri(int type){
		File mediaFile = getOutputMediaFile(type);
		return mediaFile == null ? null : Uri.fromFile(mediaFile);
	}

	/** Create a File for saving an image or video */
	private static File getOutputMediaFile(int type){
		File mediaFile = null;
		// To be safe, you should check that the SDCard is mounted
		// using Environment.getExternalStorageState() before doing this.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
				"Fishing");
		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				Log.e("Australian Fishing", "failed to create directory");
				// When the directory cannot be created this returns null, and
				// getOutputMediaFileUri then returns null too.
				return null;
			}
		}

		// Create a media file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Only MEDIA_TYPE_IMAGE produces a file; any other type returns null.
		if (type == MEDIA_TYPE_IMAGE){
			mediaFile = new File(mediaStorageDir.getPath() + File.separator +
					"IMG_"+ timeStamp + ".jpg");
		}
		return mediaFile;
	}

	private void showImageChooserDialog(){
		// custom dialog
		imageChooserDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);

		// no title bar on the dialog
		imageChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		imageChooserDialog.setContentView(R.layout.dialog_image_chooser);

		ImageButton camera = (ImageButton) imageChooserDialog.findViewById(R.id.button_camera);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the next activity starts so that it is not left
				// showing behind the result.
				imageChooserDialog.dismiss();  
				getCameraImage();
			}
		});

		ImageButton gallery = (ImageButton) imageChooserDialog.findViewById(R.id.button_gallery);
		gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageChooserDialog.dismiss();  
				getGalleryImage();
			}
		});

		// window
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(imageChooserDialog.getWindow().getAttributes());
		// less dim background (50% = 0.5f 0% = 0.0f)
		lp.dimAmount = 0.7f;
		lp.windowAnimations = R.style.SlideUp;

		imageChooserDialog.show();
		// The attributes are applied after show(), as the layout comment below also requires.
		imageChooserDialog.getWindow().setAttributes(lp);

		imageChooserDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// have to do this after .show() otherwise it is ignored!
		imageChooserDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
		imageChooserDialog.getWindow().setGravity(Gravity.CENTER);

		// dismiss on touch outside
		imageChooserDialog.setCanceledOnTouchOutside(true);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// The current values are reloaded first, because saveSettings below rewrites every key
		// from the fields and would otherwise overwrite stored values with stale fields.
		getSettings();
		// Once the picker returns, store the path to the chosen image
		switch(requestCode){
		case GALLERY_RETURN_ID:
			if(data != null){
				Uri selectedImage = data.getData();

				String[] filePathColumn = {MediaStore.Images.Media.DATA};

				// Get the cursor
				Cursor cursor = getActivity().getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				// Move to first row; with no cursor, no row, no DATA column or no path in it, the
				// image stays as it was.
				if (cursor != null && cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					// A picked image is stored as the file path from the media DATA column, not as a
					// content Uri, because onResume only loads paths that start with "/".
					if (columnIndex != -1 && cursor.getString(columnIndex) != null) {
						imagePath = cursor.getString(columnIndex);
						locationImageChanged=true;
						imageSelectedFromGallery=true;
					}
				}
				if (cursor != null) {
					cursor.close();
				}
				saveSettings();
			}
			break;

		case CAMERA_RETURN_ID:
			if(resultCode == Activity.RESULT_OK){
				locationImageChanged=true;
				imagePath = fileUri.toString();
				// strip the file:// from the path
				if(imagePath.startsWith("file://")){
					imagePath = imagePath.replace("file://", "");
				}
				saveSettings();
			}
			break;					
		}
	}

	public void onClick(View v) {
		// handle button clicks

		switch (v.getId()) {
		case R.id.image:
			// show the image chooser
			showImageChooserDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// What Spinner are we selecting or deselecting from?
		switch (parent.getId()) {
		case R.id.type_spinner:
			// A new location type was selected
			locationTypeSpinnerPosition = pos;
			break;
		case R.id.category_spinner:	
			// A new fishing spot category was selected
			categorySpinnerPosition = pos;
			// category holds the item's display text, not its position, because it is built into
			// the locationType string.
			category = parent.getItemAtPosition(pos).toString();
			break;
		}

		if (locationTypeSpinnerPosition == 0) {
			categorySpinner.setVisibility(View.VISIBLE);
			categoryTitle.setVisibility(View.VISIBLE);
			// Only type position 0 carries a category, so the stored string looks like "Fishing
			// spot (Reef)". category is null until the category spinner has reported a selection,
			// and would then show as "Fishing spot (null)".
			locationType = "Fishing spot ("+category+")";
		} else {
			categorySpinner.setVisibility(View.GONE);
			categoryTitle.setVisibility(View.GONE);
			// locationTypes and the spinner rows are built from the same array, so a spinner
			// position is also a valid index into locationTypes.
			locationType = locationTypes[locationTypeSpinnerPosition];
		}
		
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	// ----------------------------------------------------
	// save the settings
	public void saveSettings(){
		// read in current values
		if(locationNotesEditor !=null){
			locationNotes = locationNotesEditor.getText().toString();
			// getText().toString() does not return null on EditText, so this check only ever
			// matches the empty string.
			if(locationNotes==null || locationNotes.equalsIgnoreCase("")){
				locationNotes="";
			}
		}
		if(locationNameEditor !=null){
			locationName = locationNameEditor.getText().toString();
			// An empty name is stored as "", not "?", so onResume then calls setText with an empty
			// string.
			if(locationName==null || locationName.equalsIgnoreCase("")){
				locationName="";
			}
		}

		// open up the setting saved in a file called EDIT_LOCATION_DATA
		SharedPreferences settings = getActivity().getSharedPreferences("EDIT_LOCATION_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// write values to keys
		editor.putString("locationName", locationName);
		editor.putString("imagePath", imagePath);
		editor.putInt("locationTypeSpinnerPosition", locationTypeSpinnerPosition);
		editor.putInt("categorySpinnerPosition", categorySpinnerPosition);
		editor.putString("locationType", locationType);
		editor.putString("locationNotes", locationNotes);
		editor.putBoolean("locationImageChanged", locationImageChanged);
		editor.putBoolean("imageSelectedFromGallery", imageSelectedFromGallery);
		
		//save
		editor.commit(); 
	}
	// ---------------------------------------------------------------
	//gets the settings
	private void getSettings(){
		// open up the setting saved in a file called EDIT_LOCATION_DATA
		SharedPreferences settings = getActivity().getSharedPreferences("EDIT_LOCATION_DATA", Context.MODE_PRIVATE);

		// get the values from the keys
		locationName = settings.getString("locationName", "?"); 
		imagePath = settings.getString("imagePath", null);
		// "?" as the default type matches none of the spinner types in onResume, so the type
		// spinner stays at position 0.
		locationType = settings.getString("locationType", "?");
		locationTypeSpinnerPosition = settings.getInt("locationTypeSpinnerPosition", 0);
		categorySpinnerPosition = settings.getInt("categorySpinnerPosition", 0);
		locationNotes = settings.getString("locationNotes", "");
		locationImageChanged = settings.getBoolean("locationImageChanged", false);	
		imageSelectedFromGallery = settings.getBoolean("imageSelectedFromGallery", false);	
	}
}
