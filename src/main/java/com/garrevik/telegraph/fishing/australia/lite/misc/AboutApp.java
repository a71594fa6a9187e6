/*
 * Runs an about screen with two clickable views: one opens an email with device details for
 * feedback, the other shows a dialog of image credits, and both go through the one onClick
 * handler. The back key, the up/home button and the settings menu item all start
 * PreferencesActivity with FLAG_ACTIVITY_CLEAR_TOP. If that activity is already running, it is
 * brought forward and the activities above it are removed, so no new copy is stacked on top.
 */
package com.garrevik.telegraph.fishing.australia.lite.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.garrevik.telegraph.fishing.australia.lite.R;
import com.garrevik.telegraph.fishing.australia.lite.preferences.PreferencesActivity;

public class AboutApp extends SherlockActivity implements View.OnClickListener {
	
	ActionBar actionBar;
	ImageButton feedback;
	TextView imageCredits;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Asks for a 32-bit RGBA window surface, so the layout's images are drawn at full colour
		// depth instead of the window's default format.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		setContentView(R.layout.about_app);
		setTitle(R.string.about_title);
		
		actionBar = getSupportActionBar();
		// Shows the up arrow; a tap on it reaches onOptionsItemSelected as android.R.id.home.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);	
		
		// Both views use this activity as their listener, and onClick tells them apart by view id.
		feedback = (ImageButton) findViewById(R.id.feedback);
		feedback.setOnClickListener(this);
		
		imageCredits = (TextView) findViewById(R.id.imageCredits);
		imageCredits.setOnClickListener(this);
	}	
	
	@Override
	public void onBackPressed() {
		// super finishes this activity first; the intent then goes back to the preferences screen
		// instead of whatever activity was below this one.
		super.onBackPressed();
		
        Intent i = new Intent(this, PreferencesActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu_main, menu);
	    
	    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The result of super is ignored: this method reports every item as handled by returning
		// true, even ids the switch does not match.
		super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		
			case R.id.menu_settings:		
		        Intent i = new Intent(this, PreferencesActivity.class);
		        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(i);
		        break;
			case android.R.id.home:
	            Intent intent = new Intent(this, PreferencesActivity.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(intent);
	            break;
		}

		return true;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:
			sendFeedback();
			break;
		case R.id.imageCredits:
			showImageCreditsDialog();
		default:
			break;
		}
	}

	private void showImageCreditsDialog() {
		// The builder's create() is used instead of its show(), so the title, message and button
		// are set on the dialog itself; the button's cancel just dismisses it.
		AlertDialog dialog = new AlertDialog.Builder(AboutApp.this).create();

		dialog.setTitle(R.string.imageCreditsTitle);
		dialog.setMessage(getResources().getString(R.string.imageCreditsList));
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "CLOSE",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		dialog.show();
	}
	
	private void sendFeedback() {
		// The device maker, model, product and Android release go into the body, followed by an
		// empty comments section for the user to fill in.
		String myDeviceManufacturer=Build.MANUFACTURER; // Get the manufacture
		String myDeviceModel = Build.MODEL; // Get the model
		String myAndroidVersion = android.os.Build.VERSION.RELEASE;
		String myProduct = Build.PRODUCT;
		String message = "Sent from my Android device:\n" +
				"Make: " + myDeviceManufacturer + 
				"\nModel: " + myDeviceModel + 
				"\nProduct: " + myProduct + 
				"\nAndroid version: " + myAndroidVersion +
				"\n\nYour comments:\n";

		// ACTION_SEND carries the address, a fixed subject and the body as extras; createChooser
		// makes the system show the app picker every time instead of going straight to a default
		// handler.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("plain/text");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
				"feedback@app-mail.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				"Feedback from The Australian Fishing App - Lite Edition");

		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		startActivity(Intent
				.createChooser(emailIntent, "Send feedback"));
	}
	
}
