/*
 * Binds recommended courses into a RecyclerView, one card per course, and reports card taps to the
 * listener passed to the constructor. Each bind sets padding by position parity, sizes the cover,
 * its container and its shade to half the screen width in a 3:2 shape, loads the cover with Glide,
 * and fills in the title, prices and enrolment count. The price values decide visibility, colour
 * and a leading currency icon, and the divider shows only on the last two cards. The course list
 * is held by reference, so its contents at bind time decide what is shown.
 */
package com.nd.android.lesson.view.adapter;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

import java.util.List;

/**
 * 精品课程推荐列表的适配器
 */
public class OfficialCourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<CourseRecommended> courses;
    private LayoutInflater inflater;
    private OnCourseClickListener listener;

    public interface OnCourseClickListener {
        void onOfficialCourseClick(CourseRecommended course);
    }

    public OfficialCourseAdapter(Context context, List<CourseRecommended> courses, OnCourseClickListener listener) {
        this.context = context;
        this.courses = courses;
        inflater = LayoutInflater.from(this.context);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_official_course_item, parent, false);
        return new OfficialCourseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OfficialCourseViewHolder viewHolder = (OfficialCourseViewHolder) holder;
        //根据列表的位置，设置不同的padding
        if (position % 2 == 0) {
            viewHolder.layoutRoot.setPadding(
                    0,
                    DensityUtils.dpToPx(context, 4),
                    DensityUtils.dpToPx(context, 4),
                    0);
        } else {
            viewHolder.layoutRoot.setPadding(
                    DensityUtils.dpToPx(context, 4),
                    DensityUtils.dpToPx(context, 4),
                    0,
                    0);
        }
        // The click handler captures the bound position, so a tap reports the course that was at
        // that index when the card was last bound.
        viewHolder.layoutRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onOfficialCourseClick(courses.get(position));
            }
        });
        //设置封面图宽高比为3:2
        int[] screenSize = DeviceUtil.getScreenSize(context);
        // The width is half the screen width and the height two thirds of that; on a
        // 1080-pixel-wide screen this gives 540 by 360.
        setViewSizeByRatio((float) 2 / 3, screenSize[0] / 2, viewHolder.imageContainer);
        setViewSizeByRatio((float) 2 / 3, screenSize[0] / 2, viewHolder.coverImage);
        setViewSizeByRatio((float) 2 / 3, screenSize[0] / 2, viewHolder.imageShade);
        Glide.with(context).load(courses.get(position).getLogoImgUrl())
                .centerCrop()
                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .into(viewHolder.coverImage);
        viewHolder.titleText.setText(courses.get(position).getTitle());
        // Strike-through plus anti-aliasing replace the paint flags on every bind, marking this
        // text as the old price.
        viewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // An original price of "-1" hides the field with INVISIBLE, which keeps its space in the
        // layout; any other value is shown through the format resource.
        if (courses.get(position).getOriginalPrice().equals("-1")) {
            viewHolder.originalPriceText.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.originalPriceText.setVisibility(View.VISIBLE);
            viewHolder.originalPriceText.setText(String.format(context.getString(R.string.original_price_format), courses.get(position).getOriginalPrice()));
        }

        // A discount text equal to the free or sold-out resource string gets the plain course
        // colour and no icon; any other value is shown as a price with the currency icon.
        if (context.getString(R.string.price_free).equals(courses.get(position).getDiscountPrice())
                || context.getString(R.string.has_sold_out).equals(courses.get(position).getDiscountPrice())) {
            viewHolder.discountPriceText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_drawer_course));
            viewHolder.discountPriceText.setCompoundDrawables(null, null, null, null);
        } else {
            viewHolder.discountPriceText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_discount_price));
            Drawable drawable = context.getResources().getDrawable(ThemeUtil.getThemeAttrResId(R.attr.icon_course_price_rmb));
            // setCompoundDrawables draws nothing unless the drawable has bounds, so the icon is
            // first bounded to its minimum size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.discountPriceText.setCompoundDrawables(drawable, null, null, null);
        }
        viewHolder.discountPriceText.setText(courses.get(position).getDiscountPrice());
        // Appending an empty string turns the count into text, so setText takes the string
        // overload and not the resource-id one.
        viewHolder.joinCountText.setText(courses.get(position).getShowEnrolmentCount() + "");
        // The divider is visible on the last two positions and gone everywhere else; with a single
        // course, only position 0 matches the first test.
        if (position == courses.size() - 1) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else if (position == courses.size() - 2) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            viewHolder.divider.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    //按比例设置view的宽高
    public void setViewSizeByRatio(float ratio, int w, View view) {
        if (!(ratio <= 0) && w > 0) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) (w * ratio);
            layoutParams.width = w;
            view.setLayoutParams(layoutParams);
        }
    }

    private class OfficialCourseViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutRoot;
        private ImageView coverImage;
        private TextView titleText;
        private TextView originalPriceText;
        private TextView discountPriceText;
        private TextView joinCountText;
        private View divider;
        private FrameLayout imageContainer;
        private View imageShade;

        public OfficialCourseViewHolder(View view) {
            super(view);
            layoutRoot = (LinearLayout) view.findViewById(R.id.ll_official_root);
            coverImage = (ImageView) view.findViewById(R.id.iv_official);
            titleText = (TextView) view.findViewById(R.id.tv_official_course_title);
            originalPriceText = (TextView) view.findViewById(R.id.tv_original_price);
            discountPriceText = (TextView) view.findViewById(R.id.tv_discounted_price);
            joinCountText = (TextView) view.findViewById(R.id.tv_join_count);
            divider = view.findViewById(R.id.v_official_list_divider);
            imageContainer = (FrameLayout) view.findViewById(R.id.fr_iv_root);
            imageShade = view.findViewById(R.id.v_shade);
        }
    }

}
