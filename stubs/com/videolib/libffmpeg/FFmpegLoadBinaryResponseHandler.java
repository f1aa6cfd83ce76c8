/*
 * Replacement for the ffmpeg library (not served): the callbacks of FFmpeg.loadBinary.
 */
package com.videolib.libffmpeg;

public interface FFmpegLoadBinaryResponseHandler {

	void onStart();

	void onFinish();

	void onSuccess(String message);

	void onFailure(String message);

	void onSuccess();

	void onFailure();
}
