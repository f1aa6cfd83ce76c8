package com.images.editpack;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

	static int center(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	static int shown(View v) {
		return center(((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap());
	}

	static View onScreen(ViewPager pager) {
		for (int i = 0; ; i++) if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
	}

	@Test
	public void savedEditsRewriteThePhotoAndTheEditorWithoutSaveKeepsIt() throws Exception {
		TestFiles.chooseImages(Color.RED, Color.GREEN, Color.BLUE);
		// the chosen photo in its album, larger than the picker's copy
		Utils.selectImageList.get(1).imgUri = "file://" + TestFiles.writeJpeg(new File(TestFiles.appFolder(), "album/g.jpg"), 640, 640, Color.GREEN);
		File photo = new File(TestFiles.appFolder(), "QyzxcTmp/1.jpg");
		ActivityController<VideoMakerActivity> c = Robolectric.buildActivity(VideoMakerActivity.class).setup();
		VideoMakerActivity a = c.get();
		TestFiles.settle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		pager.setCurrentItem(1, false);
		TestFiles.settle();

		onScreen(pager).findViewById(R.id.ivbtn_edit_photo).performClick();
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		c.pause().stop();
		PhotoEditorActivity e = Robolectric.buildActivity(PhotoEditorActivity.class, edit.intent).setup().get();
		assertEquals(Color.GREEN, shown(e.findViewById(R.id.iv_photo)));
		((SeekBar) e.findViewById(R.id.sb_brightness)).setProgress(200);
		assertEquals(Color.rgb(100, 255, 100), shown(e.findViewById(R.id.iv_photo)));
		e.findViewById(R.id.btn_save).performClick();
		assertTrue(e.isFinishing());
		assertEquals(100, Utils.editImageList.get(1).brightness);
		Bitmap saved = BitmapFactory.decodeFile(photo.getPath());
		assertEquals(320, saved.getWidth());
		assertEquals(100, Color.red(center(saved)), 6);
		c.restart();
		shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		c.resume();
		TestFiles.settle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(100, Color.red(shown(onScreen(pager).findViewById(R.id.ivPhoto))), 6);

		byte[] bytes = Files.readAllBytes(photo.toPath());
		onScreen(pager).findViewById(R.id.ivbtn_edit_photo).performClick();
		e = Robolectric.buildActivity(PhotoEditorActivity.class, shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(200, ((SeekBar) e.findViewById(R.id.sb_brightness)).getProgress());
		assertEquals(Color.rgb(100, 255, 100), shown(e.findViewById(R.id.iv_photo)));
		((SeekBar) e.findViewById(R.id.sb_saturation)).setProgress(0);
		e.findViewById(R.id.ivBtnBack).performClick();
		assertTrue(e.isFinishing());
		assertEquals(1, shadowOf(e).getResultIntent().getIntExtra("position", -1));
		assertArrayEquals(bytes, Files.readAllBytes(photo.toPath()));
		assertEquals(256, Utils.editImageList.get(1).saturation);
	}
}
