/*
 * Feeds a ViewPager with one page per entry in Utils.selectImageList, and each page shows a JPEG
 * named by its position in a temp folder on external storage. Each photo loads through Universal
 * Image Loader, and when the loader gives no bitmap the file is decoded directly with subsampling.
 * The theme frame is decoded the same way, and when Utils.filterIndex is set its effect is applied
 * to both frame and photo. The edit button passes the page position to VideoMakerActivity, so the
 * context must be that activity.
 */
package jig.bvn.anniversaryvideomaker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import images.tovideo.drawtext.PhotoThumb;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

class CustomViewPagerAdapter extends PagerAdapter {

	Context mContext;
	LayoutInflater mLayoutInflater;
	ImageLoader imageLoader;
	String path;
	int layoutwidth;
	int layoutheight;

	public CustomViewPagerAdapter(Context context, ImageLoader images) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = images;

		// Clearing both loader caches makes the position-based URLs read from the files again
		// instead of from cache.
		if (imageLoader != null) {
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
		}

		if (PreferenceManager.getImageMode().equals("square")) {
			layoutwidth = PreferenceManager.getSquareWidth();
			layoutheight = PreferenceManager.getSquareWidth();
		} else if (PreferenceManager.getImageMode().equals("portrait")) {
			layoutwidth = PreferenceManager.getPortraitWidth();
			layoutheight = PreferenceManager.getPortraitHeight();
		} else if (PreferenceManager.getImageMode().equals("landscape")) {
			layoutwidth = PreferenceManager.getPortraitHeight();
			layoutheight = PreferenceManager.getPortraitWidth();
		}

		// The size used for every page cell and for subsampling is the full screen width and
		// height.
		layoutwidth = Utils.getScreenWidth();
		layoutheight = Utils.getScreenHeight();

		// Holds the folder of per-position JPEGs that instantiateItem loads, such as .../0.jpg for
		// the first page.
		path = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + context.getResources().getString(R.string.app_folder_name)
				+ "/QyzxcTmp";
	}

	@Override
	public int getCount() {
		return Utils.selectImageList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the inflated root view itself, so identity comparison is enough; the
		// cast assumes that root is a LinearLayout.
		return view == ((LinearLayout) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((LinearLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		
		
		View itemView = mLayoutInflater.inflate(R.layout.row_fancycard_list,
				container, false);
		final ImageView imageView = (ImageView) itemView
				.findViewById(R.id.ivPhoto);

		FrameLayout flview = (FrameLayout) itemView
				.findViewById(R.id.flGridCell);
		ImageView imageButton = (ImageView) itemView
				.findViewById(R.id.ivbtn_edit_photo);
		ImageView imageViewFrame = (ImageView) itemView
				.findViewById(R.id.ivframe);

		// Decodes in two passes: the first reads only the bounds to choose a power-of-two sample
		// size for the page size, and the second decodes the reduced bitmap.
		if (Utils.themeName != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(
					Utils.themeName.replace("file://", ""), options);
			options.inSampleSize = calculateInSampleSize(options, layoutwidth,
					layoutheight);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(
					Utils.themeName.replace("file://", ""), options);
			
			
			// A value of -1 means no filter, and any other index gives the frame the same effect
			// as the photo.
			if (Utils.filterIndex != -1) {
				PhotoThumb photoThumb = new PhotoThumb(mContext, bitmap);
				bitmap = photoThumb.ApplyEfffectToImg(Utils.filterIndex, false);
			}
			
			imageViewFrame.setImageBitmap(bitmap);
			
		}

		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((VideoMakerActivity) mContext).callEditImage(position);

			}
		});

		final String url = "file://" + path + "/" + position + ".jpg";

		SetImage(url, imageView, position);

		flview.setLayoutParams(new LinearLayout.LayoutParams(layoutwidth,
				layoutheight));
		
		container.addView(itemView);

		return itemView;
	}

	/**
	 * Every outcome except start ends in ImageLoaderCallBack, and failure or cancel passes null so
	 * the callback decodes the file itself.
	 */
	void SetImage(final String url, final ImageView ivMatrix, final int position) {
		imageLoader.displayImage(url, ivMatrix, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				ImageLoaderCallBack(null, url, ivMatrix, position);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				ImageLoaderCallBack(loadedImage, url, ivMatrix, position);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				ImageLoaderCallBack(null, url, ivMatrix, position);
			}
		});
	}

	void ImageLoaderCallBack(Bitmap loadedImage, String url,
			ImageView ivMatrix, int position) {

		if (loadedImage == null) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(url.replace("file://", ""), options);
			options.inSampleSize = calculateInSampleSize(options, layoutwidth,
					layoutheight);
			options.inJustDecodeBounds = false;
			loadedImage = BitmapFactory.decodeFile(
					url.replace("file://", ""), options);
		}

		ivMatrix.setImageBitmap(loadedImage);

		// The unfiltered bitmap set just above is replaced when a filter is chosen.
		if (Utils.filterIndex != -1) {
			PhotoThumb photoThumb = new PhotoThumb(mContext, loadedImage);
			ivMatrix.setImageBitmap(photoThumb.ApplyEfffectToImg(Utils.filterIndex, false));
		}

	}

	/**
	 * Returns 1 when neither dimension exceeds the request. For example, a 4000-wide, 6000-high
	 * image for 1080 by 1920 gives halves 2000 and 3000, which both exceed at 1, so the size
	 * doubles to 2; 1500 is not above 1920, so 2 is returned.
	 */
	public int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Half of the raw height and width
			final int heightRatio = height / 2;
			final int widthRatio = width / 2;

			// Largest power of two that keeps both halved dimensions larger
			// than the requested height and width.
			while ((heightRatio / inSampleSize) > reqHeight
					&& (widthRatio / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
}
