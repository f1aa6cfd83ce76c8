/*
 * Lets the user pick one sticker from six image categories kept in asset folders and returns the
 * chosen path to the calling screen. onCreate sets up the image loader, binds the buttons, builds
 * a three-column grid and shows the first category. Each category button refills the grid through
 * getAssetStickerNames and redraws the six icons so only the tapped one looks active. Next returns
 * the adapter's selected item as the "sticker" extra with RESULT_OK, or RESULT_CANCELED if nothing
 * is selected. Back and Next also show the interstitial that onResume loads, if it is ready.
 */
package images.tovideo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import images.tovideo.adapter.StickerListAdapter;

import java.io.IOException;
import java.util.ArrayList;

import jig.bvn.anniversaryvideomaker.R;

public class StickerActivity extends ActionBarActivity {
	ImageButton ivbtnback,ivbtn_balloon, ivbtn_cake, ivbtn_flower,ivbtn_heart, ivbtn_love,ivbtn_text;
	RecyclerView recyclerView;
	StickerListAdapter stickAdapter;
	/**
	 * Asset folder names; indices 0 to 5 are used in this order by the balloon, cake, flower,
	 * heart, love and text listeners.
	 */
	String[] sticker_item = { "balloon", "cake", "flower", "heart",
			"love","text" };
	private InterstitialAd iad;
	@Override
	protected void onResume() {
		// A fresh interstitial is built and requested on every resume, so each exit path checks
		// the ad most recently loaded here.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setupRecyclerFeed, which passes the imageLoader field to the adapter;
		// called later, the adapter would get null.
		initImageLoader();
		setContentView(R.layout.activity_sticker);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		findById();
		setupRecyclerFeed();
		// Shows the balloon folder on start; this works only because setupRecyclerFeed ran first,
		// since getAssetStickerNames hands the list over only when stickAdapter is non-null.
		getAssetStickerNames(sticker_item[0]);

	}

