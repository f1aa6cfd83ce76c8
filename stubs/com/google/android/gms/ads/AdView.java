/*
 * Stand-in for the ad service's banner view (the ad SDK can't be had here). It is an empty view in
 * the layouts: no ad ever loads, so it shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}
}
