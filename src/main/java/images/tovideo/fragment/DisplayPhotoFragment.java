/*
 * Shows the photos of one album in a three-column grid. The album number bucketid is kept in the
 * fragment arguments, so a fragment rebuilt with the empty constructor can read it back. On
 * creation of the view a background task copies that album's entries from Utils.imageUri into the
 * static data list, filtered by the image-mode preference, and then sets a DisplayListAdapter
 * built with bucketid. If the album can't be read it starts AlbumListActivity instead. The static
 * data and pageContext are shared by every instance.
 */
package images.tovideo.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;

import images.tovideo.activity.AlbumListActivity;
import images.tovideo.adapter.DisplayListAdapter;
import images.tovideo.object.AlbumImage;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.util.ArrayList;

import jig.bvn.anniversaryvideomaker.R;

public class DisplayPhotoFragment extends Fragment {
	RecyclerView rvAlubmPhotos;
	/**
	 * Cleared and refilled on each load; each item's index keeps its position in the album's full
	 * list, so filtering doesn't lose it.
	 */
	public static ArrayList<AlbumImage> data = new ArrayList<AlbumImage>();
	DisplayListAdapter photoAdapter;
	/**
	 * Static: the activity that the fragment was last created for.
	 */
	static Context pageContext;
	ImageLoader imageLoder;
	int bucketid;

	public DisplayPhotoFragment() {

	}

	/**
	 * The arguments carry bucketid into onCreate, which reads it back from them.
	 */
	public DisplayPhotoFragment(Context context,ImageLoader imageLoader,int bucketid) {
		pageContext = context;
		imageLoder=imageLoader;
		this.bucketid=bucketid;
		Bundle args = new Bundle();
		args.putInt("bucketid", bucketid);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a rotation the system makes the fragment again with the empty constructor: the
		// album comes from the arguments, the context and the loader from the new activity.
		bucketid = getArguments().getInt("bucketid");
		pageContext = getActivity();
		if (imageLoder == null)
			imageLoder = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_album_photos, container, false);
		setupRecyclerFeed(v);
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void setupRecyclerFeed(View view) {
		rvAlubmPhotos = (RecyclerView) view.findViewById(R.id.rvAlubmPhotos);
		GridLayoutManager manager = new GridLayoutManager(pageContext, 3);
		rvAlubmPhotos.setLayoutManager(manager);
		// The load starts only when a context exists, as the progress dialog needs one; onCreate
		// sets it from the activity first.
		if (pageContext != null)
			new getMediaBasedOnTask().execute();
	}

	private class getMediaBasedOnTask extends AsyncTask<Void, Void, Boolean> {

		ProgressDialog pdmedia = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdmedia = new ProgressDialog(pageContext, R.style.AppDialogTheme);
			pdmedia.setMessage("Loading...");
			pdmedia.setCancelable(false);
			pdmedia.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Runs off the main thread, so the list is changed while the dialog blocks input.
			if (data.size() > 0)
				data.clear();
			String pref = PreferenceManager.getImageMode();
			int length2;
			// Any failure to reach the album, such as a missing bucket, makes the task return
			// false, which leads to AlbumListActivity.
			try {
				length2 = Utils.imageUri.get(bucketid).imgUri.size();
			} catch (Exception e) {
				return false;
			}
			for (int i = 0; i < length2; i++) {
				AlbumImage obj = new AlbumImage();
				int width = Utils.imageUri.get(bucketid).imgUri.get(i).width;
				int height = Utils.imageUri.get(bucketid).imgUri.get(i).height;
				// "portrait" keeps images narrower than tall (1080×1920 is kept), "landscape"
				// keeps the reverse, and any other value keeps all. A square image passes neither
				// strict test, so it shows only in that last mode.
				if (pref.equals("portrait")) {
					if (width < height) {
						obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
						obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
						obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
						obj.index = i;
						data.add(obj);
					}
				} else if (pref.equals("landscape")) {
					if (height < width) {
						obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
						obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
						obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
						obj.index = i;
						data.add(obj);
					}
				} else {
					obj.imgId = Utils.imageUri.get(bucketid).imgUri.get(i).imgId;
					obj.imgUri = Utils.imageUri.get(bucketid).imgUri.get(i).imgUri;
					obj.imgPos = Utils.imageUri.get(bucketid).imgUri.get(i).imgPos;
					obj.index = i;
					data.add(obj);
				}
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A fragment that left its activity before the load ended has no screen to fill or
			// leave, and its dialog went with that activity's window.
			if (!isAdded())
				return;
			if (pdmedia != null && pdmedia.isShowing())
				pdmedia.dismiss();
			if (result) {
				photoAdapter = new DisplayListAdapter(pageContext, imageLoder, bucketid);
				rvAlubmPhotos.setAdapter(photoAdapter);
				photoAdapter.notifyDataSetChanged();
			} else {
				Intent in = new Intent(pageContext, AlbumListActivity.class);
				// CLEAR_TOP removes the activities above an AlbumListActivity already in the task
				// and brings that one back.
				in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(in);
			}
		}
	}

}
