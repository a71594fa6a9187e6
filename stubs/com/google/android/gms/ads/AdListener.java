/*
 * Plain stand-in for Google's AdListener (Google Mobile Ads SDK), which is not served here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
