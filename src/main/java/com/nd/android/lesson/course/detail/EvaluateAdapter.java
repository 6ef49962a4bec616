/*
 * Lists a course's evaluations, and each ListItem's type selects the layout: 15 inflates the small
 * total-rank summary and 16 a single evaluation row. Both are bound through
 * BaseViewHolder.bindData with the item's payload and position.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.holder.EvaluateViewHolder;
import com.nd.android.lesson.course.detail.holder.TotalRankViewHolder;
import com.nd.android.lesson.util.ListUtils;

import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<ListItem> items;

    public EvaluateAdapter(Context context, List<ListItem> items) {
        this.context = context;
        setItems(items);
    }

    /**
     * Replaces the list without notifying observers, so a caller that changes the data after
     * construction must call a notify method itself.
     */
    public void setItems(List<ListItem> items) {
        this.items = ListUtils.copyList(items);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        switch (viewType) {
            case 15:
                View view = LayoutInflater.from(context).inflate(R.layout.lesson_total_rank_small, parent, false);
                holder = new TotalRankViewHolder(view);
                break;

            case 16:
                View itemView = LayoutInflater.from(context).inflate(R.layout.lesson_evaluate_item, parent, false);
                holder = new EvaluateViewHolder(itemView);
                break;

            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder)holder).bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions must lie within getItemCount; the type is read straight from the item.
        return items.get(position).getType();
    }

}
