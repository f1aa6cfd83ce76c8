/*
 * Stand-in for the ad service's full-screen ad (the ad SDK can't be had here). No ad ever loads:
 * isLoaded() is always false, so the screens never show one.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
