/*
 * Drives the app's start screen: it loads the FFmpeg binary, sets up the shared Universal Image
 * Loader singleton, clears leftover images and temp folders, then copies bundled music and theme
 * assets into an app folder on external storage on a background task. The folderPath field is
 * filled lazily by whichever helper runs first and reused by the rest. Buttons open the album
 * picker or the saved-creations screen, each time showing the interstitial loaded in onResume if
 * it is ready. A dropdown popup routes its three rows back through onClick.
 */
package images.tovideo.imagealbumselection;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import images.tovideo.activity.AlbumListActivity;
import images.tovideo.activity.MyCreationActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jig.bvn.anniversaryvideomaker.R;

public class MainPageActivity extends Activity implements	OnClickListener {

	ImageView start,myCreation;
	PopupWindow pwindow;
	ImageLoader imageLoader;
	ImageView img_more;
	String folderPath =null;
	/**
	 * Request code checked in onActivityResult; a matching OK result shows a share toast, and
	 * anything else is only logged.
	 */
	private static final int RESULT_FROM_SHAREDEFAULT = 98;
	private InterstitialAd iad;
	@Override
	protected void onResume() {
		// A fresh interstitial is requested on every return to this screen; the click handlers
		// show it only once isLoaded is true.
		iad = new InterstitialAd(this);
		iad.setAdUnitId(getString(R.string.full));
		AdRequest adRequest = new AdRequest.Builder().build();
		iad.loadAd(adRequest);
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        
		// If the device cannot run FFmpeg, onCreate returns here, before the views are looked up,
		// the image loader is configured, the folders are cleaned and listeners are attached, so
		// the buttons do nothing.
		try {
			loadLib();
		} catch (FFmpegNotSupportedException e) {
			e.printStackTrace();
			return;
		}
		
		start=(ImageView)findViewById(R.id.start);
		myCreation=(ImageView)findViewById(R.id.my_creation);
		 img_more=(ImageView)findViewById(R.id.img_more);
		 
		initImageLoader();
		 // run() is called directly, so the folder setup and deletions happen synchronously on the
		 // main thread; only the asset copy is handed to the AsyncTask.
		 new Runnable(){
			 
			 @Override
			 public void run(){
			 
			 createimagesdir();
			 removeFrameImage();
			 deleteTmpFile();
			 deleteTempFile();
			 new loadFromAssetTask().execute();
			 
			 }
		 }.run();
	
		start.setOnClickListener(new OnClickListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				deleteTempFile();
				int location[] = new int[2];
				// The x coordinate moves to the button's horizontal centre while y stays at its
				// top edge; e.g. a 200-pixel-wide button at x=40 gives x=140.
				start.getLocationOnScreen(location);
				location[0] += start.getWidth() / 2;
				AlbumListActivity.startAlubmListFromLocation(location, MainPageActivity.this, 0);
				
				// Zero enter and exit animations suppress the default transition into the album
				// list.
				overridePendingTransition(0, 0);
				if (iad.isLoaded()) {
					iad.show();			
				}
			}
		});
		
		myCreation.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainPageActivity.this,MyCreationActivity.class);
				startActivity(i);
				if (iad.isLoaded()) {
					iad.show();			
				}
			}
		});
		
		img_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on every tap; pwindow keeps the latest one so onClick can
				// dismiss it.
				pwindow = new PopupWindow(
						MainPageActivity.this);
				// PopupWindow needs a background for setOutsideTouchable to close it on outside
				// taps.
				pwindow.setBackgroundDrawable(new BitmapDrawable());
				// inflate the popup menu layout
				View contentView = MainPageActivity.this.getLayoutInflater()
						.inflate(R.layout.pop_window, null);
				pwindow.setContentView(contentView);

				LinearLayout rlSetting = (LinearLayout) contentView
						.findViewById(R.id.llSetting);
				LinearLayout rlRate = (LinearLayout) contentView
						.findViewById(R.id.llRate);
				LinearLayout rlPrivacy = (LinearLayout) contentView
						.findViewById(R.id.llPrivacy);

				// set click listener for your layout
				rlSetting.setOnClickListener(MainPageActivity.this);
				rlRate.setOnClickListener(MainPageActivity.this);
				rlPrivacy.setOnClickListener(MainPageActivity.this);

				// set focusable, wrap-content layout mode and outside touch
				// for the pop window
				pwindow.setFocusable(true);
				pwindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				pwindow.setOutsideTouchable(true);

				// show the pop window as dropdown
				pwindow.showAsDropDown(v, 0, 20);
			}

		});
	}

	/**
	 * loadBinary reports its outcome through the handler; only the message-carrying success and
	 * failure callbacks log anything, and a load failure does not stop the activity. Only
	 * FFmpegNotSupportedException reaches onCreate.
	 */
	private void loadLib() throws FFmpegNotSupportedException {
		FFmpeg ffmpeg = FFmpeg.getInstance(this);
		ffmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(String message) {
				Log.e("ffmpeg", message);
			}

			@Override
			public void onFailure(String message) {
				Log.e("ffmpeg", message);
			}

			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure() {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == RESULT_FROM_SHAREDEFAULT){
			if(resultCode == Activity.RESULT_OK){
					Toast.makeText(getApplicationContext(), "Share Successfully", Toast.LENGTH_SHORT).show();
			}else {
				  Log.i("Share", "Unsccessfully ");
			}
				
		}
	}

	private void loadFromAsstes() {
		// Copying is skipped once checkMusicExist sees the music folder as populated; that check
		// also creates the folder and its .nomedia file the first time.
		if (!checkMusicExist()) {
			if (folderPath == null)
				folderPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + getResources().getString(R.string.app_folder_name);
			String StorePath = folderPath + "/music";
			String[] files = null;
			try {
				files = getAssets().list("music");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Each asset under music is copied into folderPath/music under the same name.
			for (String file : files) {
				createFileFromInputStream(file, StorePath);
			}

		}
	}
	
	/**
	 * Copies one music asset in 1024-byte chunks until read returns -1; an existing target is left
	 * untouched, so reruns never overwrite. Any IOException is caught and dropped, so one failed
	 * file does not stop the caller's loop.
	 */
	private void createFileFromInputStream(String file, String StorePath) {
		try {
			AssetManager am =MainPageActivity.this. getAssets();
			String musicStorePath = "music/" + file;
			InputStream inputStream = am.open(musicStorePath);

			File f = new File(StorePath + '/' + file);
			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(StorePath
						+ '/' + file);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
			} 
			inputStream.close();

		} catch (IOException e) {
		}
	}
	
	private void loadThemeFromAsstes() {
		if (!checkThemeExist()) {
			if (folderPath == null)
				folderPath = Environment.getExternalStorageDirectory().getPath()
						+ "/" + getResources().getString(R.string.app_folder_name);
			String FolderPath = folderPath + "/Themes";
			File themefile=new File(FolderPath);
			// The .nomedia marker is recreated here when missing, because checkThemeExist only
			// creates it together with a new folder.
			File noMediafile=new File(themefile,".nomedia");
			try {
				if(!noMediafile.exists())
					noMediafile.createNewFile();
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			String[] files = null;
			try {
				files = getAssets().list("themes");
			} catch (IOException e) {
				e.printStackTrace();
			}

			for (String file : files) {
				createThemeFileFromInputStream(file, FolderPath);
			}

		}
	}

	/**
	 * Same copy as createFileFromInputStream, reading from the themes asset folder and writing
	 * into Themes.
	 */
	private void createThemeFileFromInputStream(String file, String FolderPath) {
		try {
			AssetManager am = MainPageActivity.this.getAssets();
			String themeStorePath = "themes/" + file;
			InputStream inputStream = am.open(themeStorePath);

			File f = new File(FolderPath + '/' + file);
			if (!f.exists()) {
				OutputStream outputStream = new FileOutputStream(FolderPath
						+ '/' + file);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer, 0, length);
				}
				outputStream.close();
			} 
			inputStream.close();

		} catch (IOException e) {
		}
	}

	private Boolean checkMusicExist() {

		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		String FolderPath = folderPath + "/music";
		File musicfile = new File(FolderPath);
		Boolean result = false;
		// A new folder cannot hold the music yet, so false is returned after creating it with a
		// .nomedia marker that keeps media scanners from indexing the tracks.
		if (!musicfile.exists()) {
			musicfile.mkdirs();
			File f = new File(musicfile, ".nomedia");
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = false;
		} else {
			String[] files = musicfile.list();
			// The folder counts as filled only with exactly two entries, e.g. .nomedia plus one
			// track; one entry or three or more both return false and trigger a copy, which skips
			// files already present.
			result = files.length == 2;
		}

		return result;

	}
	private Boolean checkThemeExist() {

		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		String FolderPath = folderPath + "/Themes";
		File themefile = new File(FolderPath);
		Boolean result = false;
		if (!themefile.exists()) {
			themefile.mkdirs();
			File f = new File(themefile, ".nomedia");
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			result = false;
		} else {
			String[] files = themefile.list();
			// Unlike music, any entry beside the .nomedia marker counts as already copied.
			result = files.length > 1;
		}
		return result;
		
		

	}

	/**
	 * Ensures the app folder exists; when it already does, only top-level .jpg files are deleted,
	 * and subfolders such as music and Themes are left alone.
	 */
	private void createimagesdir() {
		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath()
					+ "/" + getResources().getString(R.string.app_folder_name);
		File folderfile = new File(folderPath);
		if (!folderfile.exists()) {
			folderfile.mkdirs();
		} else if (folderfile.exists()) {
			String pattern = ".jpg";
			File[] files = folderfile.listFiles();
			if(files!=null){
			for (File f : files) {
				if (f.getName().endsWith(pattern)) {
					f.delete();
				}
			}
			}
		}

	}

	/**
	 * Builds the same path as folderPath without using the field and deletes top-level .jpg and
	 * .png files, so on an existing folder it repeats createimagesdir's .jpg sweep and adds the
	 * .png ones.
	 */
	private void removeFrameImage() {

		String imgpath = Environment.getExternalStorageDirectory().getPath()
				+ "/" + getResources().getString(R.string.app_folder_name);
		File appimages = new File(imgpath);
		if (appimages.exists()) {
			File[] files = appimages.listFiles();
			if(files!=null){
			for (File f : files) {
				if (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")) {
					f.delete();
				}
			}
			}
		}
	}

	private void deleteTmpFile() {
		// QyzxcTmp under the app folder is removed together with everything inside it.
		String path =Environment.getExternalStorageDirectory().getPath()+ "/" + getResources().getString(R.string.app_folder_name)+"/QyzxcTmp";

		File f=new File(path);
		deleteTmpDir(f);

	}
	// Recursively deletes the given file or directory
	public static boolean deleteTmpDir(File dir) {
	    // Children are removed depth first; the first child that fails to delete stops the walk
	    // and returns false with the rest left in place. A plain file skips the loop and is
	    // deleted directly.
	    if (dir.isDirectory()) {
	        String[] children = dir.list();
	        for (int i = 0; i < children.length; i++) {
	            boolean success = deleteTmpDir(new File(dir, children[i]));
	            if (!success) {
	                return false;
	            }
	        }
	    }

	    return dir.delete();
	}
	/**
	 * Empties the temp folder at the external storage root one level deep; the final delete of the
	 * folder succeeds only if nothing, such as a subdirectory, remains. It also runs before each
	 * album-list launch.
	 */
	private void deleteTempFile() {

		File tempFolder = new File(Environment.getExternalStorageDirectory() + "/" + "temp");
		if (tempFolder.exists()) {

			File[] files = tempFolder.listFiles();
			if(files!=null){
			for (File f : files) {
				f.delete();
			}
			}
			tempFolder.delete();
		}
	}
	
	private void initImageLoader() {
		// RGB_565 stores two bytes per pixel instead of four, so a 1000x1000 image takes about 2
		// MB rather than 4 MB; images fade in over 400 ms.
		DisplayImageOptions ddo = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(400)).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).memoryCache(new WeakMemoryCache())
				.defaultDisplayImageOptions(ddo).build();

		// init configures the process-wide singleton; the field only keeps a reference to it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
	/**
	 * Moves the asset copy off the main thread, music first and then themes; onPostExecute does
	 * nothing with the result.
	 */
	private class loadFromAssetTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() 
		{
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			loadFromAsstes();
			loadThemeFromAsstes();
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
		}
		
	}
	@Override
	public void onClick(View v) 
	{
		// Reached only from the popup rows wired in the more-button listener, so pwindow is set
		// whenever these cases run.
		switch (v.getId()) 
		{
		case R.id.llSetting:
			// The llSetting row builds a plain-text share message with the app name and a store
			// link for this package, then opens a chooser.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Try this awesome application "+getResources().getString(R.string.app_name)+" .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
			
			startActivity(Intent.createChooser(sharingIntent, "Share using"));
			pwindow.dismiss();
			break;
		case R.id.llRate:
			
			pwindow.dismiss();
			// Opens this package's store page through ACTION_VIEW after dismissing the popup.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
			
			break;
			
		case R.id.llPrivacy:
			pwindow.dismiss();
			// Opens a fixed privacy web page in whichever app handles the link.
			Intent browserIntent =new Intent(Intent.ACTION_VIEW,Uri.parse("http://appmaker.example/index.html"));

			startActivity(browserIntent);
			break;
			
		default:
			break;
		}
		
	}
}
