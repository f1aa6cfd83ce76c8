/*
 * Drives the maker screen's music submenu. It shows the default track and its length, chooses
 * another track through AudioSelectActivity, sets a start point by touching the seek bar, and
 * removes the music. The two mp3 files are empty: their lengths exist only through the media
 * shadow, which the screens read.
 */
package jig.bvn.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import images.tovideo.activity.AudioSelectActivity;
import images.tovideo.utils.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicMenuTest {

	@Test
	public void theMenuShowsChoosesStartsAndRemovesTheTrack() throws Exception {
		// Resets shared state and selects one red photo.
		TestFiles.chooseImages(Color.RED);
		File music = new File(TestFiles.appFolder(), "music");
		music.mkdirs();
		new File(music, ".nomedia").createNewFile();
		String[] tracks = {"anniversary-1", "love-2"};
		for (int i = 0; i < 2; i++) {
			File f = new File(music, tracks[i] + ".mp3");
			f.createNewFile();
			// Lengths are 65000 ms for anniversary-1 (shown as 01:05) and 30000 ms for love-2
			// (shown as 00:30).
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(65000 - 35000 * i, 0));
		}
		VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
		maker.findViewById(R.id.ivbtn_preview_music).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The music menu is the first child the click placed in ll_sub_menu.
		View menu = ((ViewGroup) maker.findViewById(R.id.ll_sub_menu)).getChildAt(0);
		TextView name = menu.findViewById(R.id.tv_music_name), time = menu.findViewById(R.id.tv_music_start);
		// Before any choice, the menu shows its default label with anniversary-1's length.
		assertEquals("Birthday-1", name.getText().toString());
		assertEquals("00:00 / 01:05", time.getText().toString());

		menu.findViewById(R.id.btn_music_choose).performClick();
		Intent pick = shadowOf(maker).getNextStartedActivityForResult().intent;
		// Built from the captured intent. The list holds both mp3 files but not .nomedia.
		AudioSelectActivity audio = Robolectric.buildActivity(AudioSelectActivity.class, pick).setup().get();
		ListView list = (ListView) audio.findViewById(R.id.lv_audio);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("love-2", ((TextView) row).getText().toString());
		list.performItemClick(row, 1, 1);
		// The picker's result is delivered to the maker by hand.
		shadowOf(maker).receiveResult(pick, shadowOf(audio).getResultCode(), shadowOf(audio).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("love-2", name.getText().toString());
		assertEquals("00:00 / 00:30", time.getText().toString());
		// Choosing a track turns the music preference on.
		assertTrue(PreferenceManager.getisMusic());

		SeekBar seek = menu.findViewById(R.id.seek_music_start);
		// A press and release at half the bar's width. For the 30 s track this lands near 15000,
		// and padding keeps it only roughly central, hence the range check.
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, seek.getWidth() / 2, 5, 0));
		seek.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, seek.getWidth() / 2, 5, 0));
		assertTrue(seek.getProgress() > 10000 && seek.getProgress() < 20000);
		// The chosen start is kept in startAudioProgress and shown before the length.
		assertEquals(seek.getProgress(), maker.startAudioProgress);
		assertEquals(VideoMakerActivity.formatTimeUnit(seek.getProgress()) + " / 00:30", time.getText().toString());

		// Removing turns the preference off and shows "No music".
		menu.findViewById(R.id.btn_music_remove).performClick();
		assertFalse(PreferenceManager.getisMusic());
		assertEquals("No music", name.getText().toString());
	}
}
