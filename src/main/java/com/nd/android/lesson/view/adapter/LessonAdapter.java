/*
 * Binds one RecyclerView row per enrolled course, showing its cover, title, a status line with
 * progress, a live indicator and offline markers. onBindViewHolder picks the status layout from
 * whether the course has live info and a last-viewed record, then wires the row click to the
 * listener. Two flags, editMode and canDownload, are read at bind time to toggle the offline
 * shadow and the resource count.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.ErrowAreaView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 课程学习列表的adapter
 */
public class LessonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context; // 上下文
    private List<EnrolmentsCourse> courses; // 课程数据
    private LayoutInflater inflater; // 布局填充器
    private OnLessonClickListener listener; // 点击事件
    /**
     * When true, rows show their resource count and the offline shadow is hidden.
     */
    private boolean editMode;
    /**
     * The constructor sets this to true only when no network is connected. Together with a course
     * lacking offline resources and edit mode being off, it makes the shadow appear over the row.
     */
    private boolean canDownload;

    /**
     * The flag is read only in onBindViewHolder, so rows already on screen keep their look until
     * the caller rebinds them, for example with notifyDataSetChanged.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Like setEditMode, this affects only rows bound after the call.
     */
    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public LessonAdapter(Context context, List<EnrolmentsCourse> courses, OnLessonClickListener listener) {
        this.context = context;
        this.courses = courses;
        this.listener = listener;
        inflater = LayoutInflater.from(this.context);
        canDownload = !AppUtils.isNetworkConnected(context) ;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one view type and one layout. Inflating against the parent with false
        // gives correct layout params without attaching the view.
        return new LessonViewHolder(inflater.inflate(R.layout.list_lesson_item,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LessonViewHolder lessonHolder = (LessonViewHolder) holder;
        // 数据计算与填充
        if(courses.get(position).getCourseLive() == null && courses.get(position).getUserLastView() == null){
            lessonHolder.liveLayout.setVisibility(View.GONE);
            lessonHolder.lastLearnLayout.setVisibility(View.VISIBLE);
            lessonHolder.statusText.setText(context.getResources().getString(R.string.start_study));
            lessonHolder.progressView.setValues(0, 100, 0, 100);
            lessonHolder.percentText.setText("0%");
        }else if(courses.get(position).getCourseLive() == null && courses.get(position).getUserLastView() != null){
            lessonHolder.liveLayout.setVisibility(View.GONE);
            lessonHolder.lastLearnLayout.setVisibility(View.VISIBLE);
            lessonHolder.statusText.setText(context.getResources().getString(R.string.last_study_to) + courses.get(position).getUserLastView().getResTitle());
            lessonHolder.progressView.setValues(courses.get(position).getUserLastView().getCoursePercent(), 100 - courses.get(position).getUserLastView().getCoursePercent(), 0, 100);
            lessonHolder.percentText.setText(courses.get(position).getUserLastView().getCoursePercent() + "%");
        }else if(courses.get(position).getCourseLive() != null && courses.get(position).getUserLastView() == null){
            // A live text containing the "living" string switches to the live layout and starts
            // the frame animation. The isRunning check avoids restarting it on each rebind.
            if(courses.get(position).getCourseLive().contains(context.getResources().getString(R.string.living))){
                lessonHolder.liveLayout.setVisibility(View.VISIBLE);
                lessonHolder.lastLearnLayout.setVisibility(View.GONE);
                lessonHolder.statusText.setText(context.getResources().getString(R.string.living));
                if(!lessonHolder.liveAnimation.isRunning()){
                    lessonHolder.liveAnimation.start();
                }
            }else if(courses.get(position).getCourseLive().contains(context.getResources().getString(R.string.today_live))){
                lessonHolder.liveLayout.setVisibility(View.GONE);
                lessonHolder.lastLearnLayout.setVisibility(View.VISIBLE);
                lessonHolder.statusText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
                lessonHolder.statusText.setText(courses.get(position).getCourseLive());
                lessonHolder.percentText.setText("0%");
            }else{
                lessonHolder.liveLayout.setVisibility(View.GONE);
                lessonHolder.lastLearnLayout.setVisibility(View.VISIBLE);
                lessonHolder.statusText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                lessonHolder.statusText.setText(context.getResources().getString(R.string.start_study));
                lessonHolder.percentText.setText("0%");
            }
            lessonHolder.progressView.setValues(0, 100, 0, 100);
            lessonHolder.completePercentText.setText("0%");
        }else if(courses.get(position).getCourseLive().contains(context.getResources().getString(R.string.living))){
            lessonHolder.liveLayout.setVisibility(View.VISIBLE);
            lessonHolder.lastLearnLayout.setVisibility(View.GONE);
            lessonHolder.completePercentText.setText(courses.get(position).getUserLastView().getCoursePercent() + "%");
            lessonHolder.statusText.setText(context.getResources().getString(R.string.living));
            lessonHolder.progressView.setValues(courses.get(position).getUserLastView().getCoursePercent(), 100 - courses.get(position).getUserLastView().getCoursePercent(), 0, 100);
            if(!lessonHolder.liveAnimation.isRunning()){
                lessonHolder.liveAnimation.start();
            }
        }else if(courses.get(position).getCourseLive().contains(context.getResources().getString(R.string.today_live))){
            lessonHolder.liveLayout.setVisibility(View.GONE);
            lessonHolder.lastLearnLayout.setVisibility(View.VISIBLE);
            lessonHolder.statusText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
            lessonHolder.statusText.setText(courses.get(position).getCourseLive());
            lessonHolder.progressView.setValues(courses.get(position).getUserLastView().getCoursePercent(), 100 - courses.get(position).getUserLastView().getCoursePercent(), 0, 100);
            lessonHolder.percentText.setText(courses.get(position).getUserLastView().getCoursePercent() + "%");
        }else{
            lessonHolder.liveLayout.setVisibility(View.GONE);
            lessonHolder.lastLearnLayout.setVisibility(View.VISIBLE);
            lessonHolder.statusText.setText(context.getResources().getString(R.string.last_study_to) + courses.get(position).getUserLastView().getResTitle());
            lessonHolder.progressView.setValues(courses.get(position).getUserLastView().getCoursePercent(), 100 - courses.get(position).getUserLastView().getCoursePercent(), 0, 100);
            lessonHolder.percentText.setText(courses.get(position).getUserLastView().getCoursePercent() + "%");
        }
        // 点击事件处理
        lessonHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLessonClick(courses.get(position));
            }
        });
        // 图片加载
        Glide.with(context)
                .load(courses.get(position).getCourseCoverUrl())
                .centerCrop()
                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 5, 0))
                .into(lessonHolder.iconView);
        lessonHolder.nameText.setText(courses.get(position).getCourseTitle());
        // The shadow shows only when all three conditions hold, for example a course without
        // offline resources, no network at construction, and edit mode off.
        if(!courses.get(position).isHasOffLineCourseResource()
                && canDownload && !editMode){
            lessonHolder.offlineShadow.setVisibility(View.VISIBLE);
        } else {
            lessonHolder.offlineShadow.setVisibility(View.GONE);
        }
        if (editMode){
            lessonHolder.resCountText.setVisibility(View.VISIBLE);
            lessonHolder.resCountText.setText(String.valueOf(courses.get(position).getResCount()));
        } else {
            lessonHolder.resCountText.setVisibility(View.GONE);
        }
    }



    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Holds the views of one course row, looked up once when the holder is created.
     */
    private class LessonViewHolder extends  RecyclerView.ViewHolder{
        private RelativeLayout rootLayout;
        private RelativeLayout lastLearnLayout;
        private RelativeLayout liveLayout;
        private ImageView iconView;
        private TextView nameText;
        private TextView statusText;
        private TextView percentText;
        private ErrowAreaView progressView;
        private ImageView liveIcon;
        private AnimationDrawable liveAnimation;
        private TextView completePercentText;
        private View offlineShadow;
        private TextView resCountText;

        public LessonViewHolder(View view){
            super(view);
            rootLayout = (RelativeLayout) view.findViewById(R.id.rl_root);
            lastLearnLayout = (RelativeLayout) view.findViewById(R.id.rl_last_learn_root);
            liveLayout = (RelativeLayout) view.findViewById(R.id.rl_live_root);
            iconView = (ImageView) view.findViewById(R.id.iv_lesson_icon);
            nameText = (TextView) view.findViewById(R.id.tv_lesson_name);
            statusText = (TextView) view.findViewById(R.id.tv_lesson_learn_status);
            percentText = (TextView) view.findViewById(R.id.tv_lesson_completed_percent);
            progressView = (ErrowAreaView) view.findViewById(R.id.eav);
            liveIcon = (ImageView) view.findViewById(R.id.iv_animation_live);
            // The live icon's drawable must be an AnimationDrawable, or this cast fails when the
            // holder is created.
            liveAnimation = (AnimationDrawable)liveIcon.getDrawable();
            completePercentText = (TextView) view.findViewById(R.id.tv_complete_percent);
            offlineShadow = view.findViewById(R.id.view_off_line_shadow);
            resCountText = (TextView) view.findViewById(R.id.tv_off_line_course_res_count);
        }
    }

    /**
     * Implemented by the host screen and called on each row tap with that row's course.
     */
    public interface OnLessonClickListener{
        void onLessonClick(EnrolmentsCourse data);
    }
}
