/*
 * Shows recommended courses in a RecyclerView with a single row layout: title, subtitle, labels,
 * sale status, price and up to four teacher avatars. The adapter keeps its list from setCourses
 * and hands each position to CourseViewHolder.bindData, which binds labels, sale status, price and
 * teachers in that order. Sale status and price share state through salePriceView's enabled flag:
 * bindSaleStatus sets it and bindPrice reads it to pick colours. The click listener must be set
 * before rows are created, because each holder registers its click handler only in its
 * constructor.
 */
package com.nd.android.lesson.course.classroom;

import com.nd.hy.android.hermes.assist.util.DensityUtils;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gensee.utils.StringUtil;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.mine.OnCourseClickListener;
import com.nd.android.lesson.course.preference.PriceFormatter;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.android.lesson.model.Teacher;
import com.nd.android.lesson.util.ListUtils;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

public class RecommendedCourseAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<CourseRecommended> courses;
    private Context context;
    /**
     * Checked when each holder is constructed: holders built while this is null get no click
     * handler. Existing handlers read the field at click time, so replacing the listener later
     * still reaches them.
     */
    private OnCourseClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder comes from createCourseViewHolder, so the cast holds; viewType is not used.
        bindCourseViewHolder((CourseViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }

    public void setItemClickListener(OnCourseClickListener listener) {
        itemClickListener = listener;
    }

    public RecommendedCourseAdapter(Context context, List<CourseRecommended> courses) {
        setCourses(courses);
        this.context = context;
    }

    public void setCourses(List<CourseRecommended> courses) {
        this.courses = ListUtils.copyList(courses);
        // Tells an attached RecyclerView to rebind all rows from the new list.
        notifyDataSetChanged();
    }

    public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_lesson, parent, false);
        return new CourseViewHolder(view);
    }

    public void bindCourseViewHolder(CourseViewHolder holder, int position) {
        holder.bindData(courses.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return courses == null ? 0 : courses.size();
    }

    class CourseViewHolder extends BaseViewHolder<CourseRecommended> {

        private TextView titleView;
        private TextView subtitleView;
        private LinearLayout labelLayout;
        private TextView liveLabel;
        private TextView customLabel;
        private TextView saleStatusView;
        private LinearLayout priceLayout;
        private TextView originalPriceView;
        private TextView salePriceView;
        private TextView currencyView;
        private LinearLayout teacherAvatarLayout;
        private RelativeLayout bottomLayout;

        public CourseViewHolder(View itemView) {
            super(itemView);
            if (itemClickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition gives the row's position at click time, which can
                        // differ from the position it was bound at.
                        itemClickListener.onItemClick(v, getAdapterPosition());
                    }
                });
            }
        }

        @Override
        protected void bindItemView(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_course_name);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_course_des);
            labelLayout = (LinearLayout) itemView.findViewById(R.id.ll_label);
            liveLabel = (TextView) itemView.findViewById(R.id.tv_lable_live);
            customLabel = (TextView) itemView.findViewById(R.id.tv_label_custom);
            subtitleView = (TextView) itemView.findViewById(R.id.tv_course_des);
            saleStatusView = (TextView) itemView.findViewById(R.id.tv_sale_status);
            priceLayout = (LinearLayout) itemView.findViewById(R.id.ll_course_price);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_org_price);
            salePriceView = (TextView) itemView.findViewById(R.id.tv_sale_price);
            currencyView = (TextView) itemView.findViewById(R.id.tv_rmb);
            bottomLayout = (RelativeLayout) itemView.findViewById(R.id.rl_bottom_contain);
            // Price and label containers are made visible once per created view; binding only
            // toggles their children.
            priceLayout.setVisibility(View.VISIBLE);
            labelLayout.setVisibility(View.VISIBLE);
            teacherAvatarLayout = (LinearLayout) itemView.findViewById(R.id.ll_avatar_content);
        }

        @Override
        public void bindData(CourseRecommended course, int adapterPosition) {
            titleView.setText(course.getTitle());
            // The title colour is reset to the normal shade on each bind because bindSaleStatus
            // may grey it out for sold-out or stopped courses, and the view is recycled.
            titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
            String subtitle = course.getSub_title();
            if (StringUtil.isEmpty(subtitle)) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setText(subtitle);
                subtitleView.setVisibility(View.VISIBLE);
            }
            // Order matters: bindSaleStatus must run before bindPrice, since it sets
            // salePriceView's enabled flag and the grey colours that bindPrice checks and keeps
            // for disabled rows.
            bindLabels(course);
            bindSaleStatus(course);
            bindPrice(course);
            bindTeachers(course.getTeachers());
        }

        /**
         * Picks one status line from remaining places and the SaleStatus derived from the price
         * strategy, and the first matching case wins. A course with no places left shows the
         * sold-out text whatever its sale status. Status 2, and any status not matched earlier
         * except 3 with a price strategy, falls back to the remaining places when below 100,
         * highlighted, or else the enrolment count. Example: remainPlace 42 with status 2 gives
         * the highlighted surplus_x_place text for 42, while remainPlace 150 gives
         * course_leanning_count.
         */
        protected void bindSaleStatus(final CourseRecommended course) {
            PriceStrategy priceStrategy = course.getPriceStrategy();
            SaleStatus saleStatus = PriceFormatter.getSaleStatus(priceStrategy);
            CharSequence saleStatusText = null;
            salePriceView.setEnabled(true);
            if (course.getRemainPlace() <= 0) {
                saleStatusText = context.getString(R.string.course_leanning_count_sale_out, course.getShowEnrolmentCount());
                titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.black_54_gray_16));
                salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                currencyView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                // salePriceView is enabled again at the start of each bind, so a recycled view
                // does not keep the disabled state on later rows.
                salePriceView.setEnabled(false);
            } else if (saleStatus.getStatus() == 0 && priceStrategy != null) {
                // With empty countdown text the status line stays null and setText(null) clears
                // the view.
                if (!StringUtil.isEmpty(saleStatus.getText())) {
                    saleStatusText = context.getString(R.string.away_from_start_sale_x, saleStatus.getText());
                    saleStatusText = PriceFormatter.colorSaleStatus(saleStatus, saleStatusText);
                }
            } else if (saleStatus.getStatus() == 1) {
                saleStatusText = context.getString(R.string.course_leanning_count_sale_stop, course.getShowEnrolmentCount());
                titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.black_54_gray_16));
                salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                currencyView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
                salePriceView.setEnabled(false);
            } else if (saleStatus.getStatus() == 2) {
                int remainPlace = course.getRemainPlace();
                if (remainPlace < 100) {
                    saleStatusText = PriceFormatter.highlightStock(context.getString(R.string.surplus_x_place, remainPlace));
                } else {
                    saleStatusText = context.getString(R.string.course_leanning_count, course.getShowEnrolmentCount());
                }
            } else {
                int remainPlace = course.getRemainPlace();
                // Status 3 with a price strategy adds the sale-stop countdown text to either form
                // and colours it through colorSaleStatus.
                if (priceStrategy != null && saleStatus.getStatus() == 3) {
                    if (remainPlace < 100) {
                        saleStatusText = PriceFormatter.highlightStock(context.getString(R.string.surplus_x_place_away_from_sale_stop,
                                remainPlace, saleStatus.getText()));
                    } else {
                        saleStatusText = context.getString(R.string.course_leanning_count_away_from_sale_stop,
                                course.getShowEnrolmentCount(), saleStatus.getText());
                    }
                    saleStatusText = PriceFormatter.colorSaleStatus(saleStatus, saleStatusText);
                } else {
                    if (remainPlace < 100) {
                        saleStatusText = PriceFormatter.highlightStock(context.getString(R.string.surplus_x_place, remainPlace));
                    } else {
                        saleStatusText = context.getString(R.string.course_leanning_count,
                                course.getShowEnrolmentCount());
                    }
                }
            }
            saleStatusView.setText(saleStatusText);
        }

        /**
         * Prices are integer amounts divided by 100 for display, and a null strategy or a max
         * price of zero or less shows the free literal. The original price is struck through only
         * when it is above the max price. The sale price colour is chosen only while salePriceView
         * is enabled, so rows greyed by bindSaleStatus keep their grey.
         */
        protected void bindPrice(final CourseRecommended course) {
            PriceStrategy priceStrategy = course.getPriceStrategy();
            // Hidden by default and shown only for a positive max price, so free rows on recycled
            // views do not keep the currency sign.
            currencyView.setVisibility(View.GONE);
            if (priceStrategy == null) {
                originalPriceView.setVisibility(View.GONE);
                salePriceView.setText("免费");
            } else {
                int maxPrice = priceStrategy.getMaxPrice();
                int originalPrice = priceStrategy.getOriginalPrice();
                if (maxPrice < originalPrice) {
                    originalPriceView.setVisibility(View.VISIBLE);
                    originalPriceView.setText(AppContext.getFormattedString(R.string.original_price_format,
                            AppUtils.trimTrailingZeros("" + (float) originalPrice / 100)));
                    // setFlags replaces the paint's flags rather than adding to them, so
                    // anti-aliasing is set again alongside the strike-through.
                    originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                } else {
                    originalPriceView.setVisibility(View.GONE);
                }
                if (maxPrice > 0) {
                    String price = PriceFormatter.formatPrice(priceStrategy);
                    if (price.contains("起")) {
                        // shrink the trailing "起" suffix
                        SpannableString spannableString = new SpannableString(price);
                        // The span covers only the last character, so this relies on the suffix
                        // being the final character of the formatted price. 12sp is converted to
                        // pixels because this AbsoluteSizeSpan constructor takes a pixel size.
                        spannableString.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(AppContext.getContext(), 12)), price.length() - 1, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        salePriceView.setText(spannableString);
                    } else {
                        salePriceView.setText(price);
                    }
                    currencyView.setVisibility(View.VISIBLE);
                    if (salePriceView.isEnabled()) {
                        // Blue marks a plain price, orange a price shown next to a struck-through
                        // original.
                        if (originalPriceView.getVisibility() == View.GONE) {
                            salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
                            currencyView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
                        } else {
                            salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.notice_orange));
                            currencyView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.notice_orange));
                        }
                    }
                } else {
                    salePriceView.setText("免费");
                    if (!salePriceView.isEnabled()) {
                        salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_38));
                    } else {
                        salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.notice_orange));
                    }
                }
            }
        }

        protected void bindLabels(final CourseRecommended course) {
            // liveType 1 shows the live label with its fixed text. The text is set on every bind
            // because the branch below may reuse liveLabel for a custom label on a recycled view.
            if (course.getLiveType() == 1) {
                liveLabel.setVisibility(View.VISIBLE);
                liveLabel.setText(R.string.live_lesson);
            } else {
                liveLabel.setVisibility(View.GONE);
            }

            String label = course.getLabels();
            if (TextUtils.isEmpty(label)) {
                customLabel.setVisibility(View.GONE);
            } else if (label.contains(",")) {
                String[] labels = label.split(",");
                if (labels.length > 1) {
                    if (liveLabel.getVisibility() == View.GONE) {
                        liveLabel.setVisibility(View.VISIBLE);
                        liveLabel.setText(labels[0]);
                        customLabel.setText(labels[1]);
                    } else {
                        customLabel.setText(labels[0]);
                    }
                    customLabel.setVisibility(View.VISIBLE);
                }
            } else {
                customLabel.setVisibility(View.VISIBLE);
                customLabel.setText(label);
            }
        }

        /**
         * Rebuilds the avatar row by removing old image views, then adds at most four 28dp squares
         * with a 5dp right margin. The first three show teacher logos loaded with Glide, cropped
         * to a circle under a colour filter from the common_trans_black_40 attribute. The fourth
         * slot shows the more icon whenever there are four or more teachers. Example: six teachers
         * give three avatars plus the icon, and two teachers give two avatars.
         */
        protected void bindTeachers(List<Teacher> teachers) {
            // Needed because holders are recycled; without it avatars from earlier rows would pile
            // up in the layout.
            teacherAvatarLayout.removeAllViews();
            for (int i = 0; i < teachers.size(); i++) {
                if (i >= 4) {
                    break;
                }
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtils.dpToPx(context, 28), DensityUtils.dpToPx(context, 28));
                params.rightMargin = DensityUtils.dpToPx(context, 5);
                imageView.setLayoutParams(params);
                if (i == 3) {
                    // the fourth slot shows a "more" icon instead of an avatar
                    imageView.setImageResource(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_more));
                } else {
                    Glide.with(AppContext.getContext()).
                            load(teachers.get(i).getLogo()).
                            centerCrop().crossFade().
                            placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_teacher_header)).
                            bitmapTransform(new jp.wasabeef.glide.transformations.CropCircleTransformation(Glide.get(AppContext.getContext()).getBitmapPool()),
                                    new jp.wasabeef.glide.transformations.ColorFilterTransformation(Glide.get(AppContext.getContext()).getBitmapPool(), ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40))).
                            diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(imageView);
                }
                teacherAvatarLayout.addView(imageView);
            }
        }
    }
}
