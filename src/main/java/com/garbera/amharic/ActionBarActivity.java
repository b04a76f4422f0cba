package com.garbera.amharic;

import android.app.Activity;

/** Base of the app's plain screens: an Activity, whose default theme shows the action bar. */
public class ActionBarActivity extends Activity {
}
