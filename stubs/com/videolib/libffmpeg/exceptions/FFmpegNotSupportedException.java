/*
 * Replacement for the ffmpeg library (not served): thrown when this machine has no ffmpeg program.
 */
package com.videolib.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {

	public FFmpegNotSupportedException(String message) {
		super(message);
	}
}
