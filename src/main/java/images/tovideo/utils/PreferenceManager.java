package images.tovideo.utils;

/**
 * Settings shared by the screens for the life of the process. The image mode is always "square":
 * nothing chooses another one.
 */
public class PreferenceManager {

	private static String imageMode = "square";
	private static int squareWidth = 720;
	private static boolean isMusic = false;
	private static int counter = 0;

	public static String getImageMode() {
		return imageMode;
	}

	public static void setSquareWidth(int width) {
		squareWidth = width;
	}

	public static int getSquareWidth() {
		return squareWidth;
	}

	/** A portrait frame is 3:4, as wide as three quarters of the square side. */
	public static int getPortraitWidth() {
		return squareWidth * 3 / 4;
	}

	public static int getPortraitHeight() {
		return squareWidth;
	}

	public static void setisMusic(boolean music) {
		isMusic = music;
	}

	public static boolean getisMusic() {
		return isMusic;
	}

	public static void setCounter(int count) {
		counter = count;
	}
}
