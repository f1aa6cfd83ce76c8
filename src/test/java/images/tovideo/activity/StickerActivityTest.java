/*
 * Tests stickers over the video maker. The sticker screen is opened from the maker, a category is
 * chosen, and the grid's first sticker is picked and returned as an assets path. The maker adds it
 * as a SingleFingerView on its sticker layer. The test then drags the sticker, drags its corner to
 * turn and grow it, and adds a second sticker. Finally it builds the video and reads its first
 * frame with ffmpeg to find the sticker's pixels.
 */
package images.tovideo.activity;

import static android.app.Activity.RESULT_CANCELED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.video.sticker.SingleFingerView;

import java.io.File;

import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.TestFiles;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerActivityTest {

	static boolean touch(View v, int action, float x, float y) {
		// A single-pointer event at view coordinates; the return value tells whether a view took
		// it.
		return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/**
	 * The DOWN must be taken, or the drag has no target.
	 */
	static void drag(View v, float x, float y, float toX, float toY) {
		assertTrue(touch(v, MotionEvent.ACTION_DOWN, x, y));
		touch(v, MotionEvent.ACTION_MOVE, toX, toY);
		touch(v, MotionEvent.ACTION_UP, toX, toY);
	}

	static int icon(StickerActivity a, int id) {
		// Resource the button's drawable was made from, which tells the active icon from the
		// normal one.
		return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static StickerActivity open(VideoMakerActivity maker, int category) {
		maker.findViewById(R.id.ivbtn_preview_sticker).performClick();
		StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, shadowOf(maker).getNextStartedActivityForResult().intent).setup().get();
		stickers.findViewById(category).performClick();
		// Runs queued main-thread work so the grid of the chosen category is filled.
		shadowOf(Looper.getMainLooper()).idle();
		return stickers;
	}

	static SingleFingerView place(VideoMakerActivity maker, int category, String folder) {
		StickerActivity stickers = open(maker, category);
		RecyclerView grid = (RecyclerView) stickers.findViewById(R.id.recyclerView);
		grid.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(grid.getChildAt(0).isSelected());
		stickers.findViewById(R.id.ivBtnNext).performClick();
		Intent result = shadowOf(stickers).getResultIntent();
		assertEquals("assets://" + folder + "/" + folder + "_1.png", result.getStringExtra("sticker"));
		shadowOf(maker).receiveResult(stickers.getIntent(), shadowOf(stickers).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		FrameLayout fl = (FrameLayout) maker.findViewById(R.id.fl_sticker);
		// The newest sticker is the last child of the sticker layer.
		return (SingleFingerView) fl.getChildAt(fl.getChildCount() - 1);
	}

	@Test
	public void aStickerIsPickedPlacedMovedTurnedAndInTheVideo() throws Exception {
		TestFiles.chooseImages(Color.BLUE);
		VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
		StickerActivity stickers = open(maker, R.id.ivbtn_cake);
		assertEquals(R.drawable.cake_active, icon(stickers, R.id.ivbtn_cake));
		assertEquals(R.drawable.balloon_normal, icon(stickers, R.id.ivbtn_balloon));
		// Next with no sticker picked returns RESULT_CANCELED.
		stickers.findViewById(R.id.ivBtnNext).performClick();
		assertEquals(RESULT_CANCELED, shadowOf(stickers).getResultCode());

		View fl = maker.findViewById(R.id.fl_sticker);
		SingleFingerView cake = place(maker, R.id.ivbtn_cake, "cake");
		// A 128-pixel sticker is placed centred across the layer, with its left edge at (width −
		// 128) / 2.
		assertEquals((fl.getWidth() - 128) / 2f, cake.getImageX(), 0.01);
		float x = cake.getImageX(), y = cake.getImageY();
		// A drag that starts inside the sticker, 64 px in from its corner, by (−40, +40) moves it
		// by the same amount.
		drag(fl, x + 64, y + 64, x + 24, y + 104);
		assertEquals(x - 40, cake.getImageX(), 0.01);
		// The moved sticker's centre: its left edge x − 40 plus 64, and its top y + 40 plus 64.
		float cx = x + 24, cy = y + 104;
		// The drag goes from the corner at offset (64, 64) from the centre to offset (−96, 96).
		// The angle turns from 45° to 135°, which is 90°, and the distance grows from 64√2 to
		// 96√2, so the width grows by 1.5 from 128 to 192.
		drag(fl, cx + 64, cy + 64, cx - 96, cy + 96);
		assertEquals(90, cake.getRotation(), 0.01);
		assertEquals(192, cake.getImageWidth());
		// A touch at (2, 2), outside the sticker, is not taken.
		assertFalse(touch(fl, MotionEvent.ACTION_DOWN, 2, 2));

		SingleFingerView balloon = place(maker, R.id.ivbtn_balloon, "balloon");
		assertEquals(View.GONE, cake.getChildAt(1).getVisibility());
		assertEquals(View.VISIBLE, balloon.getChildAt(1).getVisibility());
		assertFalse(touch(fl, MotionEvent.ACTION_DOWN, cx + 106, cy + 106));

		// Runs the video build's AsyncTask work at once, so the file exists after settling.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		maker.findViewById(R.id.ivBtnNext).performClick();
		TestFiles.settle();
		File[] video = TestFiles.appFolder().listFiles((d, n) -> n.endsWith(".mp4"));
		File frame = new File(TestFiles.appFolder(), "frame.png");
		// Extracts the video's first frame to a PNG with the ffmpeg command, which must be on the
		// path.
		new ProcessBuilder("ffmpeg", "-v", "0", "-i", video[0].getPath(), "-frames:v", "1", frame.getPath()).start().waitFor();
		// (cx − 60, cy + 60) lies inside the turned 192-pixel cake around its centre; that pixel
		// must have green near 0x8C and little blue, unlike the pure blue slide behind it.
		int p = BitmapFactory.decodeFile(frame.getPath()).getPixel((int) cx - 60, (int) cy + 60);
		assertTrue(Math.abs(Color.green(p) - 0x8C) < 30 && Color.blue(p) < 60);
	}
}
