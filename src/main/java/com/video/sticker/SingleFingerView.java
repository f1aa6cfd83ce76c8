package com.video.sticker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jig.bvn.anniversaryvideomaker.R;

/**
 * One sticker over the preview. It fills fl_sticker and holds the sticker image and, at the
 * image's bottom-right corner, the push handle. One finger on the image drags it; dragging the
 * handle turns and scales the image about its centre. Touches elsewhere are left to the views
 * below. Positions are in fl_sticker's pixels, as CreateImage draws them on the frame.
 */
public class SingleFingerView extends FrameLayout {
	static final int NONE = 0, DRAG = 1, PUSH = 2;
	Drawable drawable;
	String viewTag;
	ImageView mView, mPushView;
	float imageX, imageY, rotation;
	int imageWidth, imageHeight;
	boolean placed = false;
	int mode = NONE;
	float lastX, lastY;
	// the image's centre, size, angle and the touch's distance and angle when the push began
	float centreX, centreY, startDistance, startAngle, startRotation;
	int startWidth, startHeight;

	public SingleFingerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mView = new ImageView(context);
		mView.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mView, new LayoutParams(0, 0));
		mPushView = new ImageView(context);
		mPushView.setImageResource(R.drawable.sticker_push);
		mPushView.setVisibility(GONE);
		addView(mPushView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
		mView.setImageDrawable(drawable);
		imageWidth = drawable.getIntrinsicWidth();
		imageHeight = drawable.getIntrinsicHeight();
		updateViews();
	}

	public void setViewTag(String tag) {
		viewTag = tag;
	}

	public void showPushView() {
		mPushView.setVisibility(VISIBLE);
	}

	public void hidePushView() {
		mPushView.setVisibility(GONE);
	}

	public float getImageX() {
		return imageX;
	}

	public float getImageY() {
		return imageY;
	}

	public int getImageWidth() {
		return imageWidth;
	}

	public int getImageHeight() {
		return imageHeight;
	}

	/** The image's angle in degrees (this view itself is never turned). */
	@Override
	public float getRotation() {
		return rotation;
	}

	public Drawable getBitmapDrawable() {
		return drawable;
	}

	/** A new sticker starts in the middle once its size is known. */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!placed) {
			placed = true;
			imageX = (w - imageWidth) / 2f;
			imageY = (h - imageHeight) / 2f;
			updateViews();
		}
	}

	void updateViews() {
		LayoutParams lp = (LayoutParams) mView.getLayoutParams();
		lp.width = imageWidth;
		lp.height = imageHeight;
		mView.setLayoutParams(lp);
		mView.setTranslationX(imageX);
		mView.setTranslationY(imageY);
		mView.setRotation(rotation);
		float[] corner = turn(imageX + imageWidth, imageY + imageHeight, rotation);
		mPushView.setTranslationX(corner[0] - mPushView.getDrawable().getIntrinsicWidth() / 2f);
		mPushView.setTranslationY(corner[1] - mPushView.getDrawable().getIntrinsicHeight() / 2f);
	}

	/** Turns the point (x, y) by degrees about the image's centre. */
	float[] turn(float x, float y, float degrees) {
		double r = Math.toRadians(degrees);
		float cx = imageX + imageWidth / 2f, cy = imageY + imageHeight / 2f;
		return new float[]{cx + (float) ((x - cx) * Math.cos(r) - (y - cy) * Math.sin(r)),
				cy + (float) ((x - cx) * Math.sin(r) + (y - cy) * Math.cos(r))};
	}

	boolean onPushView(float x, float y) {
		float[] corner = turn(imageX + imageWidth, imageY + imageHeight, rotation);
		float r = mPushView.getDrawable().getIntrinsicWidth() / 2f;
		return mPushView.getVisibility() == VISIBLE && Math.abs(x - corner[0]) <= r && Math.abs(y - corner[1]) <= r;
	}

	boolean onImage(float x, float y) {
		float[] p = turn(x, y, -rotation);
		return p[0] >= imageX && p[0] <= imageX + imageWidth && p[1] >= imageY && p[1] <= imageY + imageHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (onPushView(x, y)) {
					mode = PUSH;
					centreX = imageX + imageWidth / 2f;
					centreY = imageY + imageHeight / 2f;
					startDistance = (float) Math.hypot(x - centreX, y - centreY);
					startAngle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
					startRotation = rotation;
					startWidth = imageWidth;
					startHeight = imageHeight;
				} else if (onImage(x, y)) {
					mode = DRAG;
				} else {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					imageX += x - lastX;
					imageY += y - lastY;
				} else if (mode == PUSH) {
					float scale = (float) Math.hypot(x - centreX, y - centreY) / startDistance;
					imageWidth = Math.max(1, Math.round(startWidth * scale));
					imageHeight = Math.max(1, Math.round(startHeight * scale));
					imageX = centreX - imageWidth / 2f;
					imageY = centreY - imageHeight / 2f;
					rotation = startRotation + (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX)) - startAngle;
				}
				updateViews();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mode = NONE;
				break;
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
