/*
 * Feeds a ListView whose rows alternate between section titles and grids of answer cards.
 * getItemViewType classifies each item by its class, and getView inflates or reuses a row of the
 * matching kind through a view holder. Grid rows get a fresh AnswerCardAdapter and the shared
 * click listener on every bind. For example, items [title, cards, title, cards] give view types 0,
 * 1, 0, 1 and a count of 4.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.up91.android.exercise.R;
import com.up91.android.exercise.view.exercise.ExerciseType;
import com.up91.android.exercise.view.widget.AnswerCarGridView;

import java.util.List;

/**
 * Answer card list mixing section titles (String items) and grids of cards (List items); the
 * item's class decides its view type.
 */
public class AnswerCardSectionAdapter extends BaseAdapter {

    private Context context;

    /**
     * Passed into every AnswerCardAdapter built in getView.
     */
    private ExerciseType exerciseType;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * Held by reference, not copied; after changing it, the caller must call notifyDataSetChanged
     * for the list to redraw.
     */
    private List<Object> items;

    public AnswerCardSectionAdapter(Context context, ExerciseType exerciseType, List<Object> items, AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.exerciseType = exerciseType;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but the other methods call items directly and need it
        // non-null.
        int count = null == items ? 0 : items.size();
        return count;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from hashCode, so equal items share an id.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder titleViewHolder = null;
        GridViewHolder gridViewHolder = null;
        int ittype = getItemViewType(position);
        // Inflating with a null parent means the layout root's layout_* attributes are not
        // applied.
        if (convertView == null) {
            if (ittype == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_display_note_title, null);
                titleViewHolder = new TitleViewHolder();
                titleViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_note_title);
                convertView.setTag(titleViewHolder);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_paper_answer_card_gridview, null);
                gridViewHolder = new GridViewHolder();
                gridViewHolder.gridView = (AnswerCarGridView) convertView.findViewById(R.id.gv_answer_sheet);
                convertView.setTag(gridViewHolder);
            }
        } else {
            // A recycled view arrives only for the same view type, as long as getViewTypeCount and
            // getItemViewType agree, so the tag holds the holder kind this branch expects.
            if (ittype == 0) {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            } else if (ittype == 1) {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }
        }
        // Type 0 and 1 must match getItemViewType, or the recycled tag cast fails.
        if (ittype == 0) {
            String title = (String) items.get(position);
            titleViewHolder.titleView.setText(title);
        } else if (ittype == 1) {
            List itemList = (List) items.get(position);
            // A new card adapter is built on every bind, so grid contents always reflect the
            // current list.
            AnswerCardAdapter adapter = new AnswerCardAdapter(context, exerciseType);
            adapter.setCards(itemList);
            gridViewHolder.gridView.setAdapter(adapter);
            // One listener serves every grid. The position it receives is the card's index within
            // that grid, and the grid itself comes in as the parent argument, which lets a caller
            // tell sections apart.
            gridViewHolder.gridView.setOnItemClickListener(itemClickListener);
        }
        return convertView;
    }

    /**
     * Holders cache the child view found at inflate time, so rebinding skips findViewById.
     */
    private static class TitleViewHolder {
        TextView titleView;
    }

    private static class GridViewHolder {
        AnswerCarGridView gridView;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay 2 to match the two values getItemViewType can return.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a String is treated as a card list and cast to List.
        if (items.get(position) instanceof String) {
            return 0;
        }
        return 1;
    }
}
