/*
 * Robolectric tests for the theme picker screen. The picker lists themes already in the app's
 * Themes folder together with themes fetched from a local theme host, which is reached because the
 * JVM's HTTP proxy properties point at it. A host theme is downloaded on its first tap and chosen
 * on the next. A chosen theme goes back to the maker screen as RESULT_OK, and only local themes
 * are listed, with a toast, when the host is down. setUp runs before each test: it resets shared
 * state, makes AsyncTasks run inline, starts the host and seeds the bundled anniversary theme.
 * tearDown stops the host.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import images.tovideo.utils.Utils;

import java.io.File;
import java.nio.file.Files;

import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.TestFiles;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import themehost.ThemeHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeTabActivityTest {
	/**
	 * Folder the theme host serves; tests also copy files from it and compare downloads against it
	 * byte for byte.
	 */
	static final File HOST = new File("stubs/themehost/birthdaythemes");
	/**
	 * The Themes folder under the app folder, where local themes are read and, as the download
	 * test shows, where downloads are saved.
	 */
	File themes = new File(TestFiles.appFolder(), "Themes");

	@Before
	public void setUp() throws Exception {
		// chooseImages first resets the static state the screens share, such as Utils.themeName
		// and the image lists, then writes and selects one photo.
		TestFiles.chooseImages(0xFFFFFF00);
		// AsyncTask bodies run on the calling thread, so theme loading finishes while the main
		// looper is idled.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + ThemeHost.start(HOST));
		// Files.copy needs the target folder to exist.
		themes.mkdirs();
		// Seeds the local theme and its thumbnail from the app's bundled assets, so at least one
		// theme is always listed.
		for (String name : new String[] {"n_anniversary_1.png", "n_thumb_anniversary_1.png"})
			Files.copy(new File("src/main/assets/themes", name).toPath(), new File(themes, name).toPath());
	}

	@After
	public void tearDown() {
		// Stops the host started in setUp.
		ThemeHost.stop();
	}

	/**
	 * Takes the activity through create, start and resume with the given intent (tests also pass
	 * null), then settles so the list and thumbnails have loaded.
	 */
	ThemeTabActivity open(Intent intent) throws Exception {
		ThemeTabActivity activity = Robolectric.buildActivity(ThemeTabActivity.class, intent).setup().get();
		TestFiles.settle();
		return activity;
	}

	/**
	 * Searches only the rows the RecyclerView has attached, matching the tvThemeName text exactly.
	 * It returns null when no row matches, and callers use the result without a check.
	 */
	static View row(Activity activity, String name) {
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
		for (int i = 0; i < list.getChildCount(); i++)
			if (((TextView) list.getChildAt(i).findViewById(R.id.tvThemeName)).getText().toString().equals(name))
				return list.getChildAt(i);
		return null;
	}

	/**
	 * Samples pixel (4, 4) of the bitmap an ImageView shows. It throws ClassCastException if the
	 * drawable is not a BitmapDrawable.
	 */
	static int frameColor(Activity activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap().getPixel(4, 4);
	}

	@Test
	public void listsLocalAndHostThemesAndTheChosenOneFramesPagesAndPreview() throws Exception {
		// Puts the wedding theme on disk beforehand, so it is listed as a local theme.
		for (String name : new String[] {"n_wedding_1.png", "n_thumb_wedding_1.png"})
			Files.copy(new File(HOST, name).toPath(), new File(themes, name).toPath());
		// Opens the picker the way the maker screen does, by capturing the intent it started for a
		// result.
		VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class).setup().get();
		maker.findViewById(R.id.ivbtn_preview_theme).performClick();
		Intent intent = shadowOf(maker).getNextStartedActivityForResult().intent;
		ThemeTabActivity activity = open(intent);

		// Three rows: the anniversary and wedding themes on disk and Party_1 from the host.
		assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		// Rows for local files are named with their ".png" and hide the download label. The
		// host-only row has no extension and shows the label.
		assertEquals(View.GONE, row(activity, "Anniversary_1.png").findViewById(R.id.tvDownload).getVisibility());
		View party = row(activity, "Party_1");
		assertEquals(View.VISIBLE, party.findViewById(R.id.tvDownload).getVisibility());
		assertNotNull(((ImageView) party.findViewById(R.id.ivThumb)).getDrawable());

		row(activity, "Wedding_1.png").performClick();
		assertEquals("file://" + themes + "/n_wedding_1.png", Utils.themeName);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// Robolectric does not route results between activities, so the result is handed to the
		// maker by hand and then settled.
		shadowOf(maker).receiveResult(intent, Activity.RESULT_OK, null);
		TestFiles.settle();
		// The maker's frame and, after tapping preview, the preview frame both draw the chosen
		// wedding theme.
		assertEquals(0xFF1E88E5, frameColor(maker, R.id.ivframe));
		maker.findViewById(R.id.ivbtn_preview).performClick();
		assertEquals(0xFF1E88E5, frameColor(maker, R.id.iv_preview_theme));
	}

	@Test
	public void aHostThemeIsDownloadedIntoThemesAndThenChosen() throws Exception {
		ThemeTabActivity activity = open(null);
		// The first tap on a host row starts the download, and settle waits for it to finish.
		row(activity, "Party_1").performClick();
		TestFiles.settle();
		// Both the thumbnail and the full theme image are saved as exact copies of the host's
		// files.
		for (String name : new String[] {"n_thumb_party_1.png", "n_party_1.png"})
			assertArrayEquals(Files.readAllBytes(new File(HOST, name).toPath()), Files.readAllBytes(new File(themes, name).toPath()));
		View party = row(activity, "Party_1");
		// Once the theme is on disk the download label is hidden, so the second tap chooses the
		// theme instead of downloading it.
		assertEquals(View.GONE, party.findViewById(R.id.tvDownload).getVisibility());
		party.performClick();
		assertEquals("file://" + themes + "/n_party_1.png", Utils.themeName);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}

	@Test
	public void afterARotationOrARestartTheChosenThemeGoesToTheShownScreen() throws Exception {
		// Two cases: "rotated" saves its state and is recreated in place, and "restarted" is a new
		// activity built from the saved bundle.
		ActivityController<ThemeTabActivity> rotated = Robolectric.buildActivity(ThemeTabActivity.class).setup();
		TestFiles.settle();
		Bundle state = new Bundle();
		rotated.saveInstanceState(state);
		rotated.recreate();
		ThemeTabActivity restarted = Robolectric.buildActivity(ThemeTabActivity.class).setup(state).get();
		TestFiles.settle();
		// In each case, tapping a row must finish the activity now on screen with RESULT_OK.
		for (ThemeTabActivity activity : new ThemeTabActivity[] { rotated.get(), restarted }) {
			row(activity, "Anniversary_1.png").performClick();
			assertTrue(activity.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		}
	}

	@Test
	public void withTheHostDownTheLocalThemesShowAndTheToastAsksForInternet() throws Exception {
		// The host is stopped before the picker opens, so the request for host themes fails.
		ThemeHost.stop();
		ThemeTabActivity activity = open(null);
		// Only the seeded anniversary theme remains.
		assertEquals(1, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		assertNotNull(row(activity, "Anniversary_1.png"));
		assertEquals("Please connect to internet for more Themes...", ShadowToast.getTextOfLatestToast());
	}
}
