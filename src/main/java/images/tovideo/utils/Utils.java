package images.tovideo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.images.editpack.IEditImageInfo;

import images.tovideo.object.AlbumImage;
import images.tovideo.object.ImageAlbum;

import java.util.ArrayList;

/**
 * State shared by the screens: the chosen images and their edits, the albums found on the device,
 * the chosen theme and filter, and screen helpers.
 */
public class Utils {

	/** Positions in the theme list where an ad row may follow. */
	public static ArrayList<Integer> addViewPosition = new ArrayList<Integer>();
	/** "file://" path of the chosen full theme image; null when no theme is chosen. */
	public static String themeName = null;
	/** Index of the chosen PhotoThumb filter; -1 when none. */
	public static int filterIndex = -1;
	/** The chosen images, in the order they were picked. */
	public static ArrayList<AlbumImage> selectImageList = new ArrayList<AlbumImage>();
	/** One edit entry per chosen image, in the same order. */
	public static ArrayList<IEditImageInfo> editImageList = new ArrayList<IEditImageInfo>();
	/** The photo albums found by AlbumListActivity; the index is the bucket id the screens pass. */
	public static ArrayList<ImageAlbum> imageUri = new ArrayList<ImageAlbum>();

	public static int getScreenWidth() {
		return Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return Resources.getSystem().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static boolean isInternetConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
