/*
 * Builds the favorites list from the saved flags. For each category, in resource order, it walks
 * that category's entries, numbers its groups, and keeps a row for each group whose flag is set.
 * The same rows list feeds the SimpleAdapter and is read again on a tap, so a tapped position
 * indexes the row it shows, and that row's category is sent to MainActivity.
 */
package com.garbera.amharic;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Lists each starred subcategory with its category; tapping one opens that category. */
public class MyFavoriteListActivity extends ListActivity {

	private static final String NAME = "NAME";
	private static final String CATEGORY = "CATEGORY";

	/**
	 * Each row is a map keyed NAME and CATEGORY; onCreate fills the list and onListItemClick reads
	 * it.
	 */
	private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, boolean[]> favorites = new MyFavoriteManager(this).readFavoriteList();

		for (String category : getResources().getStringArray(R.array.categories)) {
			boolean[] flags = favorites.get(category);
			// A category whose flags are null has never been left, so nothing in it is starred.
			if (flags == null)
				continue;
			// Groups are counted as MainActivity counts them: a new group whenever an entry's
			// subcategory differs from the one before.
			String currentSubcat = "";
			int group = -1;
			for (String entry : MainActivity.getCategoryEntries(getResources(), category)) {
				// Entries are slash-separated, and the second field names the subcategory.
				String subcat = entry.split("/")[1];
				// Only consecutive repeats are merged: subcategories A, A, B give groups 0 and 1,
				// but A, B, A would give groups 0, 1 and 2.
				if (subcat.equals(currentSubcat))
					continue;
				currentSubcat = subcat;
				group++;
				// flags saved before the category gained groups leave the new ones unstarred
				if (group < flags.length && flags[group]) {
					Map<String, String> row = new HashMap<String, String>();
					row.put(NAME, subcat);
					row.put(CATEGORY, category);
					rows.add(row);
				}
			}
		}
		setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { NAME, CATEGORY }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent();
		intent.setClassName("com.garbera.amharic", "com.garbera.amharic.MainActivity");
		// The extra carries the category name, not a list index.
		intent.putExtra("com.garbera.amharic.categoryId", rows.get(position).get(CATEGORY));
		startActivity(intent);
	}
}
