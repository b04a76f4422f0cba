/*
 * Stores the whole favorites map with Java serialization in one private file. Each save replaces
 * the file, and each read returns a freshly deserialized map. Callers read the whole map, change
 * it, and save it whole.
 */
package com.garbera.amharic;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Keeps the favorite flags, one boolean[] per category name (null until the category is first
 * left), in a file of the app's private storage.
 */
public class MyFavoriteManager {

	private static final String FILE_NAME = "favorites.ser";

	private final Context context;

	public MyFavoriteManager(Context context) {
		this.context = context;
	}

	/** The saved map, or null when nothing was ever saved. */
	@SuppressWarnings("unchecked")
	public Map<String, boolean[]> readFavoriteList() {
		try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(FILE_NAME))) {
			// The cast is unchecked, so the key and value types are not verified at this point.
			return (Map<String, boolean[]>) in.readObject();
		} catch (Exception e) {
			// no file yet: nothing was saved
			return null;
		}
	}

	public void saveFavoriteList(Map<String, boolean[]> favorites) {
		try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE))) {
			out.writeObject(favorites);
		} catch (IOException e) {
			// A write error is only printed; the caller gets no sign that the save failed.
			e.printStackTrace();
		}
	}
}
