/*
 * Replacement for the ffmpeg library (not served): it hands the work to the machine's own ffmpeg
 * program (Debian's ffmpeg), found on the PATH.
 */
package com.videolib.libffmpeg;

import android.content.Context;

import java.io.File;

public class FileUtils {

	/** The path of the ffmpeg program; null when the machine has none. */
	public static String getFFmpeg(Context context) {
		String pathEnv = System.getenv("PATH");
		String dirs = (pathEnv == null ? "" : pathEnv + File.pathSeparator) + "/usr/bin";
		for (String dir : dirs.split(File.pathSeparator)) {
			File program = new File(dir, "ffmpeg");
			if (program.isFile() && program.canExecute())
				return program.getAbsolutePath();
		}
		return null;
	}
}
