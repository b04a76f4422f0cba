/*
 * Shows one string resource as the whole screen, a single TextView built in code. Subclasses
 * choose the string by overriding getTextId.
 */
package com.garbera.amharic;

import android.os.Bundle;
import android.widget.TextView;

/** Shows what the app is for. */
public class AboutActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView tv = new TextView(this);
		// getTextId is called here at runtime, so an override in a subclass decides the text
		// shown.
		tv.setText(getTextId());
		setContentView(tv);
	}

	/** The string this screen shows. */
	protected int getTextId() {
		return R.string.about_text;
	}
}
