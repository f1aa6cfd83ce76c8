package com.images.previewpack;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import images.tovideo.utils.Utils;
import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

/**
 * The time submenu: seconds per slide, 1 to 5. Choice i (i + 1 seconds) sets the slide time and
 * the video length of all chosen images.
 */
public class PreviewTimeLayoutMenu {
	VideoMakerActivity activity;
	RadioGroup rgTime;

	public PreviewTimeLayoutMenu(VideoMakerActivity activity) {
		this.activity = activity;
	}

	public View getLayoutView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.preview_time_menu, null);
		rgTime = (RadioGroup) view.findViewById(R.id.rg_time);
		for (int i = 0; i < rgTime.getChildCount(); i++) {
			final int choice = i;
			rgTime.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					float seconds = choice + 1;
					activity.setTimeMenuUpdation(seconds, seconds * Utils.selectImageList.size(), choice);
				}
			});
		}
		return view;
	}

	/** Marks the choice of the current slide time. */
	public void setTimeViewParameter(float slideSeconds, float videoLength) {
		((RadioButton) rgTime.getChildAt((int) slideSeconds - 1)).setChecked(true);
	}
}
