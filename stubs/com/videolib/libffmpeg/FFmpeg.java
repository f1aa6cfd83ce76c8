/*
 * Replacement for the ffmpeg library (not served). Instead of a bundled binary it uses the
 * machine's ffmpeg program (Debian's ffmpeg, which has libx264 and aac); loadBinary checks that
 * the program is there and runs.
 */
package com.videolib.libffmpeg;

import android.content.Context;

import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

public class FFmpeg {

	private static FFmpeg instance;
	private final Context context;

	private FFmpeg(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null)
			instance = new FFmpeg(context);
		return instance;
	}

	public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
		String program = FileUtils.getFFmpeg(context);
		if (program == null)
			throw new FFmpegNotSupportedException("no ffmpeg program on this machine");
		handler.onStart();
		try {
			Process process = new ProcessBuilder(program, "-version").redirectErrorStream(true).start();
			byte[] buffer = new byte[4096];
			while (process.getInputStream().read(buffer) != -1) {
			}
			if (process.waitFor() == 0)
				handler.onSuccess("ffmpeg ready: " + program);
			else
				handler.onFailure("ffmpeg failed to start: " + program);
		} catch (Exception e) {
			handler.onFailure("ffmpeg failed to start: " + e);
		}
		handler.onFinish();
	}
}
