package com.images.editpack;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import images.tovideo.activity.SelectImageActivity;
import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.utils.Utils;
import jig.bvn.anniversaryvideomaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Edits brightness, contrast and saturation of the chosen photo at extra "position". Save keeps
 * the values in its Utils.editImageList entry and rewrites QyzxcTmp/<position>.jpg; back leaves
 * both alone. Either way the result Intent holds "position".
 */
public class PhotoEditorActivity extends ActionBarActivity {
	int position;
	File file;
	Bitmap photo;
	ImageView ivPhoto;
	SeekBar sbBrightness, sbContrast, sbSaturation;

	SeekBar.OnSeekBarChangeListener onChange = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			ivPhoto.setImageBitmap(editedPhoto());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_editor);
		position = getIntent().getIntExtra("position", 0);
		file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/QyzxcTmp/" + position + ".jpg");
		// The edits apply to the unedited chosen photo, cropped as the picker crops it to the width
		// of the square it wrote, so saving again does not pile them up.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		photo = SelectImageActivity.square(Utils.selectImageList.get(position).imgUri.replace("file://", ""), options.outWidth);

		IEditImageInfo info = Utils.editImageList.get(position);
		ivPhoto = (ImageView) findViewById(R.id.iv_photo);
		sbBrightness = (SeekBar) findViewById(R.id.sb_brightness);
		sbBrightness.setProgress(info.brightness + 100);
		sbBrightness.setOnSeekBarChangeListener(onChange);
		sbContrast = (SeekBar) findViewById(R.id.sb_contrast);
		sbContrast.setProgress(info.contrast + 100);
		sbContrast.setOnSeekBarChangeListener(onChange);
		sbSaturation = (SeekBar) findViewById(R.id.sb_saturation);
		sbSaturation.setProgress(info.saturation);
		sbSaturation.setOnSeekBarChangeListener(onChange);
		ivPhoto.setImageBitmap(editedPhoto());

		findViewById(R.id.ivBtnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		View btnSave = findViewById(R.id.btn_save);
		btnSave.setVisibility(getIntent().getIntExtra("viewsave", 0) == 1 ? View.VISIBLE : View.GONE);
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IEditImageInfo info = Utils.editImageList.get(position);
				info.brightness = sbBrightness.getProgress() - 100;
				info.contrast = sbContrast.getProgress() - 100;
				info.saturation = sbSaturation.getProgress();
				try {
					FileOutputStream fos = new FileOutputStream(file);
					editedPhoto().compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				finishWithPosition(RESULT_OK);
			}
		});
	}

	/**
	 * Brightness (-100..100) is added to each colour, contrast (-100..100) scales it by 0..2
	 * around mid grey, saturation 256 is the photo's own, 0 grey, 512 twice as strong.
	 */
	Bitmap editedPhoto() {
		float scale = sbContrast.getProgress() / 100f;
		float shift = 128 * (1 - scale) + sbBrightness.getProgress() - 100;
		ColorMatrix colorMatrix = new ColorMatrix();
		colorMatrix.setSaturation(sbSaturation.getProgress() / 256f);
		colorMatrix.postConcat(new ColorMatrix(new float[]{scale, 0, 0, 0, shift, 0, scale, 0, 0, shift, 0, 0, scale, 0, shift, 0, 0, 0, 1, 0}));
		return PhotoThumb.applyColorMatrix(photo, colorMatrix);
	}

	@Override
	public void onBackPressed() {
		finishWithPosition(RESULT_CANCELED);
	}

	void finishWithPosition(int resultCode) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		setResult(resultCode, intent);
		finish();
	}
}
