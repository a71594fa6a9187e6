package com.garrevik.telegraph.fishing.australia.lite.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes an image file at a reduced size, as the fragments' ShrinkBitmap does with an 800x800
 * limit. Returns null when the file can't be decoded.
 */
public class ImageHelper {

	private static final int MAX_WIDTH = 800;
	private static final int MAX_HEIGHT = 800;

	public Bitmap reduceImageSize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Example: a 3000x2000 photo gives ratios 4 and 3 and is sampled by 4, to about 750x500.
		// The decoder may round the sample size down to a power of two.
		int heightRatio = (int) Math.ceil(options.outHeight / (float) MAX_HEIGHT);
		int widthRatio = (int) Math.ceil(options.outWidth / (float) MAX_WIDTH);
		// Sample by the larger ratio so both sides fit; images inside the limit keep 1.
		if (heightRatio > 1 || widthRatio > 1) {
			options.inSampleSize = Math.max(heightRatio, widthRatio);
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
