/*
 * Plain stand-in for Google's AdRequest (Google Mobile Ads SDK), which is not served here. It
 * carries nothing: the AdView stand-in never fills.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final int ERROR_CODE_NO_FILL = 3;

	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
