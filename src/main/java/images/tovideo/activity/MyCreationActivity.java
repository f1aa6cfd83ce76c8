package images.tovideo.activity;

import android.support.v7.app.ActionBarActivity;

/** SKELETON: to be written. */
public class MyCreationActivity extends ActionBarActivity {
}
