/*
 * One test of AboutApp. The feedback button must start a chooser that wraps an email send intent
 * whose body has a line with the device model. The image credits button must show an alert dialog
 * whose message is the imageCreditsList string.
 */
package com.garrevik.telegraph.fishing.australia.lite.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;

import com.garrevik.telegraph.fishing.australia.lite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutAppTest {

	@Test
	public void feedbackOffersAnEmailWithTheDeviceLinesAndCreditsOpenTheirDialog() {
		AboutApp about = Robolectric.buildActivity(AboutApp.class).setup().get();

		about.findViewById(R.id.feedback).performClick();
		Intent chooser = Shadows.shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the email intent itself in EXTRA_INTENT, so the send intent is
		// unwrapped from there.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		// The model is matched with a newline on each side, so it must sit on a line of its own
		// within the body.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("\nModel: " + Build.MODEL + "\n"));

		about.findViewById(R.id.imageCredits).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(about.getString(R.string.imageCreditsList), Shadows.shadowOf(dialog).getMessage());
	}
}
