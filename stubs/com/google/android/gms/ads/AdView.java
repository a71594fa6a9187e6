/*
 * Plain stand-in for Google's AdView (Google Mobile Ads SDK), which is not served here. An ad
 * service is not rebuilt: every loadAd ends in onAdFailedToLoad, delivered later on the main thread
 * as the real one does, so the screen shows its own ad substitute.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Unlike Google's AdView, this ignores the adSize and adUnitId attributes.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener != null) {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
				}
			}
		});
	}

	// No ad ever fills, so the view takes no height and leaves the room to the screen's substitute.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), 0);
	}

	// The screens follow their lifecycle with these; with no ad service there is nothing to do.
	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