	/**
	 * Each category listener follows the same order: load the folder, reset all six icons, then
	 * set the active one; resetting last would overwrite the active icon.
	 */
	View.OnClickListener onclickBallon = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getAssetStickerNames(sticker_item[0]);
			setIvbtnBackground();
			ivbtn_balloon.setImageResource(R.drawable.balloon_active);
		}
	};
	View.OnClickListener onclickCake = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getAssetStickerNames(sticker_item[1]);
			setIvbtnBackground();
			ivbtn_cake.setImageResource(R.drawable.cake_active);
		}
	};
	View.OnClickListener onclickFlower = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getAssetStickerNames(sticker_item[2]);
			setIvbtnBackground();
			ivbtn_flower.setImageResource(R.drawable.flower_active);
		}
	};
	View.OnClickListener onclickHeart = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getAssetStickerNames(sticker_item[3]);
			setIvbtnBackground();
			ivbtn_heart.setImageResource(R.drawable.heart_active);
		}
	};
	View.OnClickListener onclickLove = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getAssetStickerNames(sticker_item[4]);
			setIvbtnBackground();
			ivbtn_love.setImageResource(R.drawable.love_active);
		}
	};
	
	View.OnClickListener onclickText= new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			getAssetStickerNames(sticker_item[5]);
			setIvbtnBackground();
			ivbtn_text.setImageResource(R.drawable.text_active);
		}
	};
	View.OnClickListener onclickBack = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			finish();
			// The ad is shown only if the request from onResume has finished loading; otherwise
			// the screen just closes.
			if(iad.isLoaded()){
				iad.show();
			}
		}
	};
	public void findById() {

		ivbtnback = (ImageButton) findViewById(R.id.ivBtnBack);
		ivbtnback.setOnClickListener(onclickBack);
		// ivbtnback is reassigned here, so after this method the field refers to the Next button.
		ivbtnback = (ImageButton) findViewById(R.id.ivBtnNext);
		ivbtnback.setOnClickListener(onclickNext);
		ivbtn_balloon = (ImageButton) findViewById(R.id.ivbtn_balloon);
		ivbtn_balloon.setOnClickListener(onclickBallon);
		ivbtn_cake = (ImageButton) findViewById(R.id.ivbtn_cake);
		ivbtn_cake.setOnClickListener(onclickCake);
		ivbtn_flower = (ImageButton) findViewById(R.id.ivbtn_flower);
		ivbtn_flower.setOnClickListener(onclickFlower);
		ivbtn_heart = (ImageButton) findViewById(R.id.ivbtn_heart);
		ivbtn_heart.setOnClickListener(onclickHeart);
		ivbtn_love = (ImageButton) findViewById(R.id.ivbtn_love);
		ivbtn_love.setOnClickListener(onclickLove);
		ivbtn_text = (ImageButton) findViewById(R.id.ivbtn_text);
		ivbtn_text.setOnClickListener(onclickText);
		
	}
	/**
	 * Puts all six category buttons back to their normal icons; callers then mark one button
	 * active.
	 */
	void setIvbtnBackground(){
		ivbtn_balloon.setImageResource(R.drawable.balloon_normal);
		ivbtn_cake.setImageResource(R.drawable.cake_normal);
		ivbtn_flower.setImageResource(R.drawable.flower_normal);
		ivbtn_heart.setImageResource(R.drawable.heart_normal);
		ivbtn_love.setImageResource(R.drawable.love_normal);
		ivbtn_text.setImageResource(R.drawable.text_normal);
	}
	/**
	 * One list reused for every category: getAssetStickerNames clears it before refilling.
	 */
	ArrayList<String> listSticker = new ArrayList<String>();
	private void setupRecyclerFeed() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// Three stickers per row.
		final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
		recyclerView.setLayoutManager(layoutManager);
		stickAdapter = new StickerListAdapter(this,imageLoader);
		recyclerView.setAdapter(stickAdapter);
	}

	// Lists the sticker images of one asset folder and hands them to the adapter
	private void getAssetStickerNames(String folderName) {

		String[] names = null;
		// Clearing first keeps stickers of the previous category out of the grid.
		listSticker.clear();
		try {
			names = getAssets().list(folderName);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < names.length; i++) {
			listSticker.add("assets://" + folderName + "/" + names[i]);
		}
		// stickAdapter is null until setupRecyclerFeed runs; then the list is built but not shown.
		if (stickAdapter != null) {
			stickAdapter.addAll(listSticker);
		}
	}

	public void callBackResult(String sticker){
		
	}
	View.OnClickListener onclickNext = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String selectedSticker = stickAdapter.getSelectedItem();
			// An empty string from the adapter means no sticker was selected, so the caller gets a
			// cancel instead of a path.
			if(selectedSticker.equals("")){
				setResult(RESULT_CANCELED);
				finish();
			}else{
			Intent i = new Intent();
			// Concatenating with "" turns the selection into a new String for the "sticker" extra.
			i.putExtra("sticker", "" + selectedSticker );
			setResult(RESULT_OK, i);
			finish();
			}
			if (iad.isLoaded()) {
				iad.show();
			}
		}
	};
	@Override
	public void onBackPressed() {
		// No setResult here, so the caller receives the platform default, RESULT_CANCELED.
		finish();
		if(iad.isLoaded()){
			iad.show();
		}
	

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties the loader's disk cache each time this screen is destroyed.
		if(imageLoader != null){
			imageLoader.clearDiskCache();
			imageLoader.clearDiscCache();
			
		}
	}

	ImageLoader imageLoader;

	private void initImageLoader() {
		// Caches in memory and on disk, decodes as RGB_565 (2 bytes per pixel instead of 4 for
		// ARGB_8888) and fades each image in over 400 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();

		// WeakMemoryCache holds bitmaps weakly, so the garbage collector can reclaim them under
		// memory pressure.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext())
				.memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(options).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}

}
