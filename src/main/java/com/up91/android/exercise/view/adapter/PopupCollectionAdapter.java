/*
 * Lists collection levels in a popup, each row holding a coloured circle and a label, and
 * highlights the row at selectedIndex. The circle colour is picked by matching each label against
 * four string resources. The last row has no circle but shows a divider and padding views. Rows
 * are recycled through a holder stored as the view tag, so each bind resets visibility and
 * highlight.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.widget.CircleView;

import java.util.List;

public class PopupCollectionAdapter extends BaseAdapter
{
    private Context context;
    private List<String> levels;
    /**
     * Defaults to 0, so the first row is highlighted until setSelectedIndex is called. Changing it
     * does not redraw rows by itself.
     */
    private int selectedIndex;

    public PopupCollectionAdapter(Context context, List<String> levels)
    {
        this.context = context;
        this.levels = levels;
    }

    public void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount()
    {
        // levels must be non-null, since size() is read from it directly.
        return levels.size();
    }

    @Override
    public Object getItem(int position)
    {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
        PopupCollectionViewHolder holder;
        // Inflation and the six findViewById lookups happen once per new row; recycled rows reuse
        // the holder from the tag.
        if (view == null)
        {
            holder = new PopupCollectionViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.popupwindow_collection_item, null);
            holder.indexView = (CircleView) view.findViewById(R.id.cv_collection_index);
            holder.levelText = (TextView) view.findViewById(R.id.tv_collection_level);
            holder.divider = view.findViewById(R.id.view_line);
            holder.container = (RelativeLayout) view.findViewById(R.id.rl_collect_info);
            holder.paddingTopView = (TextView) view.findViewById(R.id.tv_padding_top);
            holder.paddingBottomView = (TextView) view.findViewById(R.id.tv_padding_bottom);
            view.setTag(holder);
        }
        else
        {
            holder = (PopupCollectionViewHolder) view.getTag();
        }
        holder.levelText.setText(levels.get(position));
        // Labels are compared with the text of the un_defined, good_collection, un_known and
        // need_to_remember resources, so they must be built from those same resources. A label
        // matching none of them keeps whatever circle colour the recycled row had.
        if (levels.get(position).equals(context.getResources().getText(R.string.un_defined)))
        {
            holder.indexView.setColor(0);
        }
        else if (levels.get(position).equals(context.getResources().getText(R.string.good_collection)))
        {
            holder.indexView.setColor(2);
        }
        else if (levels.get(position).equals(context.getResources().getString(R.string.un_known)))
        {
            holder.indexView.setColor(1);
        }
        else if (levels.get(position).equals(context.getResources().getString(R.string.need_to_remember)))
        {
            holder.indexView.setColor(3);
        }

        // The last entry is drawn as a separate row with divider and padding shown and the circle
        // hidden. Every other row reverses all four, so a recycled row does not carry over the
        // other layout.
        if (position == (levels.size() - 1))
        {
            holder.divider.setVisibility(View.VISIBLE);
            holder.paddingTopView.setVisibility(View.VISIBLE);
            holder.paddingBottomView.setVisibility(View.VISIBLE);
            holder.indexView.setVisibility(View.GONE);
        }
        else
        {
            holder.paddingTopView.setVisibility(View.GONE);
            holder.paddingBottomView.setVisibility(View.GONE);
            holder.indexView.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        }

        // The selected row gets the exercise_blue background and the bg_pop_collect_text_color
        // theme colour. Other rows get a transparent background and the gray text colour, which
        // also undoes a recycled highlight.
        if (selectedIndex == position)
        {
            holder.container.setBackgroundColor(context.getResources().getColor(R.color.exercise_blue));
            holder.levelText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.bg_pop_collect_text_color));
        }
        else
        {
            holder.container.setBackgroundColor((context.getResources().getColor(R.color.transparent)));
            holder.levelText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_text_gray_54));
        }
        return view;
    }

    private static class PopupCollectionViewHolder
    {
        CircleView indexView;
        TextView levelText;
        View divider;
        RelativeLayout container;
        TextView paddingTopView;
        TextView paddingBottomView;
    }
}
