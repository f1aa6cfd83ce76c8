/*
 * Drives the photo editor from the video maker's pager. It opens the editor on the second chosen
 * image, raises brightness and saves, then checks the rewritten temp JPEG, the stored edit and the
 * refreshed page. It then reopens the editor, checks that the stored slider value comes back,
 * moves saturation and leaves by back, and checks that the file is byte for byte unchanged.
 */
package com.images.editpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import images.tovideo.utils.Utils;
import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.TestFiles;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

	/**
	 * Colour of the middle pixel, where the test's solid colour areas are sampled.
	 */
	static int center(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/**
	 * Centre colour of what an ImageView shows; the view must hold a BitmapDrawable for the cast
	 * to work.
	 */
	static int shown(View v) {
		return center(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
	}

	/** The album photo is a JPEG: its colours come back within a few steps. */
	static void assertColor(int expected, int actual) {
		assertEquals(Color.red(expected), Color.red(actual), 6);
		assertEquals(Color.green(expected), Color.green(actual), 6);
		assertEquals(Color.blue(expected), Color.blue(actual), 6);
	}

	static View onScreen(ViewPager pager) {
		// The pager keeps neighbouring pages as children, so the page on screen is the child whose
		// left edge equals the pager's scroll offset; the loop stops only when such a child is
		// found.
		for (int i = 0; ; i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
	}

	@Test
	public void savedEditsRewriteThePhotoAndTheEditorWithoutSaveKeepsIt() throws Exception {
		// Three one-colour images are chosen; index 1 is then pointed at the wide photo.
		TestFiles.chooseImages(Color.RED, Color.GREEN, Color.BLUE);
		// the chosen photo in its album, wider than the picker's square: red and blue at its sides, its centre square green
		Bitmap wide = Bitmap.createBitmap(960, 480, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.RED);
		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
		new Canvas(wide).drawRect(240, 0, 720, 480, paint);
		paint.setColor(Color.BLUE);
		new Canvas(wide).drawRect(720, 0, 960, 480, paint);
		Utils.selectImageList.get(1).imgUri = "file://" + TestFiles.writeJpeg(new File(TestFiles.appFolder(), "album/wide.jpg"), wide);
		// Where the edited second image (index 1) is expected to be written.
		File photo = new File(TestFiles.appFolder(), "QyzxcTmp/1.jpg");
		ActivityController<VideoMakerActivity> c = Robolectric.buildActivity(VideoMakerActivity.class).setup();
		VideoMakerActivity a = c.get();
		TestFiles.settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Shows page 1 without animation so that onScreen finds it once the work has settled.
		pager.setCurrentItem(1, false);
		TestFiles.settle();

		onScreen(pager).findViewById(R.id.ivbtn_edit_photo).performClick();
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		// The maker is paused and stopped as it would be behind the editor, and restarted before
		// it gets the result.
		c.pause().stop();
		PhotoEditorActivity e = Robolectric.buildActivity(PhotoEditorActivity.class, edit.intent).setup().get();
		assertColor(Color.GREEN, shown(e.findViewById(R.id.iv_photo)));
		((SeekBar) e.findViewById(R.id.sb_brightness)).setProgress(200);
		// Progress 200 lifts red and blue from 0 to about 100 while green, already at 255, stays
		// there.
		assertColor(Color.rgb(100, 255, 100), shown(e.findViewById(R.id.iv_photo)));
		e.findViewById(R.id.btn_save).performClick();
		assertTrue(e.isFinishing());
		// A slider progress of 200 is stored as brightness 100.
		assertEquals(100, Utils.editImageList.get(1).brightness);
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(320, saved.getWidth());
		// A red of about 100 in the saved file shows that the brightness edit is written into it.
		assertEquals(100, Color.red(center(saved)), 6);
		// the saved photo is the picker's centre square, not the whole photo squeezed into it
		assertEquals(Color.green(center(saved)), Color.green(saved.getPixel(0, 160)), 10);
		assertEquals(Color.green(center(saved)), Color.green(saved.getPixel(319, 160)), 10);
		c.restart();
		// Hands the editor's result code and intent back to the maker, as the system would on
		// return.
		shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		c.resume();
		TestFiles.settle();
		assertEquals(1, pager.getCurrentItem());
		// The pager stays on page 1, and that page now shows the brightened image.
		assertEquals(100, Color.red(shown(onScreen(pager).findViewById(R.id.ivPhoto))), 6);

		// Bytes of the saved file before the second session, to show that leaving by back writes
		// nothing.
		byte[] bytes = Files.readAllBytes(photo.toPath());
		onScreen(pager).findViewById(R.id.ivbtn_edit_photo).performClick();
		e = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		// The reopened editor restores the slider from the stored edit, 100 back to progress 200.
		assertEquals(200, ((SeekBar) e.findViewById(R.id.sb_brightness)).getProgress());
		assertColor(Color.rgb(100, 255, 100), shown(e.findViewById(R.id.iv_photo)));
		((SeekBar) e.findViewById(R.id.sb_saturation)).setProgress(0);
		e.findViewById(R.id.ivBtnBack).performClick();
		assertTrue(e.isFinishing());
		// Back still reports the page position, 1, in the result.
		assertEquals(1, shadowOf(e).getResultIntent().getIntExtra("position", -1));
		assertArrayEquals(bytes, Files.readAllBytes(photo.toPath()));
		assertEquals(256, Utils.editImageList.get(1).saturation);
	}
}
