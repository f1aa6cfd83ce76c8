/*
 * Holds one media entry in one of two shapes: either a video with name, path, Uri and an isAdd
 * flag, or a named item with content and original paths read through the getters.
 */
package images.tovideo.object;

import android.net.Uri;

public class MyVideo {

	public Boolean isAdd;
	public Uri videoUri;
	public String videoPath;
	public String name;
	private String mp3_content_path;
	private String mp3_original_path;

	public MyVideo(String name, String videopath, Uri videoUri, Boolean isAdd) {
		this.name = name;
		this.videoPath = videopath;
		this.videoUri = videoUri;
		this.isAdd = isAdd;
	}

	/**
	 * Leaves videoUri, videoPath and isAdd null, and only this constructor sets the two paths.
	 */
	public MyVideo(String name, String sdPathnew, String file) {
		this.name = name;
		mp3_content_path = sdPathnew;
		mp3_original_path = file;
	}

	public String getName() {
		return name;
	}

	public String getContentPath() {
		return mp3_content_path;
	}

	public String get_Original_Path() {
		return mp3_original_path;
	}
}
