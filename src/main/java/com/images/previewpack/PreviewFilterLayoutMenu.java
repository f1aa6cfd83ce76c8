/*
 * Builds the filter submenu as a row of previews of one photo, the square SelectImageActivity
 * wrote as QyzxcTmp/0.jpg for the first pick. A single PhotoThumb renders every filter on that
 * bitmap, and each row's tap hands its number to VideoMakerActivity.
 */
package com.images.previewpack;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.utils.Utils;
import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

/**
 * The filter submenu: "None" and each PhotoThumb filter, shown on the first chosen photo. A choice
 * sets Utils.filterIndex (-1 for none) and redraws the pages.
 */
public class PreviewFilterLayoutMenu {
	VideoMakerActivity activity;

	public PreviewFilterLayoutMenu(VideoMakerActivity activity) {
		this.activity = activity;
	}

	public View getLayoutView() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// The root is inflated without a parent; the caller attaches the returned view.
		View view = inflater.inflate(R.layout.preview_filter_menu, null);
		LinearLayout llFilters = (LinearLayout) view.findViewById(R.id.ll_filters);
		Bitmap photo = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ activity.getResources().getString(R.string.app_folder_name) + "/QyzxcTmp/0.jpg");
		PhotoThumb photoThumb = new PhotoThumb(activity, photo);
		// Starting at -1 puts the unfiltered photo first; from 0 up, i indexes FILTER_NAMES and
		// the PhotoThumb filter of the same number.
		for (int i = -1; i < PhotoThumb.FILTER_NAMES.length; i++) {
			// Inflating against llFilters without attaching gives the row the parent's layout
			// params; addView below attaches it.
			View item = inflater.inflate(R.layout.row_filter_item, llFilters, false);
			((ImageView) item.findViewById(R.id.iv_filter)).setImageBitmap(i == -1 ? photo : photoThumb.ApplyEfffectToImg(i, true));
			((TextView) item.findViewById(R.id.tv_filter)).setText(i == -1 ? "None" : PhotoThumb.FILTER_NAMES[i]);
			// A final copy of i is captured, so each row's listener keeps its own index.
			final int index = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.filterIndex = index;
					activity.applyFilterMenuUpdation();
				}
			});
			llFilters.addView(item);
		}
		return view;
	}
}
