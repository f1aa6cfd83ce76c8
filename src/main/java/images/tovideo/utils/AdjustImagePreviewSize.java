/*
 * Saves the square preview width as the screen width capped at 1080.
 */
package images.tovideo.utils;

public class AdjustImagePreviewSize {

	public static void initParameters(int actionbarsize) {

		final int screenwidth = Utils.getScreenWidth();
		

		if (screenwidth >= 1080) {

			PreferenceManager.setSquareWidth(1080);

		} else {
			PreferenceManager.setSquareWidth(screenwidth);

		}

	}

	/**
	 * Uses Euclid's method, so gcd(12, 8) calls gcd(8, 4) and then gcd(4, 0), which returns 4.
	 */
	static int gcd(int p, int q) {
		if (q == 0)
			return p;
		else
			return gcd(q, p % q);
	}

}
