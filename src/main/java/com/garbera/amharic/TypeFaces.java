/*
 * Caches typefaces by asset path, so each font file is loaded once per process.
 */
package com.garbera.amharic;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/** Typefaces from the app's assets, each created once per path and then reused. */
public class TypeFaces {

	private static final Map<String, Typeface> cache = new HashMap<String, Typeface>();

	public static Typeface get(Context c, String assetPath) {
		// The lock makes the lookup and the put one step, so two threads asking for a new path
		// create only one typeface.
		synchronized (cache) {
			Typeface t = cache.get(assetPath);
			if (t == null) {
				t = Typeface.createFromAsset(c.getAssets(), assetPath);
				cache.put(assetPath, t);
			}
			return t;
		}
	}
}
