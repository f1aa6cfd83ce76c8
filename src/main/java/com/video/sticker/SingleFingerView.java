package com.video.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** SKELETON: to be written. */
public class SingleFingerView extends FrameLayout {
	Drawable drawable;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public void setViewTag(String tag) {
	}

	public void showPushView() {
	}

	public void hidePushView() {
	}

	public float getImageX() {
		return 0;
	}

	public float getImageY() {
		return 0;
	}

	public int getImageWidth() {
		return 0;
	}

	public int getImageHeight() {
		return 0;
	}

	public Drawable getBitmapDrawable() {
		return drawable;
	}
}
