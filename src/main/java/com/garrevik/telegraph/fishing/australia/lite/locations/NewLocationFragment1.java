/*
 * Collects a new location's name, notes, type, fishing category and picture, and keeps them in the
 * "NEW_LOCATION_DATA" shared preferences between screens and returns from other activities.
 * onResume reloads the stored values with getSettings, rebuilds both spinners and refills the
 * editors and the image, while onPause writes them back through saveSettings. Tapping the image
 * opens a chooser dialog that starts either the gallery picker or the camera. onActivityResult
 * reloads the settings first, then replaces imagePath and saves again. The stored type string is
 * derived in onItemSelected from the two spinner positions.
 */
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
import java.util.Date;

public class NewLocationFragment1 extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

 	/**
 	 * Rows for the type spinner; cleared and refilled on every onResume so the four entries are
 	 * never appended twice.
 	 */
 	public ArrayList<LocationTypeSpinnerModel> CustomListViewValuesArr = new ArrayList<LocationTypeSpinnerModel>();
 	FragmentActivity activity = null;
    private static final int GALLERY_RETURN_ID = 1000;
    private static final int CAMERA_RETURN_ID = 2000;
    Dialog imageChooserDialog = null;

    LocationTypeCustomAdapter adapter;

    private String name;

    private String imagePath;
    private Bitmap bm = null;
    public ImageView mImage;
    /**
     * Set true only when a gallery result yields a path; a camera result leaves it as loaded, and
     * the value is persisted with the other settings.
     */
    boolean imageSelectedFromGallery = false;

    /**
     * Spinner positions are restored from preferences, with 0 when nothing is stored, and written
     * back whenever the settings are saved.
     */
    private int typeSpinnerPosition;
    private Spinner typeSpinner;
    private String type;

    private int categorySpinnerPosition;
    private Spinner categorySpinner;
    private String category;
    
    private TextView categoryTitle;
    
    private EditText nameEditor;
    private EditText notesEditor;
    private String notes;
    
    private String[] locationTypes;
    private String[] locationTypeImages;
    
    @Override
    public void onCreate( Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fileUri = savedInstanceState.getParcelable("fileUri");
        }
        activity = getActivity();
    	// The two arrays are parallel: index i of each describes the same type row, so both must
    	// keep the same order and length. onItemSelected also indexes locationTypes by the type
    	// spinner position.
    	locationTypes = new String[]{"Fishing spot", "Boat ramp", "Tackle store", "Place of interest"};
    	locationTypeImages = new String[] {"ic_public_fishing_spot", "ic_boat_ramp", "ic_tackle_store", "ic_statue"};
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept for a camera result delivered after the process was recreated.
        outState.putParcelable("fileUri", fileUri);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.locations_new_location_fragment1, container, false);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves before hiding the keyboard so the editors' current text is stored. nameEditor and
        // notesEditor are only assigned in onResume, so this relies on onResume having run.
        saveSettings();
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(nameEditor.getWindowToken(), 0);
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(notesEditor.getWindowToken(), 0);
    }
    
    @Override 
    public void onStop() {
        super.onStop();
        // Closes the chooser if it is still open when the fragment stops, so it does not stay
        // attached to a stopped window.
        if (imageChooserDialog != null) {
	        if (imageChooserDialog.isShowing()) {
	            imageChooserDialog.dismiss();
	        }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before the editors are filled below, because name, notes, imagePath and both
        // positions come from it; "?" marks a name or notes value that was never stored.
        getSettings();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        mImage = (ImageView) getView().findViewById(R.id.image);
        mImage.setOnClickListener(this);

        nameEditor = (EditText) getView().findViewById(R.id.name_editor);
        
        notesEditor = (EditText) getView().findViewById(R.id.notes_editor);
        
        typeSpinner = (Spinner) getView().findViewById(R.id.type_spinner);
        categorySpinner = (Spinner) getView().findViewById(R.id.category_spinner);
        
        categoryTitle = (TextView) getView().findViewById(R.id.category_title);
        
     	// Without the clear, each resume would append another set of rows to the shared list.
     	CustomListViewValuesArr.clear();
     	setListData();
        Resources res = activity.getResources();
        adapter = new LocationTypeCustomAdapter(activity, R.layout.locations_new_location_type_spinner_rows, CustomListViewValuesArr, res);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setSelection(typeSpinnerPosition);

      	ArrayAdapter<CharSequence> categorySpinnerAdapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.location_types, android.R.layout.simple_spinner_item);
        categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categorySpinnerAdapter);
        categorySpinner.setOnItemSelectedListener(this);
        categorySpinner.setSelection(categorySpinnerPosition);
        
        if (imagePath != null) {
            if (imagePath.startsWith("/")) {
                bm = ShrinkBitmap(imagePath, 800, 800);

                if (bm != null) {
                    mImage.setImageBitmap(bm);
                }
            }
        }

        // "?" is getSettings' default, so an unsaved name or notes value leaves the editor empty
        // instead of showing "?".
        if (!notes.equalsIgnoreCase("?")) {
        	notesEditor.setText(notes);
        }

        if (!name.equalsIgnoreCase("?")) {
        	nameEditor.setText(name);
        }
        // Places the cursor after any restored name text.
        nameEditor.setSelection(nameEditor.getText().length());
    }
    
    /**
     * Builds one model per location type, pairing its label with the drawable name at the same
     * index.
     */
    public void setListData() {

		for (int i = 0; i < locationTypes.length; i++) {

			final LocationTypeSpinnerModel sched = new LocationTypeSpinnerModel();

			sched.setLocationName(locationTypes[i]);
			sched.setImage(locationTypeImages[i]);
			
			CustomListViewValuesArr.add(sched);
		}
	}

    /**
     * Opens the system picker over external images; the choice returns to onActivityResult under
     * GALLERY_RETURN_ID.
     */
    private void getGalleryImage() {
        Intent i = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(i, GALLERY_RETURN_ID);
    }

    /**
     * This is static so that the Uri stays set when a new instance of the fragment gets the camera
     * result in the same process; onSaveInstanceState keeps it for a new process.
     */
    private static Uri fileUri;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * EXTRA_OUTPUT makes the camera write the photo to fileUri. onActivityResult then takes the
     * image path from fileUri rather than from the returned intent.
     */
    private void getCameraImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        // With no file to save the image to, the camera is not started.
        if (fileUri == null) {
            return;
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_RETURN_ID);
    }

    /**
     * Returns null when no file could be chosen, which getCameraImage treats as "do not start the
     * camera".
     */
    private static Uri getOutputMediaFileUri(int type){
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Files go in a "Fishing" folder under the public Pictures directory and are named IMG_ plus a
     * timestamp in the yyyyMMdd_HHmmss pattern. Two captures in the same second get the same name.
     * Any type other than MEDIA_TYPE_IMAGE gives null.
     */
    private static File getOutputMediaFile(int type){
        File mediaFile = null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory( 
                  Environment.DIRECTORY_PICTURES), "Fishing");
        // If the folder can't be made, this returns null, and getOutputMediaFileUri then returns
        // null too.
        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
                Log.e("Australian Fishing", "failed to create directory");
                return null;
            }
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == MEDIA_TYPE_IMAGE){
        	mediaFile = new File(mediaStorageDir.getPath() + File.separator
        			+ "IMG_"+ timeStamp + ".jpg");
        } else {
            return null;
        }
        return mediaFile;
    }

    /**
     * Each button dismisses the dialog before starting its activity. The window is dimmed to 0.7,
     * slides up, wraps its content, is centred, and closes on a touch outside it.
     */
    private void showImageChooserDialog() {
        imageChooserDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent);
        imageChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        imageChooserDialog.setContentView(R.layout.dialog_image_chooser);

        ImageButton camera = (ImageButton) imageChooserDialog.findViewById(R.id.button_camera);
        camera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                imageChooserDialog.dismiss();
                getCameraImage();
            }
        });

        ImageButton gallery = (ImageButton) imageChooserDialog.findViewById(R.id.button_gallery);
        gallery.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                imageChooserDialog.dismiss();
                getGalleryImage();
            }
        });

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(imageChooserDialog.getWindow().getAttributes());
        lp.dimAmount= 0.7f;
        lp.windowAnimations = R.style.SlideUp;

        imageChooserDialog.show();
        imageChooserDialog.getWindow().setAttributes(lp);
        imageChooserDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        imageChooserDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        imageChooserDialog.getWindow().setGravity(Gravity.CENTER);
        imageChooserDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * A first decode with inJustDecodeBounds only fills outWidth and outHeight. The larger
     * rounded-up ratio becomes inSampleSize. For a 3000 by 2000 image with an 800 bound, the
     * ratios are ceil(3.75)=4 and ceil(2.5)=3, so the image decodes at about 750 by 500. When both
     * ratios are 1 or less, it decodes at full size. A file that can't be decoded returns null.
     */
    private Bitmap ShrinkBitmap(String file, int width, int height){

        BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
        bmpFactoryOptions.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);

        int heightRatio = (int)Math.ceil(bmpFactoryOptions.outHeight/(float)height);
        int widthRatio = (int)Math.ceil(bmpFactoryOptions.outWidth/(float)width);

        if (heightRatio > 1 || widthRatio > 1)
        {
            if (heightRatio > widthRatio)
            {
                bmpFactoryOptions.inSampleSize = heightRatio;
            } else {
                bmpFactoryOptions.inSampleSize = widthRatio;
            }
        }

        bmpFactoryOptions.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(file, bmpFactoryOptions);
        return bitmap;
    }

    /**
     * Reloads the stored fields first, because this instance may hold stale or default values
     * after the other activity. saveSettings then writes back everything together with the new
     * imagePath.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        getSettings();

        switch (requestCode){
            case(GALLERY_RETURN_ID): {
                // resultCode is not checked here; a missing intent leaves the image unchanged.
                if (data != null) {
					Uri selectedImage = data.getData();
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getActivity().getContentResolver().query(
							selectedImage, filePathColumn, null, null, null);
					// The DATA column is the file path of the image. With no cursor, no row, no such
					// column or no path in it, the image stays as it was.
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
			}
			case(CAMERA_RETURN_ID): {
			    if (resultCode == Activity.RESULT_OK) {
			    	imagePath = fileUri.toString();
			    	if (imagePath.startsWith("file://")) {
			    		imagePath = imagePath.replace("file://", "");
			    	}
			        saveSettings();
			    }
			    break;
			}
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case (R.id.image): {
                showImageChooserDialog();
                break;
            }
        }
    }

	/**
	 * Records which spinner changed, then recomputes type from both positions. At type position 0
	 * the category spinner and title are shown, and the type becomes "Fishing spot (c)" for the
	 * selected category c. Any other position hides them and uses that label, so position 2 gives
	 * "Tackle store".
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
        switch (parent.getId()) {
            case (R.id.type_spinner): {
                typeSpinnerPosition = pos;
                break;
            }
            case (R.id.category_spinner): {
                categorySpinnerPosition = pos;
                category = parent.getItemAtPosition(pos).toString();
                break;
            }
        }
        
        if(typeSpinnerPosition == 0) {
			categorySpinner.setVisibility(View.VISIBLE);
			categoryTitle.setVisibility(View.VISIBLE);
			type = "Fishing spot (" + category + ")";
		} else {
			categorySpinner.setVisibility(View.GONE);
			categoryTitle.setVisibility(View.GONE);
			type = locationTypes[typeSpinnerPosition]; 
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

    /**
     * Editor text replaces name and notes only once the editors exist; before the first onResume
     * the loaded values are written back unchanged. commit writes synchronously, so values saved
     * here are visible to an immediately following getSettings.
     */
    public void saveSettings() {
        if (nameEditor != null) {
        	name = nameEditor.getText().toString();
            if (name == null || name.equalsIgnoreCase("")){
            	name = "";
            }
        }
        
     	if (notesEditor != null) {
        	notes = notesEditor.getText().toString();
            if (notes == null || notes.equalsIgnoreCase("")){
            	notes = "";
            }
        }

        SharedPreferences settings = getActivity().getSharedPreferences("NEW_LOCATION_DATA", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("name", name);
        editor.putString("imagePath", imagePath);
        editor.putInt("typeSpinnerPosition", typeSpinnerPosition);
        editor.putInt("categorySpinnerPosition", categorySpinnerPosition);
        editor.putBoolean("imageSelectedFromGallery", imageSelectedFromGallery);
        editor.putString("type", type);
        editor.putString("notes", notes);
        editor.commit();
    }

    /**
     * Defaults are "?" for name, notes and type, null for imagePath, 0 for both positions, and
     * false for the gallery flag.
     */
    private void getSettings() {
        SharedPreferences settings = getActivity().getSharedPreferences("NEW_LOCATION_DATA", Context.MODE_PRIVATE);
        name = settings.getString("name", "?");
        imagePath = settings.getString("imagePath", null);
        type = settings.getString("type", "?");
        typeSpinnerPosition = settings.getInt("typeSpinnerPosition", 0);
        categorySpinnerPosition = settings.getInt("categorySpinnerPosition", 0);
        imageSelectedFromGallery = settings.getBoolean("imageSelectedFromGallery", false);
        notes = settings.getString("notes", "?");
    }
}
