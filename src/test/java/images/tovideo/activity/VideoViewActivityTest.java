/*
 * One test walks the video player screen over an empty mp4 file, for which Robolectric's media
 * shadow reports a length of 75 s. It covers preparing, playing, seeking, pausing by tapping the
 * screen, sharing, and deleting through a confirm dialog, first cancelled and then confirmed. The
 * paused main looper's clock is moved with idleFor, so posted progress updates and delayed steps
 * run only when the test asks.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import images.tovideo.imagealbumselection.MainPageActivity;

import java.io.File;
import java.time.Duration;

import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

	@Test
	public void playsSeeksSharesAndDeletes() throws Exception {
		// The file is empty: its length comes only from the MediaInfo registered for its path.
		File video = new File(TestFiles.appFolder(), "AnniversaryVideoMaker_051407.mp4");
		video.getParentFile().mkdirs();
		video.createNewFile();
		// 75000 ms long, with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(75000, 0));
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		VideoViewActivity activity = Robolectric.buildActivity(VideoViewActivity.class,
				new Intent().putExtra("videourl", video.getPath())).setup().get();
		VideoView vv = (VideoView) activity.findViewById(R.id.vvScreen);
		ShadowVideoView svv = shadowOf(vv);
		assertEquals(video.getPath(), svv.getVideoPath());
		// The shadow VideoView never prepares itself. A MediaPlayer prepared on the same path is
		// therefore passed to the activity's prepared listener, which sets the length label and
		// the seek bar range.
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(video.getPath());
		mp.prepare();
		svv.getOnPreparedListener().onPrepared(mp);
		SeekBar seek = (SeekBar) activity.findViewById(R.id.seekVideo);
		TextView left = (TextView) activity.findViewById(R.id.tvSeekLeft);
		// 75000 ms is 1 min 15 s, shown as "01:15".
		assertEquals("01:15", ((TextView) activity.findViewById(R.id.tvSeekRight)).getText().toString());
		assertEquals(75000, seek.getMax());
		assertFalse(vv.isPlaying());

		View play = activity.findViewById(R.id.ivBtnPreview);
		play.performClick();
		assertTrue(vv.isPlaying());
		assertEquals(View.GONE, play.getVisibility());
		// A user drag to 42 s, which the activity passes on as a seek of the VideoView.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 42000, true);
		assertEquals(42000, vv.getCurrentPosition());
		// 100 ms lets the periodic update copy the position into the seek bar and the left label:
		// 42000 ms becomes "00:42".
		looper.idleFor(Duration.ofMillis(100));
		assertEquals(42000, seek.getProgress());
		assertEquals("00:42", left.getText().toString());
		activity.findViewById(R.id.rlScreenView).performClick();
		assertFalse(vv.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());

		// Share starts a chooser that wraps an ACTION_SEND carrying the video file as its stream.
		activity.findViewById(R.id.ivBtnShare).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(video.getPath(), ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		activity.findViewById(R.id.ivBtnDelete).performClick();
		// Cancelling keeps the file; after 3 s the video is resumed and no screen has been
		// started.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		looper.idleFor(Duration.ofSeconds(3));
		assertTrue(video.exists());
		assertEquals(ShadowVideoView.RESUME, svv.getCurrentVideoState());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
		activity.findViewById(R.id.ivBtnDelete).performClick();
		// Confirming deletes the file on the next idle. After 2 s more, MainPageActivity is
		// started and the player finishes.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		looper.idle();
		assertFalse(video.exists());
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals(MainPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
