/*
 * Tests two preview menus of the video maker, with three one-colour images chosen. The slide time
 * menu changes the shown video length. The filter strip recolours the shown page, and its first
 * entry removes the filter again.
 */
package com.images.previewpack;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.view.ViewGroup;

import images.tovideo.utils.Utils;
import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.TestFiles;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewMenusTest {

	/**
	 * Chooses red, green and blue images, opens the maker and lets its loading finish.
	 */
	static VideoMakerActivity start() throws Exception {
		TestFiles.chooseImages(Color.RED, Color.GREEN, Color.BLUE);
		VideoMakerActivity a = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
		TestFiles.settle();
		return a;
	}

	@Test
	public void aSlideTimeChoiceSetsTheVideoLength() throws Exception {
		VideoMakerActivity a = start();
		TextView length = (TextView) a.findViewById(R.id.tv_seek_player);
		// With three slides, 00:06 at the default second choice and 00:12 at the fourth match 2
		// and 4 seconds a slide.
		assertEquals("00:06", length.getText().toString());
		a.findViewById(R.id.ivbtn_preview_time).performClick();
		RadioGroup times = (RadioGroup) a.findViewById(R.id.rg_time);
		assertTrue(((RadioButton) times.getChildAt(1)).isChecked());
		times.getChildAt(3).performClick();
		assertEquals("00:12", length.getText().toString());
	}

	static int pagePixel(VideoMakerActivity a) throws Exception {
		// Settles first, so a redraw started by a click is finished before the pixel is read.
		TestFiles.settle();
		Bitmap b = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivPhoto)).getDrawable()).getBitmap();
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	@Test
	public void aFilterRedrawsThePagesAndNoneRestoresThem() throws Exception {
		VideoMakerActivity a = start();
		assertEquals(Color.RED, pagePixel(a));
		a.findViewById(R.id.ivbtn_preview_filter).performClick();
		ViewGroup filters = (ViewGroup) a.findViewById(R.id.ll_filters);
		// Six entries: a none entry first, then the five filters, so child i+1 is filter index i.
		assertEquals(6, filters.getChildCount());
		filters.getChildAt(1).performClick();
		assertEquals(0, Utils.filterIndex);
		// The grey filter on pure red gives 0.30 × 255 ≈ 76 in each channel.
		assertEquals(Color.rgb(76, 76, 76), pagePixel(a));
		filters.getChildAt(0).performClick();
		assertEquals(-1, Utils.filterIndex);
		assertEquals(Color.RED, pagePixel(a));
	}
}
