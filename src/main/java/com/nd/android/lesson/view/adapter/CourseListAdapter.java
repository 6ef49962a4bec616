/*
 * Builds a course screen as a vertical list of up to four fixed rows: recent live sessions,
 * official courses in a two-column grid, a tag row and a list of other courses. Rows are chosen by
 * position, and each row reads its own list from data by key. Every row hosts a nested
 * RecyclerView with its own adapter. The official-course adapter is built once and then refreshed,
 * while the others are rebuilt on each bind. Flags set by the owner take effect on the next bind,
 * and a load-more tap reaches the owner through OnMoreClickListener.
 */
package com.nd.android.lesson.view.adapter;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.view.activity.AllOtherLessonActivity;
import com.nd.hy.android.hermes.assist.view.layoutmanager.GridDividerDecoration;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.List;

public class CourseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;

    //    主线
    private OfficialCourseAdapter mainAdapter;
    /**
     * The keys read are "RECENT_LIVE_COURSE", "MAIN_COURSE_LIST" and "OHTER_COURSE_LIST", and
     * their values are lists. The map's size sets the row count, but the row shown at each
     * position is fixed by position, not by key order.
     */
    private LinkedHashMap<String, Object> data;

    private OnMoreClickListener moreListener;
    private OtherCourseAdapter.OnOtherCourseClickListener otherCourseListener;
    private OfficialCourseAdapter.OnCourseClickListener courseListener;
    private LiveScheduleAdapter.OnScheduleClickListener scheduleListener;

    /**
     * Kept so the grid divider is added only once; adding it on every bind would stack dividers.
     */
    private GridDividerDecoration itemDecoration = null;
    /**
     * Set only when an official-course holder is bound without a layout manager.
     */
    private GridLayoutManager gridLayoutManager;
    /**
     * A weak reference, so the adapter does not keep that view alive; touches on the live row are
     * forwarded to it.
     */
    private WeakReference<View> touchTarget;

    private boolean loadingMore = false;
    //    第一个margin
    private boolean showFirstMargin = true;

    /**
     * Passed to each LiveScheduleAdapter that bindLiveCourse builds.
     */
    private int maxCount;
    private boolean showMore = false;

    public CourseListAdapter(Context context, LinkedHashMap<String, Object> data, OnMoreClickListener
            moreListener, OtherCourseAdapter.OnOtherCourseClickListener otherCourseListener,
                             OfficialCourseAdapter.OnCourseClickListener courseListener,
                             LiveScheduleAdapter.OnScheduleClickListener scheduleListener) {

        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        this.data = data;

        this.moreListener = moreListener;
        this.otherCourseListener = otherCourseListener;
        this.courseListener = courseListener;
        this.scheduleListener = scheduleListener;
    }

    /**
     * Takes effect the next time the live row is bound; nothing is refreshed here.
     */
    public void setShowFirstMargin(boolean showFirstMargin) {

        this.showFirstMargin = showFirstMargin;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isShowMore() {
        return showMore;
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /**
     * Read only when the official-course row is next bound.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // View types 0 to 3 match the positions that getItemViewType assigns them to.
        switch (viewType) {
            case 0:
                holder = new LiveCourseHolder(inflater.inflate(R.layout.view_live, parent, false));
                break;
            case 1:
                holder = new OfficialCourseHolder(inflater.inflate(R.layout.view_official, parent, false));
                break;
            case 2:
                holder = new OtherCourseTagHolder(inflater.inflate(R.layout.view_other_course_tag, parent, false));
                break;
            case 3:
                holder = new OtherCourseListHolder(inflater.inflate(R.layout.view_other_course_list, parent, false));
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, and any holder not matched above is treated as the tag
        // row.
        if (holder instanceof LiveCourseHolder) {
            bindLiveCourse(holder);

        } else if (holder instanceof OfficialCourseHolder) {
            bindOfficialCourse(holder);
        } else if (holder instanceof OtherCourseListHolder) {
            bindOtherCourseList(holder);
        } else {
            bindOtherCourseTag(holder);
        }
    }

    private void bindOtherCourseTag(RecyclerView.ViewHolder holder) {
        OtherCourseTagHolder otherCourseTagHolder = (OtherCourseTagHolder) holder;
        // The tag row shows only while showMore is set.
        if (isShowMore()) {
            otherCourseTagHolder.tagRoot.setVisibility(View.VISIBLE);
        } else {
            otherCourseTagHolder.tagRoot.setVisibility(View.GONE);
        }
    }

    private void bindOtherCourseList(RecyclerView.ViewHolder holder) {
        OtherCourseListHolder otherCourseHolder = (OtherCourseListHolder) holder;
        // A new layout manager and a new WorkplaceChargeAdapter are made on every bind, so the
        // nested list takes whatever value is under the key at that moment.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayout.VERTICAL);
        List workplaceList = (List) data.get("OHTER_COURSE_LIST");
        WorkplaceChargeAdapter workplaceChargeAdapter = new WorkplaceChargeAdapter(context, workplaceList,
                otherCourseListener);
        // A null or empty list hides the whole row rather than leaving an empty block.
        if (workplaceList != null && workplaceList.size() > 0) {
            otherCourseHolder.rootLayout.setVisibility(View.VISIBLE);
        } else {
            otherCourseHolder.rootLayout.setVisibility(View.GONE);
        }
        otherCourseHolder.courseRecycler.setLayoutManager(linearLayoutManager);
        otherCourseHolder.courseRecycler.setAdapter(workplaceChargeAdapter);
    }

    private void bindOfficialCourse(RecyclerView.ViewHolder holder) {
        OfficialCourseHolder officialCourseHolder = (OfficialCourseHolder) holder;
        // A holder keeps its grid manager across rebinds, and one is made only for a holder that
        // has none.
        if (officialCourseHolder.courseList.getLayoutManager() == null) {
            gridLayoutManager = new GridLayoutManager(context, 2);
            officialCourseHolder.courseList.setLayoutManager(gridLayoutManager);
        }
        List<CourseRecommended> mainCourseRecommendeds = (List<CourseRecommended>) data.get
                ("MAIN_COURSE_LIST");
        // The adapter is created once, from the list present at the first bind. Later binds only
        // call notifyDataSetChanged on it and do not pass in the current value under the key.
        if (mainAdapter == null) {
            mainAdapter = new OfficialCourseAdapter(context, mainCourseRecommendeds, courseListener);
            officialCourseHolder.courseList.setAdapter(mainAdapter);
            officialCourseHolder.courseList.setHasFixedSize(false);
        } else {
            mainAdapter.notifyDataSetChanged();
        }

        //        设置官方/机构
        if (mainCourseRecommendeds != null && mainCourseRecommendeds.size() > 0) {
            officialCourseHolder.titleText.setText(mainCourseRecommendeds.get(0)
                    .getAppTypeName());
            officialCourseHolder.topDivider.setVisibility(View.VISIBLE);
        }
        if (itemDecoration == null) {
            itemDecoration = new GridDividerDecoration(context);
            officialCourseHolder.courseList.addItemDecoration(itemDecoration);
        }

        // loadingMore controls the load-more link. A tap on it is routed to onClick, which calls
        // moreListener.
        if (isLoadingMore()) {
            //            显示加载更多
            officialCourseHolder.loadMoreText.setVisibility
                    (View.VISIBLE);
        } else {
            //            不显示加载更多
            officialCourseHolder.loadMoreText.setVisibility
                    (View.GONE);
        }
        officialCourseHolder.loadMoreText.setOnClickListener(this);
    }

    private void bindLiveCourse(RecyclerView.ViewHolder holder) {
        LiveCourseHolder liveCourseHolder = (LiveCourseHolder) holder;
//        设置条目高度
        int[] screenSize = DeviceUtil.getScreenSize(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        List liveChapters = (List) data.get("RECENT_LIVE_COURSE");
        LiveScheduleAdapter liveScheduleAdapter = new LiveScheduleAdapter(context, liveChapters,
                scheduleListener, getMaxCount());
        // The top view's height is 7/16 of the screen width, less 18dp when there are live
        // sessions. On a 1080-pixel-wide screen that is 472 pixels minus 18dp, or 472 with no
        // sessions.
        if (liveChapters != null && liveChapters.size() > 0) {
            setItemHeight(0.4375f, screenSize[0], liveCourseHolder.topView, 18);
        } else {
            setItemHeight(0.4375f, screenSize[0], liveCourseHolder.topView, 0);
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)
                liveCourseHolder
                .liveRecycler.getLayoutParams();

        // With the first margin, the list has no top margin and the top view shows. Without it,
        // the list gets 8dp of top padding and the top view is hidden.
        if (showFirstMargin) {
            marginLayoutParams.topMargin = 0;
            liveCourseHolder.topView.setVisibility(View.VISIBLE);
        } else {
            liveCourseHolder.liveRecycler.setPadding(0, DensityUtils.dpToPx(context, 8), 0, 0);
            liveCourseHolder.topView.setVisibility(View.GONE);
        }
        liveCourseHolder.liveRecycler.setLayoutParams(marginLayoutParams);
        liveCourseHolder.liveRecycler.setLayoutManager(linearLayoutManager);
        liveCourseHolder.liveRecycler.setItemAnimator(new DefaultItemAnimator());
        liveCourseHolder.liveRecycler.setAdapter(liveScheduleAdapter);
    }

    @Override
    public int getItemCount() {
        // The row count is the number of map entries; getItemViewType assigns a row type only to
        // positions 0 to 3.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to 3 get the type of the same number, and any other position gets -1.
        int type = -1;
        switch (position) {
            case 0:
                type = 0;
                break;
            case 1:
                type = 1;
                break;
            case 2:
                type = 2;
                break;
            case 3:
                type = 3;
                break;
        }
        return type;
    }

    public void setItemHeight(float aspectRatio, int desiredWidth, View itemView, int
            margin) {

        // A non-positive ratio or width leaves the view's height untouched.
        if (aspectRatio <= 0 || desiredWidth <= 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The height is the width times the ratio, truncated to an int, minus the margin converted
        // from dp to pixels.
        layoutParams.height = (int) (desiredWidth * aspectRatio) - DensityUtils.dpToPx(context,
                margin);
        itemView.setLayoutParams(layoutParams);
    }

    /**
     * The live row's touch listener dereferences this reference, so set it before that row can be
     * touched.
     */
    public void setTouchTarget(View touchTarget) {
        this.touchTarget = new WeakReference<View>(touchTarget);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        Intent intent = new Intent(context, AllOtherLessonActivity.class);
        Bundle bundle = new Bundle();

        // Only the all-courses branch starts the intent, carrying the workplace-charge title in a
        // bundle under "ALL_OTHER_COURSE_TITLE_BUNDLE".
        if (vId == R.id.tv_loading_more_course) {
            moreListener.onMoreClick();
        } else if (vId == R.id.tv_loading_all_course) {
            bundle.putString("ALL_OTHER_COURSE_TITLE", context.getResources().getString(R.string
                    .workplace_charge));
            intent.putExtra("ALL_OTHER_COURSE_TITLE_BUNDLE", bundle);
            context.startActivity(intent);
        }
    }

    class LiveCourseHolder extends RecyclerView.ViewHolder {

        RecyclerView liveRecycler;
        View topView;

        public LiveCourseHolder(View itemView) {

            super(itemView);
            liveRecycler = (RecyclerView) itemView.findViewById(R.id.orv_lesson_live);
            topView = itemView.findViewById(R.id.v_top);
            // Every touch on the live row is sent to the touch target while it still exists and is
            // consumed here, so the row itself never handles touches.
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View target = touchTarget.get();
                    if (null != target)
                        target.dispatchTouchEvent(event);
                    return true;
                }
            });
        }
    }

    class OtherCourseListHolder extends RecyclerView.ViewHolder {

        RecyclerView courseRecycler;
        private LinearLayout rootLayout;

        public OtherCourseListHolder(View itemView) {

            super(itemView);
            courseRecycler = (RecyclerView) itemView.findViewById(R.id.rv_workplace_charge);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_other_course_list_root);
        }
    }

    class OtherCourseTagHolder extends RecyclerView.ViewHolder {

        LinearLayout tagRoot;

        public OtherCourseTagHolder(View itemView) {

            super(itemView);
            tagRoot = (LinearLayout) itemView.findViewById(R.id.ll_other_course_tag_root);
        }
    }

    class OfficialCourseHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        RecyclerView courseList;
        TextView loadMoreText;
        View topDivider;

        public OfficialCourseHolder(View itemView) {

            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_official_and_institution);
            courseList = (RecyclerView) itemView.findViewById(R.id.rv_official_course);
            loadMoreText = (TextView) itemView.findViewById(R.id.tv_loading_more_course);
            topDivider = itemView.findViewById(R.id.v_top_divider);
        }
    }

    /**
     * The owner implements this to react to a tap on the load-more link. The adapter never changes
     * loadingMore on its own.
     */
    public interface OnMoreClickListener {
        void onMoreClick();
    }
}
