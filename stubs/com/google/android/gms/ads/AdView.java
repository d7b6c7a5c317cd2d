/*
 * Stand-in for the ad service's banner view (the ad service is not rebuilt here): loading a
 * request shows a plain "advertisement" label in the banner's place; pause, resume and destroy
 * have nothing to stop, as no ad is fetched.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setText("Реклама");
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
