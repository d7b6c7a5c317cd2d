/*
 * Stand-in for the ad service's request (the ad service is not rebuilt here): it takes the test
 * devices that the app names, so that the app's code runs without the real library; no ad is
 * fetched, so nothing reads them.
 */
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
