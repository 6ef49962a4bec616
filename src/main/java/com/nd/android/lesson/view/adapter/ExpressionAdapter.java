/*
 * Supplies expression images from the map returned by SpanResource.getBrowMap, one cell per key.
 * The key array is captured once in the constructor. getView binds each key's drawable to a cell,
 * and a click hands that key and drawable to the listener.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gensee.chat.gif.SpanResource;
import com.nd.android.lesson.R;

import java.util.Map;

public class ExpressionAdapter extends BaseAdapter {
    private Map<String, Drawable> browMap;
    private Object[] keys;
    private OnExpressionClickListener listener;

    public ExpressionAdapter(Context context, OnExpressionClickListener listener){
        browMap = SpanResource.getBrowMap(context);
        // Snapshot of the map's keys. An adapter position indexes this array, so cell order
        // follows the map's key iteration order.
        keys = browMap.keySet().toArray();
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Only the first half of the keys gets cells: 9 keys give 4 cells, and 10 keys give 5.
        return keys.length/2;
    }

    @Override
    public Object getItem(int position) {
        return keys[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExpressionViewHolder holder;
        if (convertView == null) {
            // Each cell is inflated once and then reused. The holder is kept in the view's tag, so
            // recycled views skip findViewById.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_expression_layout,null);
            holder = new ExpressionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpressionViewHolder) convertView.getTag();
        }

        holder.bind((String) getItem(position),browMap.get(getItem(position)),convertView);
        return convertView;
    }

    private class ExpressionViewHolder{
        private ImageView imageView;

        public ExpressionViewHolder(View view){
            imageView = (ImageView) view.findViewById(R.id.image);
        }

        public void bind(final String key, final Drawable drawable, View view){
            imageView.setBackgroundDrawable(drawable);
            // Setting this replaces any listener left from the view's previous position, so a
            // click always reports the key bound last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onExpressionSelected(key,drawable);
                    }
                }
            });
        }
    }

    public interface OnExpressionClickListener{
        void onExpressionSelected(String key,Drawable value);
    }
}
