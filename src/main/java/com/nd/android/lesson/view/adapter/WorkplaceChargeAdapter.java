/*
 * Lists course categories vertically; each row holds a title, a horizontal list of that category's
 * courses and a link that shows all of them. Each bind builds a fresh horizontal layout manager
 * and a new OtherCourseAdapter from the category's items, so a row shows at most five courses and
 * passes taps to the shared listener. The see-all link opens AllOtherLessonActivity with the
 * category's name and type.
 */
package com.nd.android.lesson.view.adapter;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.SpecialCourses;
import com.nd.android.lesson.view.activity.AllOtherLessonActivity;
import com.nd.hy.android.hermes.assist.view.layoutmanager.CustomLinearLayoutManager;
import com.nd.hy.android.hermes.assist.view.layoutmanager.SpaceItemDecoration;

import java.util.List;

/**
 * 按分类展示其它课程的适配器，每个分类内为横向课程列表
 */
public class WorkplaceChargeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<SpecialCourses> groups;
    private LayoutInflater inflater;
    private OtherCourseAdapter.OnOtherCourseClickListener listener;

    public WorkplaceChargeAdapter(Context context, List<SpecialCourses> groups, OtherCourseAdapter.OnOtherCourseClickListener listener) {
        this.context = context;
        this.groups = groups;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.view_other_course_workplace_charge, parent, false);
        return new WorkplaceChargeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        WorkplaceChargeViewHolder viewHolder = (WorkplaceChargeViewHolder) holder;
        // A new layout manager and child adapter are made on every bind, replacing whatever a
        // reused row held before.
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        layoutManager.setOrientation(CustomLinearLayoutManager.HORIZONTAL);
        OtherCourseAdapter workplaceAdapter = new OtherCourseAdapter(context, groups.get(position).getItems(), listener);
        viewHolder.titleText.setText(groups.get(position).getAppTypeName());
        viewHolder.coursesList.setLayoutManager(layoutManager);
        viewHolder.coursesList.setAdapter(workplaceAdapter);
        // Only the last category hides its divider here.
        if (position == groups.size() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        }
        // The click handler reads the category at the position captured at bind time.
        viewHolder.loadAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAllOtherLesson(groups.get(position).getAppTypeName(), groups.get(position).getAppType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    /**
     * 进入全部其它课页面
     *
     * @param titleName 标题
     * @param appType   appType 类型
     */
    private void openAllOtherLesson(String titleName, int appType) {
        // The title and type go into a nested Bundle stored under a single extra key, so the
        // receiving activity has to read that bundle first and then the two keys inside it.
        Intent intent = new Intent(context, AllOtherLessonActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("ALL_OTHER_COURSE_TITLE", titleName);
        bundle.putInt("APP_TYPE", appType);
        intent.putExtra("ALL_OTHER_COURSE_TITLE_BUNDLE", bundle);
        context.startActivity(intent);
    }

    class WorkplaceChargeViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView loadAllText;
        RecyclerView coursesList;
        View divider;

        public WorkplaceChargeViewHolder(View view) {
            super(view);
            titleText = (TextView) view.findViewById(R.id.tv_course_title);
            loadAllText = (TextView) view.findViewById(R.id.tv_loading_all_course);
            coursesList = (RecyclerView) view.findViewById(R.id.rv_workplace_charge);
            // The 8dp spacing decoration is added once per row view, so rebinding does not stack it.
            coursesList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(context, 8)));
            divider = view.findViewById(R.id.v_list_divider);
        }

    }
}
