/*
 * Shows a row of up to six teacher avatars for a course and turns a tap on its header into an
 * EventBus post. bindData trims the incoming list and stores it in the teachers field. The inner
 * TeacherAdapter reads that field for both count and binding. When more than five teachers remain
 * after trimming, the sixth slot becomes a placeholder that TeacherAvatarHolder draws as a "more"
 * icon. Real avatars load through Glide with blur and colour-filter transformations.
 */
package com.nd.android.lesson.course.detail.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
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
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.model.Teacher;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程讲师信息
 */
public class TeacherHolder extends BaseViewHolder<List<Teacher>> {
    private Context context;

    private RelativeLayout headerLayout;
    private RecyclerView teacherRecyclerView;
    private View dividerView;

    /**
     * Shared with TeacherAdapter and replaced on every bind. It is the caller's own list when that
     * list has five or fewer entries, and a new list otherwise.
     */
    private List<Teacher> teachers;

    public TeacherHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    @Override
    protected void bindItemView(View itemView) {
        headerLayout = (RelativeLayout) itemView.findViewById(R.id.tl_teacher_header);
        teacherRecyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        dividerView = itemView.findViewById(R.id.line3);

        // Attached once here rather than in bindData. It posts only the event name string, with no
        // course or teacher data.
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.post("CHANGE_TAB_TO_TEACHER");
            }
        });
    }

    @Override
    public void bindData(List<Teacher> teachers, int position) {
        // Trace: 3 teachers stay as given. 6 or 8 teachers are first cut to 6, then to 5 plus a
        // blank Teacher below. So any input of six or more shows five real teachers followed by
        // the "more" slot.
        if (teachers.size() <= 6) {
            this.teachers = teachers;
        } else {
            this.teachers = teachers.subList(0, 6);
        }

        if (this.teachers == null || this.teachers.isEmpty()) {
            teacherRecyclerView.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        } else {
            if (this.teachers.size() > 5) {
                // Copying into a new ArrayList is required before add, because subList is a view
                // and adding to it would write into the caller's list.
                this.teachers = new ArrayList<Teacher>(this.teachers.subList(0, 5));
                // The blank Teacher at index 5 is the placeholder. TeacherAvatarHolder recognises
                // it by position, not by content.
                this.teachers.add(new Teacher());
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            teacherRecyclerView.setLayoutManager(layoutManager);
            // Each bind sets a new adapter, which reads the teachers field just assigned above.
            teacherRecyclerView.setAdapter(new TeacherAdapter());
            teacherRecyclerView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 老师头像适配器
     */
    class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherAvatarHolder> {

        @Override
        public TeacherAvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(TeacherAvatarHolder holder, int position) {
            bindItem(holder, position);
        }

        public TeacherAvatarHolder createItemView(ViewGroup parent, int viewType) {
            View contentView = LayoutInflater.from(context)
                    .inflate(R.layout.list_item_teacher_avatar, parent, false);
            TeacherAvatarHolder teacherAvatarHolder = new TeacherAvatarHolder(contentView);
            return teacherAvatarHolder;
        }

        public void bindItem(TeacherAvatarHolder holder, int position) {
            holder.bindData(teachers.get(position), position);
        }

        @Override
        public int getItemCount() {
            return teachers == null ? 0 : teachers.size();
        }

        /**
         * 老师头像Holder
         */
        class TeacherAvatarHolder extends BaseViewHolder<Teacher> {
            private ImageView avatarView;
            private TextView nameView;

            public TeacherAvatarHolder(View itemView) {
                super(itemView);
            }

            @Override
            protected void bindItemView(View itemView) {
                avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
            }

            @Override
            public void bindData(Teacher teacher, int position) {
                // Position 5 only occurs when the placeholder was appended, since a list of five
                // or fewer ends at index 4.
                if (position == 5) {
                    avatarView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_more));
                } else {
                    int defaultTeacherAvatar = ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_header);
                    // The logo is blurred, then tinted with a theme colour. The themed default
                    // avatar shows while loading, and both the source and transformed images are
                    // disk-cached.
                    Glide.with(context)
                            .load(teacher.getLogo())
                            .bitmapTransform(new BlurTransformation(context, Glide.get(context).getBitmapPool()),
                                    new ColorFilterTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool(),
                                    ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)))
                            .placeholder(defaultTeacherAvatar)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(avatarView);
                }
                // Also runs for the placeholder, so the "more" slot shows whatever name a blank
                // Teacher carries.
                nameView.setText(teacher.getName());
            }
        }
    }

}
