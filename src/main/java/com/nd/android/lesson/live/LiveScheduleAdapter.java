/*
 * A RecyclerView adapter for the live schedule list. It holds two kinds of row: date headers,
 * whose data is a String, and schedule items, whose data is a LiveCourseSchedules. Each ListItem's
 * type picks the layout and view holder, and bindViewHolder passes the row's data to that holder's
 * bindData. Item holders read the shared items list to hide their divider before a header, and
 * they forward clicks to the listener set through setOnItemClickListener. That listener must be
 * set before an item row can be clicked, because the click handler calls it without a check.
 */
package com.nd.android.lesson.live;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.mine.OnCourseClickListener;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.android.lesson.model.Teacher;
import com.nd.android.lesson.course.detail.ListItem;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

public class LiveScheduleAdapter extends RecyclerView.Adapter {

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * The adapter holds this list by reference. appendItems adds to it in place, so the list last
     * passed to the constructor or to setItems grows with it.
     */
    private List<ListItem> items;
    private Context context;
    private OnCourseClickListener clickListener;

    public LiveScheduleAdapter(List<ListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Replaces the reference to the row list and redraws every row.
     */
    public void setItems(List<ListItem> items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnCourseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only the new range is announced. Example: with 25 rows and 10 new ones, positions 25 to 34
     * are reported as inserted.
     */
    public void appendItems(List<ListItem> items) {
        int start = this.items.size();
        this.items.addAll(items);
        this.notifyItemRangeInserted(start, items.size());
    }

    public ListItem getItem(int position) {
        return items.get(position);
    }

    /**
     * Any view type other than TYPE_HEADER gets the schedule item layout.
     */
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_live_date_header_item, parent, false);
            holder = new DateHeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_live_item, parent, false);
            holder = new LiveItemViewHolder(view);
        }
        return holder;
    }

    /**
     * The row's data type must match the holder it is bound to: a String for headers, a
     * LiveCourseSchedules for items.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(items.get(position).getData(), position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return this.items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindViewHolder((BaseViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    /**
     * Shows a date label and, above it, a spacer that separates it from the group before.
     */
    class DateHeaderViewHolder extends BaseViewHolder<String> {

        private TextView dateText;
        private RelativeLayout spacer;

        public DateHeaderViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View itemView) {
            dateText = (TextView) itemView.findViewById(R.id.tv_live_date);
            spacer = (RelativeLayout) itemView.findViewById(R.id.rl_date_space);
        }

        /**
         * Example: "03-15" becomes "03月15日". Every hyphen is replaced, so a label with two hyphens
         * gets two 月 marks.
         */
        @Override
        public void bindData(String data, int position) {
            // Turns a "MM-dd" date into "MM月dd日"; other labels stay as they are
            String date = data;
            if (date.contains("-")) {
                date = date.replaceAll("-", "月");
                date += "日";
            }
            dateText.setText(date);
            // The spacer is hidden only for a header at the very top of the list.
            if (position == 0) {
                spacer.setVisibility(View.GONE);
            } else {
                spacer.setVisibility(View.VISIBLE);
            }
        }
    }

    class LiveItemViewHolder extends BaseViewHolder<LiveCourseSchedules> {

        private ImageView liveIcon;

        private TextView statusText;
        private TextView chapterText;
        private TextView courseText;
        private LinearLayout teacherContainer;
        private View dividerView;

        public LiveItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View itemView) {
            dividerView = itemView.findViewById(R.id.v_line_below);
            liveIcon = (ImageView) itemView.findViewById(R.id.iv_live_icon);
            statusText = (TextView) itemView.findViewById(R.id.tv_live_status);
            chapterText = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            courseText = (TextView) itemView.findViewById(R.id.tv_course_name);
            teacherContainer = (LinearLayout) itemView.findViewById(R.id.ll_teacher_photo_contain);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's position when the click happens, not the
                    // position it had when it was bound.
                    clickListener.onItemClick(view, getAdapterPosition());
                }
            });
        }

        /**
         * There are three display cases. On the same-day label, a current-info text containing the
         * live marker shows that marker in orange. A same-day entry without it shows its start
         * time with the dark-blue colour and today's icon. Any other date shows its time in grey
         * with the later-day icon. For the divider, the last-position test runs first and
         * short-circuits, so position + 1 is read only when a next row exists.
         */
        @Override
        public void bindData(LiveCourseSchedules item, int position) {
            chapterText.setText(item.getCatalogTitle());
            courseText.setText(item.getTitle());

            String status;
            int textColor;
            int imageId;
            if ("今天".equals(item.getLiveDate())) {
                if (item.getCurrentInfo().contains("正在直播")) {
                    status = "正在直播";
                    textColor = R.attr.notice_orange;
                    imageId = R.attr.ic_live_now;
                } else {
                    status = item.getLiveTime();
                    textColor = R.attr.color_primary_color_dark_blue;
                    imageId = R.attr.ic_live_today;
                }
            } else {
                status = item.getLiveTime();
                textColor = R.attr.common_black_38_gray_16;
                imageId = R.attr.ic_live_tomorrow;
            }

            statusText.setText(status);
            statusText.setTextColor(ThemeUtil.getThemeAttrColor(textColor));
            liveIcon.setImageResource(ThemeUtil.getThemeAttrResId(imageId));

            // No divider below the last item or the last item of a date
            if (position == getItemCount()-1 || items.get(position+1).getType() == TYPE_HEADER) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }

            List<Teacher> teachers = item.getTeachers();
            loadTeachers(teachers);
        }

        protected void loadTeachers(List<Teacher> teachers) {
            // Holders are recycled, so photos left from an earlier binding are cleared first.
            teacherContainer.removeAllViews();
            // At most three photos; the fourth slot shows a "more" icon
            for(int i = 0; i < teachers.size(); i++) {
                // Example: with 2 teachers, two photos appear. With 6 teachers, slots 0 to 2 get
                // photos and slot 3 gets the more icon. With exactly 4 teachers, the fourth
                // teacher's photo is replaced by the more icon.
                if (i >= 4) break;
                ImageView teacherView = new ImageView(context);
                teacherView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        com.nd.hy.android.hermes.assist.util.DensityUtils.dpToPx(context, 28.0F), com.nd.hy.android.hermes.assist.util.DensityUtils.dpToPx(context, 28.0F));
                // Every slot after the first is spaced 5 dp from the one before it.
                if (i != 0) {
                    params.leftMargin = com.nd.hy.android.hermes.assist.util.DensityUtils.dpToPx(context, 5.0F);
                }
                teacherView.setLayoutParams(params);
                if (i == 3) {
                    teacherView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_more));
                } else {
                    // Each photo is tinted with the theme's translucent overlay colour and then
                    // cropped to a circle. The header icon shows while the photo loads, and both
                    // the source and the transformed images are kept in the disk cache.
                    Glide.with(AppContext.getContext())
                            .load(teachers.get(i).getLogo())
                            .centerCrop()
                            .crossFade()
                            .bitmapTransform(new jp.wasabeef.glide.transformations.ColorFilterTransformation(Glide.get(AppContext.getContext()).getBitmapPool(),
                                    ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)),
                                    new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContext.getContext()).getBitmapPool()))
                            .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_header))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(teacherView);
                }
                teacherContainer.addView(teacherView);
            }
        }
    }
}
