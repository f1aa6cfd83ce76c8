/*
 * Lists video themes to pick from. Each refresh first scans the Themes folder under external
 * storage for thumbnail files and shows them. If the device is online, a background task then asks
 * a SOAP service for more theme names and rebuilds the list with them added. downloadTheme fetches
 * a server theme's thumbnail and then its full image in two chained tasks, then marks the entry as
 * on disk. callEditIntent puts a name in Utils.themeName and closes the host with RESULT_OK. The
 * static themeArr and themeListAdapter, folderPath, sufixstr and the counters k and noOfImg are
 * shared by these steps, and getThemeName needs the views and paths that onCreateView sets first.
 */
package images.tovideo.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import images.tovideo.activity.ThemeTabActivity;
import images.tovideo.adapter.ThemesListAdapter;
import images.tovideo.object.ThemeListObject;
import images.tovideo.utils.PreferenceManager;
import images.tovideo.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import jig.bvn.anniversaryvideomaker.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class AllThemeFragment extends Fragment {
	private static String folderPath = null;

	/**
	 * Back closes the host with RESULT_CANCELED; mContext is cast to ThemeTabActivity, so the
	 * fragment must sit in that activity.
	 */
	View.OnClickListener onclickBack = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((ThemeTabActivity) mContext).setResult(Activity.RESULT_CANCELED);
			((ThemeTabActivity) mContext).finish();
		}
	};

	SwipeRefreshLayout swipeRefreshLayout;
	RecyclerView recyclerView;

	/**
	 * Static, so the list and adapter outlive this instance; the download task edits entries of
	 * themeArr in place.
	 */
	public static ThemesListAdapter themeListAdapter;
	public static ArrayList<ThemeListObject> themeArr;

	/**
	 * Names already listed: local file names without ".png", then lowercased server names, so the
	 * contains check in getThemeList skips a name that is already in the list.
	 */
	ArrayList<String> themeNameArr;
	/**
	 * Starts with "Select Theme", then each distinct text before the first underscore of a theme
	 * name, in the order found.
	 */
	ArrayList<String> themeFilter;
	/**
	 * Prefix that theme file names and URLs are built from; onCreateView sets it to "n" before any
	 * list or download runs.
	 */
	static String sufixstr = "";
	Context mContext;
	ImageLoader imageLoder;
	public AllThemeFragment() {
	}

	/**
	 * onCreateView sets mContext again to the activity that the view is made for.
	 */
	public AllThemeFragment(Context context, ImageLoader imageloader) {
		if (context == null)
			Log.d("context", "cNull");
		mContext = context;
		if (mContext == null)
			Log.d("context", "cNull");
		imageLoder = imageloader;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained across configuration changes, so imageLoder set in the constructor survives
		// rotation.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_theme_list, container, false);
		// After a rotation the retained fragment has a new activity; after the system made it
		// again with the empty constructor it has no context or loader of its own.
		mContext = getActivity();
		if (imageLoder == null)
			imageLoder = ImageLoader.getInstance();

		FindByID(v);

		PreferenceManager.getImageMode();
		sufixstr = "n";
		// Themes live in folderPath + "/Themes", under the app folder named by a string resource.
		folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
		if (mContext == null)
			Log.d("context", "mNull");
		recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
		setupRecyclerFeed();

		// Posted so the spinner is switched on and the list loaded once the view has been through
		// layout, not during onCreateView.
		swipeRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				swipeRefreshLayout.setRefreshing(true);
				getThemeName();
			}
		});

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (folderPath == null)
			folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
	}

	private void FindByID(View v) {
		ImageButton ivbtn_back = (ImageButton) v.findViewById(R.id.ivBtnBack);
		ivbtn_back.setOnClickListener(onclickBack);

		swipeRefreshLayout = (SwipeRefreshLayout) v
				.findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getThemeName();
					}
				});
		// Needs mContext, so FindByID has to be called after mContext is set in onCreateView.
		int color = mContext.getResources().getColor(R.color.primary_color);
		swipeRefreshLayout.setColorSchemeColors(color, color, color, color);
	}

	private void setupRecyclerFeed() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false) {
			@Override
			protected int getExtraLayoutSpace(RecyclerView.State state) {
				// Lays out 300 extra pixels beyond the screen, so rows are ready before they
				// scroll into view.
				return 300;
			}
		};
		recyclerView.setLayoutManager(linearLayoutManager);
	}

	private void getThemeName() {
		swipeRefreshLayout.setRefreshing(true);
			themeNameArr = new ArrayList<String>();
			themeFilter = new ArrayList<String>();
			themeFilter.add("Select Theme");
			themeArr = new ArrayList<ThemeListObject>();
			if (folderPath == null || folderPath.equals(""))
				folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
			String StorePath = folderPath + "/Themes";
			File mfile = new File(StorePath);
			// Ad slots. Trace: j runs 0, 10, …, 60; after adding 60 the test 60 > 50 breaks, so
			// the list is [0, 10, 20, 30, 40, 50, 60] and the 40-step limit is never reached.
			Utils.addViewPosition.clear();
			// k counts local themes too, so ad slots in getThemeList are offset by the number of
			// themes found on disk.
			k = 0;
			int j = 0;
			for (int i = 0; i < 40; i++) {
				Utils.addViewPosition.add(j);
				if (j > 50)
					break;
				j = j + 10;
			}
			if (mfile.exists()) {
				String[] files = mfile.list();
				if (files.length > 0)
					for (String file : files) {
						File f = new File(file);
						String tempName = "" + f.getName();
						if (!tempName.equals(".nomedia"))
							if (tempName.startsWith(sufixstr + "_" + "thumb")){
								themeNameArr.add(tempName.replace(".png", ""));
								ThemeListObject obj = new ThemeListObject();
								String theme_name = tempName.replace(sufixstr + "_" + "thumb" + "_", "");
								int idx = theme_name.indexOf("_");
								String filtername = theme_name.substring(0, idx);
								if (!themeFilter.contains(filtername)) {
									themeFilter.add(filtername);
								}
								obj.themeName = theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
								obj.themeUrl = "file://" + StorePath + "/" + tempName;
								obj.isDownload = false;
								themeArr.add(obj);
								// k counts themes for the ad positions, from 0 at each refresh.
								k++;
							}
					}
			}

			// Both branches show the local list at once; only when online does the server load
			// start, and it replaces the adapter when it ends.
			if (Utils.isInternetConnected(mContext)) {
				swipeRefreshLayout.setRefreshing(false);
				themeListAdapter = new ThemesListAdapter(this, mContext, themeArr, imageLoder);
				recyclerView.setAdapter(themeListAdapter);
				new load_theme_from_url().execute();
			} else {
				swipeRefreshLayout.setRefreshing(false);
				themeListAdapter = new ThemesListAdapter(this, mContext, themeArr, imageLoder);
				recyclerView.setAdapter(themeListAdapter);
			}
	}

	int k = 0;

	/**
	 * Runs getThemeList off the main thread. onPostExecute stops the spinner, shows a toast when
	 * nothing came back and rebuilds the adapter from themeArr, which now also holds the server
	 * entries.
	 */
	class load_theme_from_url extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog pd = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b;
			try {
				b = getThemeList();
			} catch (Exception e) {
				b = false;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			swipeRefreshLayout.setRefreshing(false);
			if (!result)
				Toast.makeText(mContext, "Please connect to internet for more Themes...", Toast.LENGTH_SHORT).show();
			themeListAdapter = new ThemesListAdapter(AllThemeFragment.this, mContext, themeArr, imageLoder);
			recyclerView.setAdapter(themeListAdapter);
		}
	}

	int noOfImg = 0;

	/**
	 * Runs on the background thread and appends to themeArr, themeNameArr and themeFilter and
	 * advances k. It sends one SOAP 1.1 call with the parameter name = "birthday" and a 5000 ms
	 * timeout. It returns false if the call fails or the response can't be read, and true whenever
	 * a non-null response came back, even one with no properties.
	 */
	boolean getThemeList() {
		String SOAP_ACTIONname = "ns_songlist/get_videoappsthemeslist";
		String METHOD_NAMEname = "get_videoappsthemeslist";
		String NAMESPACE = "ns_songlist";
		String URL = "http://www.themehost.example/vm/ws_songlist.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAMEname);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		PropertyInfo p = new PropertyInfo();
		p.setName("name");
		p.setValue("birthday");
		p.setType(String.class);
		request.addProperty(p);

		envelope.setOutputSoapObject(request);
		// Makes ksoap2 write the envelope in the form that .NET ASMX services expect.
		envelope.dotNet = true;

		HttpTransportSE se;
		int TimeOut = 5000;
		se = new HttpTransportSE(URL, TimeOut);
		boolean isFileFound = false;
		try {
			se.call(SOAP_ACTIONname, envelope);

		} catch (SocketTimeoutException e) {

			isFileFound = false;
			return isFileFound;
		} catch (IOException | XmlPullParserException e) {
			isFileFound = false;
			return isFileFound;
		} catch (Exception e) {
			isFileFound = false;
			return isFileFound;
		}

		try {
			// Each property of the response is taken as one theme name.
			SoapObject result = (SoapObject) envelope.getResponse();

			if (result != null) {
				isFileFound = true;
				for (int i = 0; i < result.getPropertyCount(); i++) {
					String themename = "" + result.getProperty(i).toString();
					if (!themeNameArr.contains(themename.toLowerCase())) {
						themeNameArr.add("" + themename.toLowerCase());
						ThemeListObject obj = new ThemeListObject();
						String theme_name = themename.replace(sufixstr + "_" + "thumb" + "_", "");
						int idx = theme_name.indexOf("_");
						String filtername = theme_name.substring(0, idx);
						if (!themeFilter.contains(filtername)) {
							themeFilter.add(filtername);
						}
						obj.themeName = theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
						// A server entry points to the remote thumbnail; isDownload true marks it
						// as not yet on disk.
						obj.themeUrl = "http://www.themehost.example/vm/birthdaythemes/" + themename + ".png";
						obj.isDownload = true;
						obj.isAdd = false;

						themeArr.add(obj);
						// When k is an ad slot, a copy of the theme with isAdd true is put after
						// it. Trace: with 3 local themes k starts at 3, so copies follow the
						// server themes reached at k = 10, 20, … 60.
						if (Utils.isInternetConnected(getActivity()))
							if (Utils.addViewPosition.contains(k)) {
								ThemeListObject obj1 = new ThemeListObject();
								obj1.themeName = theme_name.substring(0, 1).toUpperCase() + theme_name.substring(1);
								obj1.themeUrl = "http://www.themehost.example/vm/birthdaythemes/" + themename + ".png";
								obj1.isDownload = true;
								obj1.isAdd = true;
								themeArr.add(obj1);
							}
						k++;
					}
				}
			} else
				isFileFound = false;
		} catch (SoapFault fault) {
			isFileFound = false;
			return isFileFound;
		} catch (Exception e) {
			isFileFound = false;
			return isFileFound;
		}
		return isFileFound;

	}

	/**
	 * Resetting noOfImg to 0 makes the first task fetch the thumbnail; the Themes folder is made
	 * if absent before the task writes into it.
	 */
	public void downloadTheme(String themename, int position, ArrayList<ThemeListObject> data) {
		if (Utils.isInternetConnected(mContext)) {
			noOfImg = 0;
			if (folderPath == null)
				folderPath = Environment.getExternalStorageDirectory().getPath() + "/" + getResources().getString(R.string.app_folder_name);
			String FolderName = folderPath + "/Themes";
			File themefile1 = new File(FolderName);
			if (!themefile1.exists())
				themefile1.mkdirs();
			new downloadThemeTask(themename, position, data).execute();
		} else {
			Toast.makeText(mContext, "Contect Internet for more Themes", Toast.LENGTH_SHORT).show();
		}
	}

	class downloadThemeTask extends AsyncTask<Void, Integer, Boolean> {
		ProgressDialog mProgressDialog = null;
		String themename;
		int position;
		/**
		 * The task keeps its own copy of the list; the chained second task copies it again, and it
		 * is this copy that is changed and given to the adapter.
		 */
		ArrayList<ThemeListObject> data = new ArrayList<>();

		public downloadThemeTask(String tmname, int pos, ArrayList<ThemeListObject> data) {
			themename = tmname.toLowerCase();
			position = pos;
			this.data.addAll(data);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = new ProgressDialog(mContext, R.style.AppDialogTheme);
			mProgressDialog.setMessage("Downloading Themes..");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				String uri = "", StorePath = "";
				// First pass fetches the thumbnail, second pass the full theme image
				switch (noOfImg) {
				case 0:
					uri = "http://www.themehost.example/vm/birthdaythemes/" + sufixstr + "_" + "thumb" + "_" + themename + ".png";
					StorePath = folderPath + "/Themes/" + sufixstr + "_" + "thumb" + "_" + themename + ".png";
					break;
				case 1:
					uri = "http://www.themehost.example/vm/birthdaythemes/" + sufixstr + "_" + themename + ".png";
					StorePath = folderPath + "/Themes/" + sufixstr + "_" + themename + ".png";
					break;
				}

				try {
					// Refuses to write when the path built from themename resolves outside the
					// Themes folder, for example through "..".
					if (!isInsideFolder(new File(folderPath + "/Themes"), new File(StorePath)))
						return false;
					URL url = new URL(uri);
					URLConnection conexion = url.openConnection();
					conexion.connect();
					int lenghtOfFile = conexion.getContentLength();

					// openStream opens a second connection; the first one is used only to read the
					// length.
					InputStream input = new BufferedInputStream(url.openStream());
					OutputStream output = new FileOutputStream(StorePath);
					byte data[] = new byte[1024];
					long total = 0;
					int count;
					while ((count = input.read(data)) != -1) {
						total += count;
						// Percent done. Trace: 512 of 2048 bytes gives 512 * 100 / 2048 = 25.
						publishProgress((int) (total * 100 / lenghtOfFile));
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();

				} catch (Exception e) {
					return false;
				}
				return true;
			} catch (Exception e) {
				return false;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (mProgressDialog != null)
				mProgressDialog.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				// After the thumbnail (noOfImg 0) a new task fetches the full image; after that
				// one, noOfImg goes back to 0 and the entries are switched to the local thumbnail.
				if (noOfImg < 1) {
					noOfImg++;
					new downloadThemeTask(themename, position, data).execute();
				} else {
					noOfImg = 0;
					String storePath = Uri.parse("file://" + folderPath + "/Themes/" + sufixstr + "_" + "thumb" + "_" + (themename) + ".png").toString();
					data.get(position).isDownload = false;
					data.get(position).themeUrl = storePath;

					// Matches by shown name, so the theme and its ad copy, which share a name,
					// both switch to the local file.
					for (int i = 0, length = themeArr.size(); i < length; i++) {
						if (data.get(position).themeName.equals(themeArr.get(i).themeName)) {
							themeArr.get(i).isDownload = false;
							themeArr.get(i).themeUrl = storePath;
						}
					}
					if (themeListAdapter != null)
						themeListAdapter.addAll(data);
				}
			} else {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				Toast.makeText(mContext, "File Download Error", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The separator is added so a sibling such as "Themes2/x.png" does not pass as inside
	 * "Themes"; canonical paths resolve "." and "..". It throws IOException if a canonical path
	 * can't be found, which the caller's catch turns into false.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * mContext must be a ThemeTabActivity, whose result then tells its caller that a theme was
	 * chosen.
	 */
	public void callEditIntent(String string) {
		Utils.themeName = string;
		((ThemeTabActivity) mContext).setResult(Activity.RESULT_OK);
		((ThemeTabActivity) mContext).finish();
	}
}
