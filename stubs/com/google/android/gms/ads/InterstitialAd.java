/*
 * Stand-in for the ad service's full-screen ad (the ad service is not rebuilt here): once
 * loaded, show() opens a plain dialog with the word "advertisement" that the user closes.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

public class InterstitialAd {
	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Dialog dialog = new Dialog(context);
		TextView textView = new TextView(context);
		textView.setText("Реклама");
		textView.setPadding(48, 48, 48, 48);
		dialog.setContentView(textView);
		dialog.show();
	}
}
