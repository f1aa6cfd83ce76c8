package com.images.editpack;

import android.support.v7.app.ActionBarActivity;

/** SKELETON: to be written. */
public class PhotoEditorActivity extends ActionBarActivity {
}
