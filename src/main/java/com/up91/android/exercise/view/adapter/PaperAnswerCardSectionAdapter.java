/*
 * Shows the same title-and-grid list as AnswerCardSectionAdapter, with one addition: each grid is
 * tagged with the item before it, so a click handler can read the section title from the grid it
 * receives as parent. getView picks the row kind through getItemViewType, inflates or reuses the
 * row with a holder, and binds a fresh AnswerCardAdapter for card rows.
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
 * List of answer-card sections: String title rows, each followed by a row whose item is a List of
 * cards shown in a grid.
 */
public class PaperAnswerCardSectionAdapter extends BaseAdapter {

    private Context context;
    private ExerciseType exerciseType;
    /**
     * Held by reference; call notifyDataSetChanged after changing it so rows rebind.
     */
    private List<Object> items;
    private AdapterView.OnItemClickListener itemClickListener;

    public PaperAnswerCardSectionAdapter(Context context, ExerciseType exerciseType, List<Object> items,AdapterView.OnItemClickListener itemClickListener) {
        this.context = context;
        this.exerciseType = exerciseType;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty. The other methods assume it is non-null.
        return items==null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's hashCode as its id; for a List that hash walks all its cards, and equal
        // items share an id.
        return items.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AnswerGridHolder agh = null;
        AnswerTitleHolder ath = null;
        int type = getItemViewType(position);

        if (convertView == null) {
            if (type == 0) {
                // Inflated with a null parent, so the layout root's layout_* attributes are
                // ignored.
                convertView = LayoutInflater.from(context).inflate(R.layout.view_display_note_title, null);
                ath = new AnswerTitleHolder();
                ath.titleText = (TextView) convertView.findViewById(R.id.tv_note_title);
                convertView.setTag(ath);
            } else {
                // Every non-String item gets the grid layout.
                convertView = LayoutInflater.from(context).inflate(R.layout.list_paper_answer_card_gridview, null);
                agh = new AnswerGridHolder();
                agh.gridView = (AnswerCarGridView) convertView.findViewById(R.id.gv_answer_sheet);
                convertView.setTag(agh);
            }
        } else {
            // Recycled views come only for the same view type, so the tag is the matching holder.
            if (type == 0) {
                ath = (AnswerTitleHolder) convertView.getTag();
            } else {
                if(1 == type) {
                    agh = (AnswerGridHolder) convertView.getTag();
                }
            }
        }
        if (type == 0) {
            String title = (String) items.get(position);
            ath.titleText.setText(title);
        } else {
            if(1 == type){
                // The raw List cast relies on every non-String item being a card list.
                List cards = (List) items.get(position);
                // A new inner adapter is built on every bind, so a recycled grid row shows the
                // current section's cards.
                AnswerCardAdapter aca = new AnswerCardAdapter(context,exerciseType);
                aca.setCards(cards);
                agh.gridView.setAdapter(aca);
                // The listener is shared by all grids and gets positions local to the grid that
                // was clicked. The tag set next identifies the section: items [A, cards] tag the
                // grid at position 1 with A.
                agh.gridView.setOnItemClickListener(itemClickListener);
                // The grid is tagged with the item just before it, normally the section title. A
                // card list must therefore never be the first item.
                agh.gridView.setTag(items.get(position-1));
            }
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any non-String item is type 1, so only two view types occur, matching getViewTypeCount.
        return items.get(position) instanceof String ? 0 : 1;
    }

    /**
     * Holders cache the child view found at inflate time. The grid's own tag is separate from the
     * row view's tag, so the title tag does not clash with the holder.
     */
    private static class AnswerGridHolder {
        AnswerCarGridView gridView;
    }

    private static class AnswerTitleHolder {
        TextView titleText;
    }
}
