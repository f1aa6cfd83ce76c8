package com.images.previewpack;

import android.view.View;
import android.widget.LinearLayout;

import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

/** SKELETON: to be written. */
public class PreviewMusicLayoutMenu {
	VideoMakerActivity activity;

	public PreviewMusicLayoutMenu(VideoMakerActivity activity) {
		this.activity = activity;
	}

	public View getLayoutView() {
		return new LinearLayout(activity);
	}

	public void setMusicView(String path, String name, int startMs, int durationMs) {
	}
}
