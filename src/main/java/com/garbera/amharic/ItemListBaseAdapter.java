/*
 * Turns a list of ItemDetail into list rows. Each row's layout is inflated once and then recycled,
 * and its text and picture are refilled from the item at that position. The constructor keeps the
 * caller's list itself rather than a copy, and every method reads from it.
 */
package com.garbera.amharic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/** The Home list's adapter: one row per category with its image and its name. */
public class ItemListBaseAdapter extends BaseAdapter {

	// Image number n shows images[n - 1].
	private static final int[] images = { R.drawable.image1, R.drawable.image2, R.drawable.image3,
			R.drawable.image4, R.drawable.image5, R.drawable.image6 };

	private final ArrayList<ItemDetail> itemDetailsList;
	private final LayoutInflater inflater;

	public ItemListBaseAdapter(Context context, ArrayList<ItemDetail> results) {
		itemDetailsList = results;
		inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return itemDetailsList.size();
	}

	public Object getItem(int position) {
		return itemDetailsList.get(position);
	}

	public long getItemId(int position) {
		// Ids are just positions, so an id changes when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only when there is no view to recycle. A recycled row already holds
		// both child views, and the lines below overwrite them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_details_view, parent, false);
		}
		ItemDetail item = itemDetailsList.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(item.getName());
		((ImageView) convertView.findViewById(R.id.photo)).setImageResource(images[item.getImageNumber() - 1]);
		return convertView;
	}
}
