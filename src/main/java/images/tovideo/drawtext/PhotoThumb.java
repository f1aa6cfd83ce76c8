package images.tovideo.drawtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * The colour filters of the preview: filter index (Utils.filterIndex) i is FILTER_NAMES[i]. The
 * source bitmap is left as it is; every call returns a new bitmap.
 */
public class PhotoThumb {
	public static final String[] FILTER_NAMES = {"Grey", "Sepia", "Invert", "Warm", "Cool"};
	static final float[][] FILTERS = {
			{0.30f, 0.59f, 0.11f, 0, 0, 0.30f, 0.59f, 0.11f, 0, 0, 0.30f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
			{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
			{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
			{1.2f, 0, 0, 0, 20, 0, 1, 0, 0, 0, 0, 0, 0.8f, 0, 0, 0, 0, 0, 1, 0},
			{0.8f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0}};
	/** Width of the small copy that a thumb call filters. */
	static final int THUMB_WIDTH = 120;
	Bitmap bitmap;

	public PhotoThumb(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** With thumb set, a THUMB_WIDTH wide copy is filtered instead of the whole bitmap. */
	public Bitmap ApplyEfffectToImg(int index, boolean thumb) {
		Bitmap src = bitmap;
		if (thumb) {
			src = Bitmap.createScaledBitmap(bitmap, THUMB_WIDTH, THUMB_WIDTH * bitmap.getHeight() / bitmap.getWidth(), true);
		}
		return applyColorMatrix(src, new ColorMatrix(FILTERS[index]));
	}

	public static Bitmap applyColorMatrix(Bitmap src, ColorMatrix colorMatrix) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
