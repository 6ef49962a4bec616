/*
 * Lists live course schedules, first showing at most four plus a load-more row when more exist.
 * items is the mixed display list of LiveCourseSchedules entries and an optional marker string.
 * The type of each entry drives getItemViewType and which holder is created. Tapping the load-more
 * row removes the marker, appends the remaining schedules and notifies the range changes. Schedule
 * rows get card backgrounds by position and hide a date that equals the previous row's.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context; // 上下文
    private List<LiveCourseSchedules> schedules; // 所有直播
    /**
     * Count passed in by the caller, used only to decide whether the load-more row appears.
     */
    private int totalCount; // 总直播数量
    private List<Object> items = new ArrayList<>(); // 显示列表
    private LayoutInflater inflater; // 布局填充
    private OnScheduleClickListener listener; // 点击事件

    public LiveScheduleAdapter(Context context, List<LiveCourseSchedules> schedules, OnScheduleClickListener listener, int totalCount) {
        this.context = context;
        this.schedules = schedules;
        // Returning here leaves totalCount, inflater and listener unset. items stays empty, so no
        // row is ever created that would need them.
        if (schedules == null || schedules.size() <= 0){
            return;
        }
        this.totalCount = totalCount;
        List<Object> data = new ArrayList<>();
        // 如果直播数量大于4，则显示前四个，并在总数大于4时增加加载更多的按钮，反之直接展现全部直播数据
        if (schedules.size() > 4) {
            data.addAll(schedules.subList(0, 4));
            if(getTotalCount() > 4){
                // The marker string is the only non-schedule item and is always last.
                data.add("PULL_DOWN_LOAD_MORE_BUTTON");
            }
        } else {
            data.addAll(schedules);
        }
        this.items = data;

        this.inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    public int getTotalCount(){
        return totalCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 根据不同的viewType，创建不同的viewHolder
        return viewType == 0 ? new ScheduleViewHolder(inflater.inflate(R.layout.list_lesson_live_item, parent, false))
                : (viewType == 1 ? new LoadMoreViewHolder(inflater.inflate(R.layout.list_lesson_live_load_more_item, parent, false)) : null);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The load-more row needs no binding, because its click is wired once in its holder.
        if (holder instanceof ScheduleViewHolder) {
            bindItem(holder, position);
        }
    }

    private void bindItem(RecyclerView.ViewHolder holder, final int position) {
        ScheduleViewHolder scheduleHolder = (ScheduleViewHolder) holder;
        scheduleHolder.nameText.setText("" + ((LiveCourseSchedules) items.get(position)).getTitle());
        scheduleHolder.dateText.setText(((LiveCourseSchedules) items.get(position)).getLiveDate());
        updateItemBackground(scheduleHolder, position);
        // The date badge background depends on whether the date text equals the localized "today"
        // string.
        if (context.getString(R.string.today).equals(((LiveCourseSchedules) items.get(position)).getLiveDate())) {
            scheduleHolder.dateText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_today));
        } else {
            scheduleHolder.dateText.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.bg_other_day));
        }
        // 当前直播的日期与上一个直播日期相同，隐藏日期。反之显示日期
        if(position != 0
                && ((LiveCourseSchedules)items.get(position - 1)).getLiveDate().equals(((LiveCourseSchedules)items.get(position)).getLiveDate())){
            scheduleHolder.dateText.setVisibility(View.INVISIBLE);
        } else {
            scheduleHolder.dateText.setVisibility(View.VISIBLE);
        }
        // 显示直播状态
        if(((LiveCourseSchedules)items.get(position)).getCurrentInfo().contains(context.getResources().getString(R.string.living))){
            scheduleHolder.timeText.setText(context.getResources().getString(R.string.living));
            scheduleHolder.timeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
        }else{
            scheduleHolder.timeText.setText(((LiveCourseSchedules)items.get(position)).getLiveTime());
            scheduleHolder.timeText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
        }

        scheduleHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onScheduleClick((LiveCourseSchedules)items.get(position));
            }
        });
    }

    /**
     * Picks a card segment by position. A single row gets the full card with top and bottom
     * spacers, the first row gets the upper piece, the last row gets the lower piece, and the rest
     * get the middle. When the marker is present it holds the last position, so the fourth
     * schedule gets a middle piece.
     */
    private void updateItemBackground(ScheduleViewHolder scheduleHolder, int position) {
        if(items == null || items.size() == 0){
            return;
        }
        if(items.size() == 1){
            scheduleHolder.topLayout.setVisibility(View.VISIBLE);
            scheduleHolder.rootLayout.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.cart_full_bg_selector));
            scheduleHolder.bottomLayout.setVisibility(View.VISIBLE);
        }else if(position == 0){
            scheduleHolder.topLayout.setVisibility(View.VISIBLE);
            scheduleHolder.rootLayout.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.cart_above_bg_selector));
        }else if(position == items.size() - 1){
            scheduleHolder.rootLayout.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.cart_below_bg_selector));
            scheduleHolder.bottomLayout.setVisibility(View.VISIBLE);
        }else{
            scheduleHolder.rootLayout.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.cart_middle_bg_selector));
        }
    }

    /**
     * 加载更多的点击处理
     */
    private void loadMoreItems(){
        // 移除加载更多按钮，并更新UI
        items.remove("PULL_DOWN_LOAD_MORE_BUTTON");
        // After removal the size equals the marker's former index. For 4 schedules plus the
        // marker, removal leaves size 4, so removal is notified at position 4.
        notifyItemRemoved(items.size());
        // 剩余未展示的数据显示出来，并更新UI
        int start = items.size();
        // Appends the schedules not yet shown. With 7 schedules and 4 shown, 3 are inserted
        // starting at position 4. This relies on items holding exactly the first schedules, in
        // order.
        items.addAll(schedules.subList(items.size(), schedules.size()));
        int itemCount = items.size() - start;
        notifyItemRangeInserted(start, itemCount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) instanceof LiveCourseSchedules)? 0 : 1;
    }

    private class ScheduleViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout topLayout;
        private RelativeLayout rootLayout;
        private RelativeLayout bottomLayout;
        private TextView dateText;
        private TextView timeText;
        private TextView nameText;
        public ScheduleViewHolder(View view) {
            super(view);
            topLayout = (RelativeLayout) view.findViewById(R.id.rl_top);
            rootLayout = (RelativeLayout) view.findViewById(R.id.fl_list_course_live_item_root);
            bottomLayout = (RelativeLayout) view.findViewById(R.id.rl_bottom);
            dateText = (TextView) view.findViewById(R.id.tv_data);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout loadMoreLayout;

        public LoadMoreViewHolder(View view) {
            super(view);
            loadMoreLayout = (RelativeLayout) view.findViewById(R.id.rl_recent_live_pull_down_load_more);
            // Wired once when the holder is created, since this row is never rebound.
            loadMoreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadMoreItems();
                }
            });
        }
    }

    /**
     * 直播的点击事件接口
     */
    public interface OnScheduleClickListener{
        void onScheduleClick(LiveCourseSchedules schedules);
    }
}
