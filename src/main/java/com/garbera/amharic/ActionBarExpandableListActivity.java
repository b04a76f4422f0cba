/*
 * Gives expandable-list screens an up arrow in their action bar; a subclass gets it by calling
 * this onCreate.
 */
package com.garbera.amharic;

import android.app.ExpandableListActivity;
import android.os.Bundle;

/** An ExpandableListActivity whose action bar shows home as up (handled by MainActivity). */
public class ActionBarExpandableListActivity extends ExpandableListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs after super.onCreate, once the window and its action bar exist.
		getActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
