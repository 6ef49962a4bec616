package com.hy.up91.android.edu.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hy.up91.android.edu.view.stickylist.StickyHeaderAdapter;
import com.up591.android.R;

/**
 * Fixed list of 20 rows in two sticky sections. Rows carry no data: getView only inflates or
 * reuses a view.
 */
public class HistoryAdapter extends BaseAdapter implements StickyHeaderAdapter {

	private Context context;

	public HistoryAdapter(Context context) {
		this.context = context;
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
			// The holder rides in the view tag, so a recycled header skips findViewById.
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Positions 0–9 show 今天 and 10–19 show 昨天. getHeaderId must use the same cutoff of 10, or
		// headers and groups disagree.
		if (position >= 10) {
			holder.titleView.setText("昨天");
		} else {
			holder.titleView.setText("今天");
		}

		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Header id 1 groups positions 0–9 and id 0 groups 10–19.
		return position >= 10 ? 0 : 1;
	}

	@Override
	public int getCount() {
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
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

		return convertView;
	}

}
