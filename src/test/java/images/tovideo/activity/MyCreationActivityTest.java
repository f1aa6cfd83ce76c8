/*
 * Opens the list of made videos from the main page, as a user does. With an empty app folder the
 * list is empty and shows its empty message. With two .mp4 files present, the file changed last
 * heads the list, and tapping it starts the video player with that file's path.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import images.tovideo.imagealbumselection.MainPageActivity;

import java.io.File;

import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.TestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {

	@Test
	public void listsTheMadeVideosAndOpensOne() throws Exception {
		MyCreationActivity activity = open();
		ListView list = (ListView) activity.findViewById(R.id.lvVideos);
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());

		File old = new File(TestFiles.appFolder(), "AnniversaryVideoMaker_010900.mp4");
		File made = new File(TestFiles.appFolder(), "AnniversaryVideoMaker_051407.mp4");
		old.createNewFile();
		// Gives the older file an early modification time, so the newly created file is the newer
		// one and should come first.
		old.setLastModified(1000000000000L);
		made.createNewFile();
		// A fresh screen is opened so that it reads the folder with both files present.
		activity = open();
		list = (ListView) activity.findViewById(R.id.lvVideos);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(made.getName(), ((TextView) row).getText().toString());
		list.performItemClick(row, 0, 0);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(made.getPath(), play.getStringExtra("videourl"));
	}

	/** The main page's My creation, as a user opens it. */
	private MyCreationActivity open() {
		// A new main page is built on each call, and its click's intent is what the list screen
		// starts with.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		main.findViewById(R.id.my_creation).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(MyCreationActivity.class, intent).setup().get();
	}
}
