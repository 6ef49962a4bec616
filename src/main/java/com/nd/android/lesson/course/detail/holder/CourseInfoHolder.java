/*
 * Fills a course detail row from a CourseInfo. bindItemView looks up the row's views once and
 * keeps them in fields, and bindData writes into those fields: title, subtitle, hours, enrolment
 * count, validity, sale status, remaining places and labels. bindData sets visibility explicitly
 * in its branches rather than assuming a default, because the same views are filled again for
 * other data. Labels go to a nested LabelAdapter shown in a four-column grid, and that adapter
 * inflates its items with the holder's context.
 */
package com.nd.android.lesson.course.detail.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.preference.PriceFormatter;
import com.nd.android.lesson.util.ListUtils;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.hy.android.hermes.assist.util.DateTimeUtils;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 课程信息
 */
public class CourseInfoHolder extends BaseViewHolder<CourseInfo> {
    /**
     * Used for string resources and for inflating label items. It is assigned after
     * super(itemView), so anything the superclass constructor runs sees it as null.
     */
    private Context context;

    private TextView titleView;
    private TextView subTitleView;
    private TextView studyHoursView;
    private TextView signCountView;
    private TextView validTimeView;
    private TextView awayFromStopSaleView;
    private TextView remainPlacesView;
    private RecyclerView labelList;
    /**
     * Caption for awayFromStopSaleView. bindData switches it between the start-sale and stop-sale
     * strings, so it also captions the time before sale starts.
     */
    private TextView awayFromStopSaleStrView;
    private RelativeLayout saleStatusLayout;
    private LinearLayout saleStatusContainer;
    private RelativeLayout remainLayout;


