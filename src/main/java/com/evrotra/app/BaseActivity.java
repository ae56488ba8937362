package com.evrotra.app;

import android.app.Activity;

/**
 * Base of the app's screens: a plain framework activity, with the framework action bar.
 */
public class BaseActivity extends Activity {
}
