/*
 * Shows up to five courses of one category in a horizontal RecyclerView, each card a rounded cover
 * image over a title, and reports taps to the given listener. The cover, its shade and the title
 * share one width derived from the screen width, so every card in the row is the same width.
 */
package com.nd.android.lesson.view.adapter;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 更多课程的课程列表的横向适配器
 */
public class OtherCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CourseRecommended> courses;
    private LayoutInflater inflater;
    private OnOtherCourseClickListener listener;

    public interface OnOtherCourseClickListener {
        void onCourseClick(CourseRecommended course);
    }

    public OtherCourseAdapter(Context context, List<CourseRecommended> courses, OnOtherCourseClickListener listener) {
        this.context = context;
        // Lists longer than five are cut to the first five with subList, which is a view backed by
        // the caller's list and not a copy; shorter lists and null are stored as given.
        if (courses != null && courses.size() > 5) {
            this.courses = courses.subList(0, 5);
        } else {
            this.courses = courses;
        }
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OtherCourseViewHolder(inflater.inflate(R.layout.list_other_course_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OtherCourseViewHolder viewHolder = (OtherCourseViewHolder) holder;
        // Only the first card gets 16dp of left padding, which sets the row's starting inset.
        if (position == 0) {
            viewHolder.layoutRoot.setPadding(DensityUtils.dpToPx(context, 16), 0, 0, 0);
        }
        int[] screenSize = DeviceUtil.getScreenSize(context);
        // The width is 40% of the screen width less 32dp, and the height is two thirds of that; at
        // 1080 pixels and 3 px per dp this is (1080 - 96) * 0.4 = 393 wide and 262 high.
        setViewSizeByRatio(2f / 3f, (int) ((screenSize[0]-DensityUtils.dpToPx(context, 32))*0.4), viewHolder.coverImage);
        setViewSizeByRatio(2f / 3f, (int) ((screenSize[0]-DensityUtils.dpToPx(context, 32))*0.4), viewHolder.shade);
        viewHolder.titleText.setWidth((int) ((screenSize[0]-DensityUtils.dpToPx(context, 32))*0.4));// 设置等宽
        // The cover is center-cropped and its corners rounded with radius 5 and no margin, with
        // Glide's shared bitmap pool passed to the transformation.
        Glide.with(context)
                .load(courses.get(position).getLogoImgUrl())
                .centerCrop()
                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 5, 0))
                .into(viewHolder.coverImage);
        // Appending "" turns a missing title into the text "null" instead of passing null to
        // setText.
        viewHolder.titleText.setText(courses.get(position).getTitle() + "");
        viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured at bind time to pick the course from the list, which
                // may have been cut to five.
                listener.onCourseClick(courses.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    /**
     * Height is w times ratio, truncated to int, and nothing changes unless both ratio and w are
     * positive.
     */
    public void setViewSizeByRatio(float ratio, int w, View view) {
        if (!(ratio <= 0) && w > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) (w * ratio);
            layoutParams.width = w;
            view.setLayoutParams(layoutParams);
        }
    }

    class OtherCourseViewHolder extends RecyclerView.ViewHolder {

       private LinearLayout layoutRoot;
       private ImageView coverImage;
       private TextView titleText;
       private View shade;

        public OtherCourseViewHolder(View view) {
            super(view);
            layoutRoot = (LinearLayout) view.findViewById(R.id.ll_other_course_root);
            coverImage = (ImageView) view.findViewById(R.id.iv_other_course_img);
            titleText = (TextView) view.findViewById(R.id.tv_other_course_title);
            shade = view.findViewById(R.id.v_shade_above_img);
        }
    }
}
