package images.tovideo.drawtext;

import android.content.Context;
import android.graphics.Bitmap;

/** SKELETON: to be written. */
public class PhotoThumb {
	Bitmap bitmap;

	public PhotoThumb(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap ApplyEfffectToImg(int index, boolean thumb) {
		return bitmap;
	}
}
