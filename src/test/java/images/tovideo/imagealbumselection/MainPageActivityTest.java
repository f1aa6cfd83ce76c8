/*
 * Checks the home screen's first start and its buttons. Before launch the app folder holds a
 * QyzxcTmp folder, a frame jpg and a stray png. After launch and one idle, all three are gone, the
 * music and Themes folders are filled from assets with .nomedia files, and the first "ffmpeg" log
 * line reports the program as ready. The more popup's rows and the two main buttons are then
 * checked through the intents they start.
 */
package images.tovideo.imagealbumselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.PopupWindow;

import images.tovideo.activity.AlbumListActivity;
import images.tovideo.activity.MyCreationActivity;

import java.io.File;

import jig.bvn.anniversaryvideomaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MainPageActivityTest {

	@Test
	public void firstStartPreparesTheAppFolderAndTheButtonsOpenTheirScreens() throws Exception {
		File app = new File(Environment.getExternalStorageDirectory(), "Anniversary Video Maker");
		new File(app, "QyzxcTmp").mkdirs();
		new File(app, "QyzxcTmp/0.jpg").createNewFile();
		new File(app, "frame_00001.jpg").createNewFile();
		new File(app, "old.png").createNewFile();
		// AsyncTasks run inline, so the cleanup and the asset copying finish during setup and the
		// one idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		MainPageActivity activity = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(new File(app, "QyzxcTmp").exists());
		assertFalse(new File(app, "frame_00001.jpg").exists());
		assertFalse(new File(app, "old.png").exists());
		// More than 1000 bytes shows that the real asset was copied, not an empty file.
		assertTrue(new File(app, "music/anniversary-1.mp3").length() > 1000);
		assertTrue(new File(app, "music/.nomedia").exists());
		assertTrue(new File(app, "Themes/n_anniversary_1.png").exists());
		assertTrue(new File(app, "Themes/n_thumb_anniversary_1.png").exists());
		assertTrue(new File(app, "Themes/.nomedia").exists());
		assertTrue(ShadowLog.getLogsForTag("ffmpeg").get(0).msg.startsWith("ffmpeg ready"));

		// The share row starts a chooser whose ACTION_SEND text ends with the app's store link.
		Intent share = popupRow(activity, R.id.llSetting).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" http://play.google.com/store/apps/details?id=jig.bvn.anniversaryvideomaker"));
		Intent rate = popupRow(activity, R.id.llRate);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=jig.bvn.anniversaryvideomaker", rate.getDataString());
		assertEquals("http://appmaker.example/index.html", popupRow(activity, R.id.llPrivacy).getDataString());

		// Start opens AlbumListActivity, and my creation opens MyCreationActivity.
		activity.findViewById(R.id.start).performClick();
		assertEquals(AlbumListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.my_creation).performClick();
		assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the more popup, taps a row; returns the intent started. The popup closes. */
	static Intent popupRow(MainPageActivity activity, int row) {
		activity.findViewById(R.id.img_more).performClick();
		// Popups are tracked by the application shadow, so the latest one is the menu just opened.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(row).performClick();
		// Tapping a row must also dismiss the popup.
		assertFalse(popup.isShowing());
		return shadowOf(activity).getNextStartedActivity();
	}
}
