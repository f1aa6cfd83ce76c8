package com.video.sticker;

/** A sticker placed on the video: its view and its index in VideoMakerActivity.viewsList. */
public class StickerData {
	public SingleFingerView singlefview;
	public int index;

	public StickerData(SingleFingerView singlefview, int index) {
		this.singlefview = singlefview;
		this.index = index;
	}
}
