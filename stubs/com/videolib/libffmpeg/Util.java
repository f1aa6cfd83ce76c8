/*
 * Replacement for the ffmpeg library (not served): helpers for the ffmpeg process.
 */
package com.videolib.libffmpeg;

public class Util {

	public static boolean isProcessCompleted(Process process) {
		try {
			process.exitValue();
			return true;
		} catch (IllegalThreadStateException e) {
			return false;
		}
	}

	public static void destroyProcess(Process process) {
		if (process != null)
			process.destroy();
	}
}
