package jig.bvn.anniversaryvideomaker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;

import images.tovideo.object.AlbumImage;
import images.tovideo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shared test setup: the app folder, real JPEG photos (the test class needs
 * GraphicsMode NATIVE), the chosen images, and waiting for background work.
 */
public class TestFiles {

	public static File appFolder() {
		return new File(Environment.getExternalStorageDirectory(), "Anniversary Video Maker");
	}

	/** Clears the state the screens share; the image loader takes the new test's context. */
	public static void reset() {
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		Utils.selectImageList.clear();
		Utils.editImageList.clear();
		Utils.imageUri.clear();
		Utils.themeName = null;
		Utils.filterIndex = -1;
		VideoMakerActivity.viewsList.clear();
	}

	public static File writeJpeg(File file, int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return writeJpeg(file, bitmap);
	}

	public static File writeJpeg(File file, Bitmap bitmap) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	/** Chooses n photos as SelectImageActivity leaves them: QyzxcTmp/<i>.jpg and selectImageList. */
	public static void chooseImages(int... colors) throws Exception {
		reset();
		for (int i = 0; i < colors.length; i++) {
			File photo = writeJpeg(new File(appFolder(), "QyzxcTmp/" + i + ".jpg"), 320, 320, colors[i]);
			AlbumImage image = new AlbumImage();
			image.imgUri = "file://" + photo.getAbsolutePath();
			image.width = 320;
			image.height = 320;
			Utils.selectImageList.add(image);
		}
	}

	/** Runs the main looper until the background work it waits for (AsyncTask, image loads) is done. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
	}
}
