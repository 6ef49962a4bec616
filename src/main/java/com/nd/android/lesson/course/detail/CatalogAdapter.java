/*
 * Renders a course catalog as one RecyclerView list that mixes chapter rows (type 0) and resource
 * rows (type 1), each ListItem carrying its type and payload. onCreateViewHolder picks a holder by
 * type, and onBindViewHolder passes the item's data and position to it. The holders read adapter
 * state: chapter rows check displayMode, and resource rows call getItemViewType on their
 * neighbours to choose a connector shape.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.util.ListUtils;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.video.engine.util.TimeFormatUtils;

import java.text.ParseException;
import java.util.List;

public class CatalogAdapter extends RecyclerView.Adapter {
    private List<ListItem> items;
    private Context context;
    /**
     * Only the value 1 is checked; it hides both price labels on chapter rows.
     */
    private int displayMode;

    public CatalogAdapter(Context context, List<ListItem> items, int displayMode) {
        this.items = ListUtils.copyList(items);
        this.displayMode = displayMode;
        this.context = context;

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type comes from getItemViewType; 0 gets the chapter layout and 1 the resource
        // layout.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.item_not_signed_catalog_chapter, parent, false);
                return new ChapterViewHolder(view);
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_not_signed_catalog_resource, parent, false);
                return new ResourceViewHolder(view);
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseViewHolder) holder).bindData(items.get(position).getData(),position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns -1 instead of throwing when the position is outside the list, so resource rows
        // can probe position - 1 and position + 1 at the list edges, where -1 counts as not a
        // chapter.
        try {
            return items.get(position).getType();
        } catch (IndexOutOfBoundsException exception) {
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private class ChapterViewHolder extends BaseViewHolder<Chapter> {
        private TextView titleView;
        private TextView freeView;
        private TextView priceView;
        private View gradientHalf;
        private View gradientFull;

        public ChapterViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_catalog_chapter);
            freeView = (TextView) view.findViewById(R.id.tv_free);
            priceView = (TextView) view.findViewById(R.id.tv_price);
            gradientHalf = view.findViewById(R.id.gradient_half);
            gradientFull = view.findViewById(R.id.gradient_full);
        }

        @Override
        public void bindData(Chapter data, int position) {
            titleView.setText(data.getTitle());
            // display mode 1 shows neither the free nor the price label
            if (displayMode == 1) {
                freeView.setVisibility(View.GONE);
                priceView.setVisibility(View.GONE);
            } else {
                // A price of 0 shows the free label. Any other price is divided by 100 as a float,
                // so 1990 becomes "19.9" and 1500 becomes "15.0" before AppUtils.trimTrailingZeros
                // and the rmb_ format are applied.
                if (data.getPrice() == 0) {
                    freeView.setVisibility(View.VISIBLE);
                    priceView.setVisibility(View.GONE);
                } else {
                    freeView.setVisibility(View.GONE);
                    priceView.setVisibility(View.VISIBLE);
                    priceView.setText(AppContext.getFormattedString(R.string.rmb_, AppUtils.trimTrailingZeros("" + data.getPrice() / 100f)));
                }
            }
            // Both gradient overlays are hidden on every bind, so a recycled holder does not carry
            // them over.
            gradientHalf.setVisibility(View.GONE);
            gradientFull.setVisibility(View.GONE);

        }

    }

    private class ResourceViewHolder extends BaseViewHolder<LessonResource> {
        private ImageView liveIcon;
        private TextView titleView;
        private TextView featureView;

        private TextView contentView;
        private View gradientHalf;
        private View gradientFull;
        private View topView;
        private View bottomView;
        private View middleView;
        private View fullView;

        public ResourceViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_chapter_name);
            liveIcon = (ImageView) view.findViewById(R.id.iv_live);
            featureView = (TextView) view.findViewById(R.id.tv_chapter_resource_type);
            contentView = (TextView) view.findViewById(R.id.tv_chapter_resource_content);
            gradientHalf = view.findViewById(R.id.gradient_half);
            gradientFull = view.findViewById(R.id.gradient_full);
            fullView = view.findViewById(R.id.v_full);
            topView = view.findViewById(R.id.v_top);
            bottomView = view.findViewById(R.id.view_bottom);
            middleView = view.findViewById(R.id.v_middle);

        }

        @Override
        public void bindData(LessonResource data, int position) {
            titleView.setText(data.getTitle());
            // All four connector views are reset first because holders are recycled; exactly one
            // is made visible below.
            bottomView.setVisibility(View.GONE);
            fullView.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
            topView.setVisibility(View.GONE);

            // Picks the connector from the neighbours' types: middle when neither neighbour is a
            // chapter, bottom when only the next one is, top when only the previous one is, and
            // full when both are. For items [chapter, res, res, chapter, res], position 1 gets
            // top, 2 gets bottom and 4 gets top, because the missing fifth neighbour reports -1.
            if (CatalogAdapter.this.getItemViewType(position - 1) != 0 && CatalogAdapter.this.getItemViewType(position + 1) != 0) {
                middleView.setVisibility(View.VISIBLE);
            } else if (CatalogAdapter.this.getItemViewType(position - 1) != 0) {
                bottomView.setVisibility(View.VISIBLE);
            } else if (CatalogAdapter.this.getItemViewType(position + 1) != 0) {
                topView.setVisibility(View.VISIBLE);
            } else {
                fullView.setVisibility(View.VISIBLE);
            }

            // type 101 is a live resource
            if (data.getResourceType() == 101) {
                liveIcon.setVisibility(View.VISIBLE);
                // The begin time is reduced to a yyyy-MM-dd string so it can be compared by string
                // equality with today and tomorrow, both taken from the server clock.
                String strbegin = DateTimeUtils.formatWithPattern(IsoDateUtils.parseDate(data.getBeginTime()), "yyyy-MM-dd");
                String today;
                try {
                    today = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime(), "yyyy-MM-dd");
                    // Tomorrow is server time plus 24 * 60 * 60 * 1000 = 86,400,000 ms, a product
                    // that still fits in an int.
                    String tommorow = DateTimeUtils.formatMillis(AssistSession.getInstance().getServerTime() + 24 * 60 * 60 * 1000, "yyyy-MM-dd");
                    if (today.equals(strbegin)) {
                        featureView.setText(AppContext.getString(R.string.today));
                    } else if (tommorow.equals(strbegin)) {
                        featureView.setText(AppContext.getString(R.string.tomorrow));
                    } else {

                        // For other days, the pattern starts with a four-digit year and one year
                        // character, so substring(5) drops those five characters and leaves month
                        // and day.
                        featureView.setText(DateTimeUtils.formatWithPattern(IsoDateUtils.parseDate(data.getBeginTime()), "yyyy年MM月dd日").substring(5));
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                contentView.setText(DateTimeUtils.formatWithPattern(IsoDateUtils.parseDate(data.getBeginTime()), "HH:mm"));
            } else if (data.getResourceType() == 102 || data.getResourceType() == 103) {
                liveIcon.setVisibility(View.GONE);
                featureView.setText(AppContext.getString(R.string.record));
                contentView.setText(TimeFormatUtils.formatDuration(data.getDuration() * 1000L, false));
            } else if (data.getResourceType() == 0) {
                liveIcon.setVisibility(View.GONE);
                featureView.setText(AppContext.getString(R.string.vedio));
                contentView.setText(TimeFormatUtils.formatDuration(data.getDuration() * 1000L, false));
            } else if (data.getResourceType() == 1) {
                liveIcon.setVisibility(View.GONE);
                featureView.setText(AppContext.getString(R.string.document));
                contentView.setText(AppContext.getFormattedString(R.string.num_page, String.valueOf(data.getPageCount())));
            }

            gradientHalf.setVisibility(View.GONE);
            gradientFull.setVisibility(View.GONE);
        }

    }
}
