/*
 * Shows the chosen album's photos through ViewPagerDisplayPhotoAdapter, with a strip of the photos
 * picked so far, all held in the shared Utils.selectImageList. Next runs SaveImagesTask, which
 * crops and scales each pick in the background into the numbered squares VideoMakerActivity reads,
 * clears the edit list and then starts the video maker. PhotoEditorActivity calls square to
 * rebuild the same crop from the original photo.
 */
package images.tovideo.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import images.tovideo.fragment.ViewPagerDisplayPhotoAdapter;
import images.tovideo.object.AlbumImage;
import images.tovideo.utils.AdjustImagePreviewSize;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;
import images.tovideo.view.CustomTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jig.bvn.anniversaryvideomaker.R;
import jig.bvn.anniversaryvideomaker.VideoMakerActivity;

/**
 * One album's photos in DisplayPhotoFragment's grid and the photos chosen so far. Next writes
 * each chosen photo i as <app folder>/QyzxcTmp/<i>.jpg, a square of the preview's width, and
 * opens VideoMakerActivity.
 */
public class SelectImageActivity extends ActionBarActivity {

	/** The album shown last: VideoMakerActivity's back returns here without extras. */
	static int bucketid = 0;
	/**
	 * initImageLoader sets this to the library's shared instance; it is then handed to the pager
	 * and used for the thumbnails.
	 */
	ImageLoader imageLoader = null;
	Toolbar mToolbar;
	TextView tvSelected;
	LinearLayout llSelected;

	View.OnClickListener onclickNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With an empty selection, nothing is written and the video maker is not opened.
			if (Utils.selectImageList.size() <= 0) {
				Toast.makeText(SelectImageActivity.this, "Select photos first", Toast.LENGTH_SHORT).show();
				return;
			}
			// The toolbar height is read at click time, after layout has measured it; in onCreate
			// it would still be 0.
			AdjustImagePreviewSize.initParameters(mToolbar.getHeight());
			new SaveImagesTask().execute();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_image);
		// With no "bucketid" extra, the default is the static value, so the previous album is
		// shown again.
		bucketid = getIntent().getIntExtra("bucketid", bucketid);
		initImageLoader();
		mToolbar = (Toolbar) findViewById(R.id.toolbar);
		CustomTextView tvHeader = (CustomTextView) findViewById(R.id.tvHeader);
		// With no albums loaded (bucketid missing), DisplayPhotoFragment goes back to AlbumListActivity.
		if (bucketid < Utils.imageUri.size()) {
			tvHeader.setText(Utils.imageUri.get(bucketid).bucketName);
		}
		ImageButton ivBtnNext = (ImageButton) findViewById(R.id.ivBtnNext);
		ivBtnNext.setOnClickListener(onclickNext);
		tvSelected = (TextView) findViewById(R.id.tvSelected);
		llSelected = (LinearLayout) findViewById(R.id.llSelected);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ViewPagerDisplayPhotoAdapter(getSupportFragmentManager(), 1, this, imageLoader, bucketid));
		showSelected();
	}

	/** Shows the chosen photos, in the order chosen. */
	public void showSelected() {
		tvSelected.setText("Selected (" + Utils.selectImageList.size() + ")");
		// All thumbnails are rebuilt on each call, so clearing first keeps the strip in step with
		// the list. A photo picked twice shows twice.
		llSelected.removeAllViews();
		int size = Utils.dpToPx(64);
		for (AlbumImage image : Utils.selectImageList) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageLoader.displayImage(image.imgUri, iv);
			llSelected.addView(iv);
		}
	}

	private void initImageLoader() {
		// The field starts null in each new activity, so this runs once per onCreate.
		if (imageLoader == null) {
			// Photos are cached in memory and on disk as RGB_565 bitmaps, two bytes a pixel
			// instead of four, and each one fades in over 400 ms.
			DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(400)).build();
			@SuppressWarnings("deprecation")
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).memoryCache(new WeakMemoryCache()).defaultDisplayImageOptions(defaultOptions).build();
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
	}

	/** Writes the chosen photos as the squares the video maker reads, then opens it. */
	private class SaveImagesTask extends AsyncTask<Void, Void, Void> {

		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(SelectImageActivity.this, R.style.AppDialogTheme);
			pd.setMessage("Loading...");
			// The dialog cannot be cancelled, so the user cannot leave while files are being
			// written.
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/QyzxcTmp");
			// mkdirs creates any missing folders on the path and does nothing when the folder
			// already exists.
			dir.mkdirs();
			int size = PreferenceManager.getSquareWidth();
			// File i belongs to selectImageList entry i, so 0.jpg is the first pick, the one the
			// filter menu reads.
			for (int i = 0; i < Utils.selectImageList.size(); i++) {
				String path = Utils.selectImageList.get(i).imgUri.replace("file://", "");
				saveSquare(path, new File(dir, i + ".jpg"), size);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			// VideoMakerActivity builds one new edit entry per chosen photo.
			Utils.editImageList.clear();
			startActivity(new Intent(SelectImageActivity.this, VideoMakerActivity.class));
		}
	}

	/** Writes the photo's centre square, size x size, as a JPEG. */
	static void saveSquare(String path, File out, int size) {
		Bitmap square = square(path, size);
		try {
			FileOutputStream fos = new FileOutputStream(out);
			square.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The square is recycled after the write even when the write failed, since nothing holds
		// it afterward.
		square.recycle();
	}

	/** Centre-crops the photo to a square and scales it to size x size. */
	public static Bitmap square(String path, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// side is the shorter edge of the undecoded photo, read cheaply through
		// inJustDecodeBounds.
		int side = Math.min(options.outWidth, options.outHeight);
		// If the shorter edge is already below size, the loop never runs and the square is scaled
		// up.
		options.inSampleSize = 1;
		// Decodes at the smallest power-of-two reduction that keeps the square at least size wide.
		while (side / (options.inSampleSize * 2) >= size) {
			// Example: a 4000x3000 photo with size 720 has side 3000. 3000/2 = 1500 and 3000/4 =
			// 750 are at least 720, but 3000/8 = 375 is not, so inSampleSize ends at 4 and the
			// decode is 1000x750.
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		// side is taken again from the decoded bitmap, because sampling may round the sizes.
		side = Math.min(w, h);
		// This is the centre square; for the 1000x750 decode, src is (125, 0, 875, 750).
		Rect src = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		Bitmap square = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// Filtered drawing smooths the scaling from side to size, 750 down to 720 in the example.
		new Canvas(square).drawBitmap(bitmap, src, new Rect(0, 0, size, size), new Paint(Paint.FILTER_BITMAP_FLAG));
		// The decoded bitmap is freed here; the caller owns the returned square.
		bitmap.recycle();
		return square;
	}
}
