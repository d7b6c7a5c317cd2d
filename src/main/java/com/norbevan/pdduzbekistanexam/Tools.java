package com.norbevan.pdduzbekistanexam;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class Tools {

	public static int fromDPToPX(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Scales the bitmap, keeping its proportions, so that its longer side is length and both
	 * sides fit a length x length square.
	 */
	public static Bitmap fitToBoundsUseMinimumLength(Bitmap bitmap, int length) {
		float scale = Math.min((float) length / bitmap.getWidth(),
				(float) length / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
