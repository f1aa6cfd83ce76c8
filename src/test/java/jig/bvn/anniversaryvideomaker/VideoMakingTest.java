/*
 * Runs the whole encoding twice with three photos: first with music off, then with the
 * anniversary-1 track copied from assets. Each mp4 is inspected with the machine's ffprobe
 * program. make resets the shared state and taps Next. It then treats the removal of QyzxcTmp as
 * the end of encoding, polling up to 600 times at 100 ms, about a minute.
 */
package jig.bvn.anniversaryvideomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import images.tovideo.utils.PreferenceManager;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoMakingTest {

	@Test
	public void nextMakesTheMp4WithoutAndWithMusic() throws Exception {
		String plain = make();
		// One h264 stream, with a duration from 7.5 up to 8.4 s for the three photos.
		assertTrue(plain, plain.matches("codec_name=h264\nduration=(7\\.[5-9]|8\\.[0-4]).*\n"));

		File track = new File(TestFiles.appFolder(), "music/anniversary-1.mp3");
		track.getParentFile().mkdirs();
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("music/anniversary-1.mp3")) {
			Files.copy(in, track.toPath());
		}
		// The file holds real audio, but the screen reads its 6060 ms length from the media
		// shadow.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(6060, 0));
		String withMusic = make();
		// A video stream comes first, then an aac audio stream.
		assertTrue(withMusic, withMusic.startsWith("codec_name=h264\ncodec_name=aac\n"));
	}

	/** Chooses three photos, taps Next, waits for the encoding to end; returns ffprobe's streams and duration. */
	private String make() throws Exception {
		// Music is turned off before each run, so the first run is silent even if an earlier test
		// turned it on.
		PreferenceManager.setisMusic(false);
		TestFiles.chooseImages(0xFFFF0000, 0xFF00FF00, 0xFF0000FF);
		VideoMakerActivity activity = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
		activity.findViewById(R.id.ivBtnNext).performClick();
		File tmp = new File(TestFiles.appFolder(), "QyzxcTmp");
		// The loop stops as soon as the folder is gone. If it still exists after 600 passes, the
		// assertions below run anyway.
		for (int i = 0; i < 600 && tmp.exists(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		File video = new File(activity.outputPath);
		// The output is named with the prefix, twelve digits and .mp4, and sits in the app folder.
		// No jpg frames are left behind there.
		assertTrue(video.getName().matches("AnniversaryVideoMaker_\\d{12}\\.mp4"));
		assertEquals(TestFiles.appFolder(), video.getParentFile());
		assertEquals(0, TestFiles.appFolder().list((d, n) -> n.endsWith(".jpg")).length);
		// ffprobe prints each stream's codec_name and then the format duration, one key=value per
		// line, with nw=1 leaving out the section wrappers.
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name:format=duration",
				"-of", "default=nw=1", video.getPath()).start();
		// The "\A" delimiter makes the scanner return the whole output as one token.
		return new Scanner(p.getInputStream()).useDelimiter("\\A").next();
	}
}
