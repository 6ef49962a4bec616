/*
 * Shows a list of teacher cards, each with a circular tinted avatar, a name and an introduction.
 * The adapter has one view type, so every row inflates teacher_info_item and is bound by
 * TeacherViewHolder from the Teacher at that position.
 */
package com.nd.android.lesson.course.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.util.ListUtils;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class TeacherAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Teacher> teachers = new ArrayList<Teacher>();

    public TeacherAdapter(Context context, List<Teacher> teachers) {
        this.teachers = ListUtils.copyList(teachers);
        this.context = context;
    }

    @Override
    public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.teacher_info_item, parent, false);
        return new TeacherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TeacherViewHolder) holder).bindData(teachers.get(position), position);
    }

    @Override
    public int getItemCount() {
        return teachers == null ? 0 : teachers.size();
    }

    class TeacherViewHolder extends BaseViewHolder<Teacher> {

        private ImageView headerView;
        private TextView nameView;
        private TextView introView;
        private View divider;

        public TeacherViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindItemView(View view) {
            headerView = (ImageView) view.findViewById(R.id.iv_teacher_header);
            nameView = (TextView) view.findViewById(R.id.tv_techer_name);
            introView = (TextView) view.findViewById(R.id.tv_techer_info);
            divider = view.findViewById(R.id.line);
        }

        @Override
        public void bindData(Teacher data, int position) {
            // Row 0 hides its divider; other positions do not change the divider's visibility
            // here.
            if (position == 0) {
                divider.setVisibility(View.GONE);
            }

            // Loads the logo through the application context, so the request follows the
            // application lifecycle rather than an activity's. Center crop fills the view, and the
            // themed placeholder shows until the image arrives. The two bitmap transformations run
            // in order: first a themed colour filter, then a circle crop. DiskCacheStrategy.ALL
            // caches both the downloaded source and the transformed result, so later binds can
            // skip the network and the transformations.
            Glide.with(AppContext.getContext())
                    .load(data.getLogo())
                    .centerCrop()
                    .crossFade()
                    .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_header))
                    .bitmapTransform(new ColorFilterTransformation(Glide.get(AppContext.getContext()).getBitmapPool(), ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)),
                            new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContext.getContext()).getBitmapPool()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).into(headerView);

            nameView.setText(data.getName());
            introView.setText(data.getIntroduce());
        }
    }

}
