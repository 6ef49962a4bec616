/*
 * Lists history records under sticky day headers. getHeaderId and getHeaderView both use daysAgo,
 * so rows whose timestamps fall on the same local calendar day share a header id and a title. Each
 * row shows its record's title and progress. The day count is recomputed from the current clock on
 * every call.
 */
package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import com.hy.up91.android.edu.service.model.HistoryRecord;
import com.hy.up91.android.edu.view.stickylist.StickyHeaderAdapter;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.up591.android.R;

/**
 * The history rows (title and progress of each record) in sticky sections by day: 今天, 昨天, or
 * the date.
 */
public class HistoryAdapter extends BaseAdapter implements StickyHeaderAdapter {

	private Context context;
	private List<HistoryRecord.RecordItem> items = new ArrayList<>();

	public HistoryAdapter(Context context) {
		this.context = context;
	}

	public void setItems(List<HistoryRecord.RecordItem> items) {
		// A null list becomes an empty list; any other list is kept by reference, so later changes
		// to it show after the next notify.
		this.items = items == null ? new ArrayList<HistoryRecord.RecordItem>() : items;
		notifyDataSetChanged();
	}

	/** Days between the record's day and today: 0 today, 1 yesterday. */
	private long daysAgo(int position) {
		long time = IsoDateUtils.parseMillis(items.get(position).getTime());
		TimeZone zone = TimeZone.getDefault();
		// Adding the default zone's offset turns UTC milliseconds into local clock time before
		// integer division by the 86,400,000 ms in a day, so days break at local midnight. With a
		// +8 hour offset, a record at 16:30 UTC counts as 00:30 on the next local day.
		long today = (System.currentTimeMillis() + zone.getOffset(System.currentTimeMillis())) / 86400000L;
		return today - (time + zone.getOffset(time)) / 86400000L;
	}

	class HeaderViewHolder {
		TextView titleView;
	}

	class RecordViewHolder {
		TextView titleView;
		TextView progressView;
		ImageView typeView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.history_header_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_history_header);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// getHeaderId groups by the same day count, so headers and groups agree.
		long days = daysAgo(position);
		if (days == 0) {
			holder.titleView.setText("今天");
		} else if (days == 1) {
			holder.titleView.setText("昨天");
		} else {
			// Older days show the first ten characters of the stored time string, so that string
			// must be at least ten characters long or substring throws.
			holder.titleView.setText(items.get(position).getTime().substring(0, 10));
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		return daysAgo(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they do not stay stable across setItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder holder = null;
		if (convertView == null) {
			holder = new RecordViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.history_recored_item, parent, false);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_history_title);
			holder.progressView = (TextView) convertView.findViewById(R.id.tv_history_progress);
			holder.typeView = (ImageView) convertView.findViewById(R.id.iv_history_type);
			convertView.setTag(holder);
		} else {
			holder = (RecordViewHolder) convertView.getTag();
		}
		HistoryRecord.RecordItem item = items.get(position);
		holder.titleView.setText(item.getTitle());
		holder.progressView.setText(item.getProgress());

		return convertView;
	}

}
