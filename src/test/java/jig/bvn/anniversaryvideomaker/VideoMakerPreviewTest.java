/*
 * Plays the preview of three one-colour photos under the anniversary theme, then stops it with
 * play and with back. shownPhoto advances the paused main looper in 16 ms steps and samples the
 * centre pixel of the preview image, so the expected photo at a given point follows from the
 * number of frames.
 */
package jig.bvn.anniversaryvideomaker;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakerPreviewTest {

	/**
	 * Throws ClassCastException unless the view is an ImageView showing a BitmapDrawable.
	 */
	static Bitmap bitmap(View v) {
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	/**
	 * With frames set to 0, it samples what is shown now without moving the clock.
	 */
	static int shownPhoto(VideoMakerActivity a, int frames) {
		for (int i = 0; i < frames; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		Bitmap b = bitmap(a.findViewById(R.id.iv_preview));
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void playShowsEachPhotoForTheSlideTimeUnderTheThemeAndStopOrBackReturnsToThePages() throws Exception {
		// Red, then green, then blue: the expected order on screen.
		TestFiles.chooseImages(Color.RED, Color.GREEN, Color.BLUE);
		File theme = new File(TestFiles.appFolder(), "Themes/n_anniversary_1.png");
		theme.getParentFile().mkdirs();
		// The theme is copied from the bundled assets into Themes, so the maker finds it on disk.
		Files.copy(RuntimeEnvironment.getApplication().getAssets().open("themes/n_anniversary_1.png"), theme.toPath());
		VideoMakerActivity a = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
		TestFiles.settle();
		// animation frames then come only as the clock moves, 15 ms of slide time each
		ShadowChoreographer.setPaused(true);
		View play = a.findViewById(R.id.ivbtn_preview), preview = a.findViewById(R.id.fl_preview);

		play.performClick();
		TestFiles.settle();
		assertEquals(View.VISIBLE, preview.getVisibility());
		assertEquals(Color.RED, shownPhoto(a, 0));
		Bitmap frame = bitmap(a.findViewById(R.id.iv_preview_theme));
		// The theme frame is opaque at its corner and transparent at its centre, so the photo
		// shows through.
		assertEquals(0xFFC2185B, frame.getPixel(2, 2));
		assertEquals(Color.TRANSPARENT, frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2));
		// After 125 frames (1875 ms of slide time) red is still shown. After 10 more (2025 ms)
		// green is shown, so each photo lasts between these two times.
		assertEquals(Color.RED, shownPhoto(a, 125));
		assertTrue(((SeekBar) a.findViewById(R.id.seekbar_player)).getProgress() > 0);
		assertEquals(Color.GREEN, shownPhoto(a, 10));

		// A second tap stops the preview and brings back the edit menu.
		play.performClick();
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit_menu).getVisibility());
		play.performClick();
		TestFiles.settle();
		// Back closes a playing preview and stays on this screen: the toolbar returns and no
		// activity is started.
		a.onBackPressed();
		assertEquals(View.GONE, preview.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.toolbar).getVisibility());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
