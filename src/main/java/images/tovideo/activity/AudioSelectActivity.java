/*
 * Scans <app folder>/music once in onCreate and builds a MyVideo for each track, with the
 * extension dropped from its name. The names are shown in a list. The chosen entry's content path
 * and name go back to the caller through the result Intent.
 */
package images.tovideo.activity;

import android.content.Intent;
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

import jig.bvn.anniversaryvideomaker.R;

/**
 * Lists the tracks in <app folder>/music. A tap returns RESULT_OK with the track's "audiopath" and
 * "audioname"; back returns RESULT_CANCELED.
 */
public class AudioSelectActivity extends ActionBarActivity {
	ArrayList<MyVideo> audioList = new ArrayList<MyVideo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audio_select);
		File musicFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name) + "/music");
		File[] files = musicFolder.listFiles();
		// listFiles returns null when the folder is missing or unreadable; the list then stays
		// empty.
		if (files != null) {
			// Files are sorted by their natural order, which compares path names, so tracks appear
			// by name.
			Arrays.sort(files);
			for (File f : files) {
				// .nomedia only keeps the folder out of the gallery
				if (f.isFile() && !f.getName().startsWith(".")) {
					String name = f.getName();
					// Only a dot after the first character counts as an extension: "song.mp3"
					// becomes "song", and a name with no dot stays as it is.
					if (name.lastIndexOf('.') > 0) {
						name = name.substring(0, name.lastIndexOf('.'));
					}
					audioList.add(new MyVideo(name, f.getAbsolutePath(), f.getAbsolutePath()));
				}
			}
		}
		ListView lvAudio = (ListView) findViewById(R.id.lv_audio);
		lvAudio.setAdapter(new ArrayAdapter<MyVideo>(this, android.R.layout.simple_list_item_1, audioList) {
			// A plain ArrayAdapter would show toString(); each row shows getName() instead.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getName());
				return tv;
			}
		});
		lvAudio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("audiopath", audioList.get(position).getContentPath());
				data.putExtra("audioname", audioList.get(position).getName());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
