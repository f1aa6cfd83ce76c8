/*
 * Queries MediaStore for every external image, newest first, and groups the rows by bucket into
 * the ImageAlbum entries of Utils.imageUri before building the list from them. Each row shows the
 * bucket name and its photo count. A row's list position equals its album's index in
 * Utils.imageUri, and SelectImageActivity reads that index as bucketid.
 */
package images.tovideo.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import images.tovideo.object.AlbumImage;
import images.tovideo.object.ImageAlbum;
import images.tovideo.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import jig.bvn.anniversaryvideomaker.R;

/**
 * Lists the photo albums (MediaStore buckets) with their photo counts. The albums go into
 * Utils.imageUri; a tap opens SelectImageActivity with that album's index as the bucket id.
 */
public class AlbumListActivity extends ActionBarActivity {

	public static void startAlubmListFromLocation(int[] location, Activity activity, int mode) {
		Intent intent = new Intent(activity, AlbumListActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album_list);
		loadAlbums();

		ArrayList<String> names = new ArrayList<String>();
		for (ImageAlbum album : Utils.imageUri) {
			names.add(album.bucketName + " (" + album.imgUri.size() + ")");
		}
		ListView lvAlbums = (ListView) findViewById(R.id.lvAlbums);
		lvAlbums.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		lvAlbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumListActivity.this, SelectImageActivity.class);
				intent.putExtra("bucketid", position);
				startActivity(intent);
			}
		});
	}

	/** One ImageAlbum per bucket, newest photos first, in the order the buckets are met. */
	private void loadAlbums() {
		// The list is cleared first so that reopening the screen does not add the albums again.
		Utils.imageUri.clear();
		// Columns are read by position below, so this order (id, bucket id, name, path, width,
		// height) must stay in step with getLong(0), getString(1) and the rest.
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// With no cursor, Utils.imageUri stays empty and the list shows nothing.
		if (cursor == null)
			return;
		// The map finds a bucket's album by id, while Utils.imageUri keeps the order in which
		// buckets first appear. With newest-first rows, the album holding the newest photo comes
		// first.
		HashMap<String, ImageAlbum> albums = new HashMap<String, ImageAlbum>();
		while (cursor.moveToNext()) {
			String bucketId = cursor.getString(1);
			ImageAlbum album = albums.get(bucketId);
			if (album == null) {
				album = new ImageAlbum();
				album.bucketName = cursor.getString(2);
				albums.put(bucketId, album);
				Utils.imageUri.add(album);
			}
			AlbumImage image = new AlbumImage();
			image.imgId = cursor.getLong(0);
			// The path is stored as a file URI for the image loader; SelectImageActivity strips
			// the prefix to get a plain path.
			image.imgUri = "file://" + cursor.getString(3);
			image.width = cursor.getInt(4);
			image.height = cursor.getInt(5);
			// imgPos is read before the add, so it is the photo's place in its album: 0 for the
			// first, 1 for the second.
			image.imgPos = album.imgUri.size();
			album.imgUri.add(image);
		}
		cursor.close();
	}
}
