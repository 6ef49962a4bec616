/*
 * Base for ListView adapters that recycle rows through a holder stored in each row's tag. getView
 * creates a row and its holder only when no recycled view is passed in, then calls the holder's
 * bind with the position. Subclasses supply the row and the holder and fill items, which starts
 * empty.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> items;

    public ItemListAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<T>();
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
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            convertView = createItemView();
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled view came from createItemView here, so its tag holds a holder.
            holder = (ItemHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    protected abstract View createItemView();

    protected abstract ItemHolder createHolder(View view);

    protected abstract class ItemHolder {

        public abstract void bind(int position);
    }

}
