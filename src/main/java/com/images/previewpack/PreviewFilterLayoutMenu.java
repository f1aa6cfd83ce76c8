package com.images.previewpack;

import android.view.View;
import android.widget.LinearLayout;

import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

/** SKELETON: to be written. */
public class PreviewFilterLayoutMenu {
	VideoMakerActivity activity;

	public PreviewFilterLayoutMenu(VideoMakerActivity activity) {
		this.activity = activity;
	}

	public View getLayoutView() {
		return new LinearLayout(activity);
	}
}
