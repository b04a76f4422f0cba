/*
 * Reuses the About screen, swapping in the help string through getTextId.
 */
package com.garbera.amharic;

/** Tells how to use the app: a text screen like About. */
public class HelpActivity extends AboutActivity {

	@Override
	protected int getTextId() {
		return R.string.help_text;
	}
}
