/*
 * Supplies catalog names to the inherited TextItemAdapter. The constructor gives it the row layout
 * and the id of the text view to fill. The row count and each row's text are then read from the
 * held list, which is kept by reference and not copied.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.hy.up91.android.edu.service.model.note.CatalogName;
import com.nd.hy.android.hermes.assist.view.adapter.TextItemAdapter;
import com.up591.android.R;

import java.util.List;

public class CatalogNameAdapter extends TextItemAdapter {

	List<CatalogName.CatalogNameItem> items;

	public CatalogNameAdapter(Context context, List<CatalogName.CatalogNameItem> items) {
		super(context, R.layout.city_holo_layout, 0);
		setItemTextResource(R.id.tv_filter_name);
		this.items = items;
	}

	@Override
	public View getItem(int position, View convertView, ViewGroup parent) {
		return super.getItem(position, convertView, parent);
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	protected CharSequence getItemText(int position) {
		return items.get(position).getCatalogName();
	}

}
