package com.images.previewpack;

import android.view.View;
import android.widget.LinearLayout;

import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

/** SKELETON: to be written. */
public class PreviewTimeLayoutMenu {
	VideoMakerActivity activity;

	public PreviewTimeLayoutMenu(VideoMakerActivity activity) {
		this.activity = activity;
	}

	public View getLayoutView() {
		return new LinearLayout(activity);
	}

	public void setTimeViewParameter(float slideSeconds, float videoLength) {
	}
}
