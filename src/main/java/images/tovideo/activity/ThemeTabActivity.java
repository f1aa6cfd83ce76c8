/*
 * Hosts a ViewPager of theme pages and keeps the screen on while open. onCreate sets the
 * keep-screen-on flag, then init inflates the layout, creates the image loader and passes it with
 * the context and tab count to ViewPagerThemeAdapter. Back cancels and finishes; onDestroy clears
 * the flag, empties the loader's disk and memory caches and drops the field.
 */
package images.tovideo.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import images.tovideo.fragment.ViewPagerThemeAdapter;
import images.tovideo.view.CustomTextView;

import jig.bvn.anniversaryvideomaker.R;

public class ThemeTabActivity extends ActionBarActivity{
	ViewPagerThemeAdapter adapter;
	CustomTextView tvHeader;
	ImageButton ivBtnBack;
	static String sufixstr="";
	
	
	Context mContext;
	
	Toolbar mToolBar;
	
	/**
	 * Passed to the adapter as its page count, so the pager has one page.
	 */
	int Numboftabs = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		init();
	}

	private void init() {
		setContentView(R.layout.activity_audio_list);
		mContext = this;
		// Must happen before setViewPager, which hands this field to the adapter.
		if (imageLoader == null) {
			initImageLoader();
		}
		mToolBar = (Toolbar) findViewById(com.google.android.gms.R.id.toolbar);
		FindBYID();
		
		setViewPager();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	private void FindBYID() {
		tvHeader = (CustomTextView) findViewById(R.id.tvHeader);
	}

	ViewPager pager;
	
	private void setViewPager() {
		pager = (ViewPager) findViewById(R.id.viewpager);
		adapter = new ViewPagerThemeAdapter(getSupportFragmentManager(),Numboftabs, mContext,imageLoader);
		pager.setAdapter(adapter);
		// Opens on the first, here the only, page.
		pager.setCurrentItem(0);
	}
	
	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			onBackPressed();
		}
	};

	ImageLoader imageLoader;

	private void initImageLoader() {
		// Same display options as the sticker picker: memory and disk caching, RGB_565 decoding
		// and a 400 ms fade-in.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

	@Override
	public void onBackPressed() {
		// Sets the cancel result explicitly before finishing.
		setResult(RESULT_CANCELED);
		finish();
	}
	@Override
	protected void onDestroy() {
		// Undoes the flag set in onCreate.
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
		if(imageLoader != null){
			 imageLoader.clearDiskCache();
			 imageLoader.clearMemoryCache();
			 // Drops this activity's reference after clearing both caches.
			 imageLoader=null;
		 }			
	}
}