    public CourseInfoHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void bindItemView(View itemView) {
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        subTitleView = (TextView) itemView.findViewById(R.id.tv_sub_title);
        studyHoursView = (TextView) itemView.findViewById(R.id.tv_study_hours);
        signCountView = (TextView) itemView.findViewById(R.id.tv_sign_count);
        validTimeView = (TextView) itemView.findViewById(R.id.tv_valid_time);
        awayFromStopSaleView = (TextView) itemView.findViewById(R.id.tv_away_from_stop_sale);
        remainPlacesView = (TextView) itemView.findViewById(R.id.tv_remain_places);
        labelList = (RecyclerView) itemView.findViewById(R.id.rv_label);
        awayFromStopSaleStrView = (TextView) itemView.findViewById(R.id.tv_away_from_stop_sale_str);
        saleStatusLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sale_status);
        saleStatusContainer = (LinearLayout) itemView.findViewById(R.id.ll_sale_status);
        remainLayout = (RelativeLayout) itemView.findViewById(R.id.rl_remain);
    }

    @Override
    public void bindData(CourseInfo course, int position) {
        titleView.setText(course.getTitle());

        // TextUtils.isEmpty treats null and "" alike, so a missing subtitle collapses the view
        // instead of leaving blank space.
        if (TextUtils.isEmpty(course.getSubTitle())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(course.getSubTitle());
        }

        // Hours are inserted into the course_hour format through AppContext rather than the
        // holder's context.
        studyHoursView.setText(AppContext.getFormattedString(R.string.course_hour, course.getHours()));

        signCountView.setText(String.valueOf(course.getShowEnrolmentCount()));



        // Type 2 is a fixed end date: the ISO string is parsed and shown as year-month-day only.
        // Type 3 fills the day count into effective_days_after_buy, and type 1 shows the forever
        // string. Any other type leaves the previous text in place.
        if (course.getValidType() == 2) {
            String endTime = DateTimeUtils.formatDate(IsoDateUtils.parseDate(course.getValidDate()), "yyyy-MM-dd");
            validTimeView.setText(endTime);
        } else if (course.getValidType() == 3) {
            String endTime = String.format(context.getString(R.string.effective_days_after_buy), course.getValidDays());
            validTimeView.setText(endTime);
        } else if (course.getValidType() == 1) {
            validTimeView.setText(R.string.forever);
        }

        // Made visible first so the branches below only need to hide it. Without this, a row
        // hidden for one course would stay hidden for the next.
        saleStatusContainer.setVisibility(View.VISIBLE);

        // Status codes as used here: 0 shows the time until sale starts and 1 hides the whole sale
        // area. Any other code goes through the enrolment check, and only 3 can show the time
        // until sale stops.
        SaleStatus priceInfo = PriceFormatter.getSaleStatus(course.getPriceStrategy());
        if (priceInfo.getStatus() == 0) {
            saleStatusLayout.setVisibility(View.VISIBLE);
            awayFromStopSaleStrView.setText(context.getString(R.string.away_from_start_sale));
            awayFromStopSaleView.setText(priceInfo.getText());
        } else if (priceInfo.getStatus() != 1) {
            // 有限人数，报名人数未满且剩余人数小于100,可以售卖
            if (course.getEnrolmentCount() < course.getEnrolmentCountLimit() && course.getRemainPlace() < 100) {
                // Reached only when enrolment is under the limit and fewer than 100 places remain.
                // For example, 40 enrolled of 50 with 10 left and status 3 shows the stop-sale
                // caption and countdown. The same counts with status 2 keep the container but hide
                // this row. With 50 of 50 enrolled, the outer else hides the whole container.
                if (priceInfo.getStatus() == 3) {
                    saleStatusLayout.setVisibility(View.VISIBLE);
                    awayFromStopSaleStrView.setText(context.getString(R.string.away_from_stop_sale));
                    awayFromStopSaleView.setText(priceInfo.getText());
                } else {
                    saleStatusLayout.setVisibility(View.GONE);
                }
            } else {
                saleStatusContainer.setVisibility(View.GONE);
            }
        } else {
            saleStatusContainer.setVisibility(View.GONE);
        }

        // Independent of sale status. For example, 37 remaining shows the person_x string with 37,
        // while 100 or more hides the row.
        if (course.getRemainPlace() < 100) {
            remainLayout.setVisibility(View.VISIBLE);
            remainPlacesView.setText(String.format(context.getString(R.string.person_x), course.getRemainPlace()));
        } else {
            remainLayout.setVisibility(View.GONE);
        }

        // Built fresh on each bind. The live-course label comes first when liveType is 1, then the
        // comma-separated custom labels in their given order.
        List<String> labels = new ArrayList<>();
        if (course.getLiveType() == 1) {
            labels.add(context.getString(R.string.live_course));
        }
        if (!TextUtils.isEmpty(course.getLabels())) {
            // Items are not trimmed, so "a, b" yields "a" and " b". An inner empty item such as
            // "a,,b" gives an empty label, while split drops trailing empty items.
            List<String> customLabels = Arrays.asList(course.getLabels().split(","));
            labels.addAll(customLabels);
        }

        if (labels.isEmpty()) {
            labelList.setVisibility(View.GONE);
        } else {
            labelList.setVisibility(View.VISIBLE);
            // A new four-column layout manager and adapter are set on every bind, replacing any
            // from a previous course.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
            labelList.setLayoutManager(gridLayoutManager);
            labelList.setAdapter(new LabelAdapter(labels));
        }
    }

    /**
     * 标签列表适配器
     */
    class LabelAdapter extends RecyclerView.Adapter<LabelAdapter.LabelHolder> {

        /**
         * The adapter's own list, filled in the constructor. getItemCount guards against null and
         * reports zero in that case.
         */
        private List<String> labels;

        public LabelAdapter(List<String> labels) {
            this.labels = ListUtils.copyList(labels);
        }

        @Override
        public LabelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(LabelHolder holder, int position) {
            bindItem(holder, position);
        }

        public LabelHolder createItemView(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_custom_label, parent, false);
            LabelHolder labelHolder = new LabelHolder(contentView);
            return labelHolder;
        }

        public void bindItem(LabelHolder holder, int position) {
            // The RecyclerView only asks for positions below getItemCount, so the position indexes
            // labels directly.
            holder.bindData(labels.get(position), position);
        }

        @Override
        public int getItemCount() {
            return labels == null ? 0 : labels.size();
        }

        /**
         * 标签Holder
         */
        class LabelHolder extends BaseViewHolder<String> {

            private TextView labelView;

            public LabelHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindItemView(View itemView) {
                labelView = (TextView) itemView.findViewById(R.id.tv_name);
            }

            @Override
            public void bindData(String label, int position) {
                labelView.setText(label);
            }
        }
    }
}
