/*
 * Reads the app folder once in onCreate, keeps its .mp4 files newest first and lists them by file
 * name. A tap passes the chosen file's absolute path to VideoViewActivity as "videourl". While
 * there are no videos, tvEmpty takes the list's place.
 */
package images.tovideo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import images.tovideo.object.MyVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import jig.bvn.anniversaryvideomaker.R;

/**
 * Lists the made videos (the .mp4 files in the app folder), newest first; a tap plays one in
 * VideoViewActivity.
 */
public class MyCreationActivity extends ActionBarActivity {

	ArrayList<MyVideo> videos = new ArrayList<MyVideo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_creation);
		loadVideos();
		ListView lvVideos = (ListView) findViewById(R.id.lvVideos);
		lvVideos.setEmptyView(findViewById(R.id.tvEmpty));
		lvVideos.setAdapter(new ArrayAdapter<MyVideo>(this, android.R.layout.simple_list_item_1, videos) {
			// A plain ArrayAdapter would show toString(); each row shows the file name instead.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).name);
				return tv;
			}
		});
		lvVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MyCreationActivity.this, VideoViewActivity.class);
				intent.putExtra("videourl", videos.get(position).videoPath);
				startActivity(intent);
			}
		});
	}

	private void loadVideos() {
		File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name));
		File[] files = folder.listFiles();
		// A missing or unreadable folder leaves the list empty, so the empty view shows.
		if (files == null) {
			return;
		}
		// b is compared with a, so a larger lastModified, meaning a newer file, sorts first.
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// Only the folder's own files are checked, not its subfolders. The suffix match is
		// case-sensitive, so a name ending in ".MP4" is not listed.
		for (File f : files) {
			if (f.getName().endsWith(".mp4")) {
				videos.add(new MyVideo(f.getName(), f.getAbsolutePath(), Uri.fromFile(f), false));
			}
		}
	}
}
