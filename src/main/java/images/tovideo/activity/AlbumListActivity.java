package images.tovideo.activity;

import android.app.Activity;
import android.support.v7.app.ActionBarActivity;

/** SKELETON: to be written. */
public class AlbumListActivity extends ActionBarActivity {

	public static void startAlubmListFromLocation(int[] location, Activity activity, int mode) {
	}
}
