/*
 * Tests photo picking end to end. A fake media provider serves three photos in two buckets; the
 * album list groups them; the grid picks two photos into the shared selection; Next writes square
 * temp copies and opens the video maker; the maker's back removes them and reopens the grid on the
 * same album. Other tests cover a grid with no albums loaded, a grid closed before its load ends,
 * and a grid rebuilt by a rotation.
 */
package images.tovideo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import images.tovideo.object.AlbumImage;
import images.tovideo.object.ImageAlbum;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.TestFiles;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectImageActivityTest {
	/**
	 * Column names the fake provider knows; each row in rows follows this order.
	 */
	static final String[] COLS = { "_id", "bucket_id", "bucket_display_name", "_data", "width", "height" };
	/**
	 * Rows served to every query; the test sets them before the provider is registered.
	 */
	static Object[][] rows;

	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Builds a cursor with only the projected columns, each looked up by name in COLS.
		 * Selection, arguments and sort order are ignored, so rows come back in the order they are
		 * given.
		 */
		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String sort) {
			MatrixCursor c = new MatrixCursor(proj);
			for (Object[] row : rows) {
				Object[] out = new Object[proj.length];
				for (int i = 0; i < proj.length; i++) out[i] = row[Arrays.asList(COLS).indexOf(proj[i])];
				c.addRow(out);
			}
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void albumsThenChosenPhotosInOrderGoToTheVideoMakerAndBack() throws Exception {
		TestFiles.reset();
		// Runs AsyncTask work at once on the calling thread, so loads finish inside the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		String a = TestFiles.writeJpeg(new File(dcim, "Camera/a.jpg"), 640, 480, Color.RED).getPath();
		String b = TestFiles.writeJpeg(new File(dcim, "Camera/b.jpg"), 480, 640, Color.GREEN).getPath();
		String c = TestFiles.writeJpeg(new File(dcim, "Download/c.jpg"), 400, 400, Color.BLUE).getPath();
		// The Download row sits between the two Camera rows, yet the list shows Camera (2) first,
		// so photos are grouped by bucket id rather than by row order.
		rows = new Object[][] { { 3, "-1739773001", "Camera", b, 480, 640 },
				{ 2, "540528482", "Download", c, 400, 400 }, { 1, "-1739773001", "Camera", a, 640, 480 } };
		// Registers the fake under the authority "media", which the MediaStore content URIs use.
		Robolectric.setupContentProvider(Media.class, "media");

		AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
		ListView lv = (ListView) albums.findViewById(R.id.lvAlbums);
		TestFiles.settle();
		assertEquals("Camera (2)", ((TextView) lv.getChildAt(0)).getText().toString());
		assertEquals("Download (1)", ((TextView) lv.getChildAt(1)).getText().toString());
		shadowOf(lv).performItemClick(0);

		SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class,
				shadowOf(albums).getNextStartedActivity()).setup().get();
		TestFiles.settle();
		RecyclerView grid = (RecyclerView) select.findViewById(R.id.rvAlubmPhotos);
		assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(2, grid.getAdapter().getItemCount());
		// The grid keeps the provider's order, b then a; child 1 (a) is tapped first, and the
		// selection keeps tap order.
		grid.getChildAt(1).performClick();
		grid.getChildAt(0).performClick();
		assertEquals("file://" + a, Utils.selectImageList.get(0).imgUri);
		assertEquals("file://" + b, Utils.selectImageList.get(1).imgUri);
		assertEquals("Selected (2)", text(select, R.id.tvSelected));

		select.findViewById(R.id.ivBtnNext).performClick();
		TestFiles.settle();
		Intent toMaker = shadowOf(select).getNextStartedActivity();
		assertEquals(VideoMakerActivity.class.getName(), toMaker.getComponent().getClassName());
		// Folder where Next writes each chosen photo as <index>.jpg.
		File tmp = new File(TestFiles.appFolder(), "QyzxcTmp");
		int side = PreferenceManager.getSquareWidth();
		int[] colors = { Color.RED, Color.GREEN };
		for (int i = 0; i < 2; i++) {
			Bitmap p = BitmapFactory.decodeFile(tmp + "/" + i + ".jpg");
			// Both the 640×480 and the 480×640 photo come out as side × side squares.
			assertEquals(side, p.getWidth());
			assertEquals(side, p.getHeight());
			// Masking keeps the top four bits of each colour channel, which allows for small JPEG
			// colour error.
			assertEquals(colors[i] & 0xF0F0F0, p.getPixel(side / 2, side / 2) & 0xF0F0F0);
		}

		VideoMakerActivity maker = Robolectric.buildActivity(VideoMakerActivity.class, toMaker).setup().get();
		assertEquals("Preview (2)", text(maker, R.id.toolbar_title));
		assertEquals(2, Utils.editImageList.size());
		maker.findViewById(R.id.ivBtnBack).performClick();
		// Back from the maker removes the temp folder.
		assertFalse(tmp.exists());
		SelectImageActivity again = Robolectric.buildActivity(SelectImageActivity.class,
				shadowOf(maker).getNextStartedActivity()).setup().get();
		TestFiles.settle();
		// The reopened grid shows the same album by name and by photo count.
		assertEquals("Camera", text(again, R.id.tvHeader));
		assertEquals(2, ((RecyclerView) again.findViewById(R.id.rvAlubmPhotos)).getAdapter().getItemCount());
	}

	@Test
	public void withNoAlbumLoadedThePhotoGridGoesBackToTheAlbums() throws Exception {
		TestFiles.reset();
		// Started with no bucket id while no albums are loaded, the grid starts the album list
		// instead.
		SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class).setup().get();
		TestFiles.settle();
		assertEquals(AlbumListActivity.class.getName(),
				shadowOf(select).getNextStartedActivity().getComponent().getClassName());

		// A screen closed before its load ends goes nowhere.
		List<Runnable> loads = new ArrayList<>();
		// Collects AsyncTask bodies instead of running them, so they run only after the activity
		// is destroyed.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		ActivityController<SelectImageActivity> closed = Robolectric.buildActivity(SelectImageActivity.class).setup();
		closed.pause().stop().destroy();
		loads.forEach(Runnable::run);
		TestFiles.settle();
		assertNull(shadowOf(closed.get()).getNextStartedActivity());
	}

	@Test
	public void afterARotationTheGridKeepsItsAlbumAndChoosesIntoTheShownScreen() throws Exception {
		TestFiles.reset();
		// Fills the shared album list directly, without going through the provider.
		for (String name : new String[] { "Camera", "Download" }) {
			ImageAlbum album = new ImageAlbum();
			album.bucketName = name;
			album.imgUri = new ArrayList<AlbumImage>();
			album.imgUri.add(new AlbumImage());
			album.imgUri.get(0).imgUri = "file:///DCIM/" + name + ".jpg";
			Utils.imageUri.add(album);
		}
		ActivityController<SelectImageActivity> controller = Robolectric.buildActivity(SelectImageActivity.class,
				new Intent().putExtra("bucketid", 1)).setup();
		TestFiles.settle();
		// Destroys and rebuilds the activity, as a configuration change does.
		controller.recreate();
		TestFiles.settle();
		((RecyclerView) controller.get().findViewById(R.id.rvAlubmPhotos)).getChildAt(0).performClick();
		assertEquals("file:///DCIM/Download.jpg", Utils.selectImageList.get(0).imgUri);
		assertEquals("Selected (1)", text(controller.get(), R.id.tvSelected));
	}
}
