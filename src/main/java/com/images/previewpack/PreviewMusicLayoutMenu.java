/*
 * Inflates the music submenu and keeps its name label, time label and start SeekBar in fields, so
 * setMusicView can refill them whenever VideoMakerActivity loads or changes a track. Dragging the
 * bar reports the new start to the activity. Choosing and removing a track are also passed to the
 * activity.
 */
package com.images.previewpack;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.ParseException;

import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

/**
 * The music submenu of the preview: the chosen track's name, its start position (a SeekBar over
 * the track's length, with "start / length" beside it), a control to choose another track and one
 * to remove the track.
 */
public class PreviewMusicLayoutMenu {
	VideoMakerActivity activity;
	TextView tvMusicName, tvMusicStart;
	SeekBar seekMusicStart;

	public PreviewMusicLayoutMenu(VideoMakerActivity activity) {
		this.activity = activity;
	}

	public View getLayoutView() {
		View view = LayoutInflater.from(activity).inflate(R.layout.preview_music_menu, null);
		tvMusicName = (TextView) view.findViewById(R.id.tv_music_name);
		tvMusicStart = (TextView) view.findViewById(R.id.tv_music_start);
		seekMusicStart = (SeekBar) view.findViewById(R.id.seek_music_start);
		// The bar has no range until a track is set, so the label reads 0 / 0.
		seekMusicStart.setMax(0);
		seekMusicStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showStartTime();
				// Only user drags go back to the activity. setProgress from setMusicView also
				// lands here, but there it must only refresh the label.
				if (fromUser) {
					activity.setMusicStartPosition(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		view.findViewById(R.id.btn_music_choose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// AudioSelectActivity has a single list of tracks: index 0.
				activity.callMusicIntent(0);
			}
		});
		view.findViewById(R.id.btn_music_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.removeMusic();
				// After the activity drops the track, the bar and labels are reset to an empty
				// one.
				setMusicView(null, "No music", 0, 0);
			}
		});
		return view;
	}

	public void setMusicView(String path, String name, int startMs, int durationMs) {
		tvMusicName.setText(name);
		// Max is set before progress because a SeekBar clamps progress to its current max. A start
		// of 30000 with an old max of 0 would otherwise stay 0.
		seekMusicStart.setMax(durationMs);
		seekMusicStart.setProgress(startMs);
		showStartTime();
	}

	void showStartTime() {
		// Both values are milliseconds. If formatTimeUnit throws, the label keeps its previous
		// text.
		try {
			tvMusicStart.setText(VideoMakerActivity.formatTimeUnit(seekMusicStart.getProgress()) + " / " + VideoMakerActivity.formatTimeUnit(seekMusicStart.getMax()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
