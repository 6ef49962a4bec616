/*
 * Adapter for the share platform list. Row i shows the icon and name at index i of two arrays that
 * run in parallel.
 */
package com.nd.hy.android.hermes.assist.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.R;

/**
 * 分享平台列表，顺序：微信、朋友圈、QQ、QQ空间、短信
 */
public class ShareAdapter extends BaseAdapter {

    /**
     * NAMES sets the count, so ICONS must have at least as many entries, or getView throws at the
     * missing index. A new platform must be added at the same position in both arrays.
     */
    private static final int[] NAMES = {
            R.string.share_wechat, R.string.share_wechat_moments, R.string.share_qq,
            R.string.share_qzone, R.string.share_sms};

    private static final int[] ICONS = {
            R.drawable.core_share_wechat, R.drawable.core_share_wechat_moments, R.drawable.core_share_qq,
            R.drawable.core_share_qzone, R.drawable.core_share_sms};

    private final LayoutInflater inflater;

    public ShareAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return NAMES.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed string resource id, not the text, so callers resolve it with
        // getString.
        return NAMES[position];
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id names a platform only as long as the array order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with attachToRoot false, because the list view adds the row
        // itself.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_share_platform, parent, false);
        ((ImageView) view.findViewById(R.id.iv_share_icon)).setImageResource(ICONS[position]);
        ((TextView) view.findViewById(R.id.tv_share_name)).setText(NAMES[position]);
        return view;
    }
}
