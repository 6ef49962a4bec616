/*
 * Binds one CourseRecommended to a book row: title, subtitle, cover image, a sale status line and
 * a price. bindData first resets colours, alpha and the enabled flag, because recycled rows keep
 * the state of the item bound before. It then runs updateSaleStatus before updatePrice. That order
 * matters because updateSaleStatus may disable salePriceView and grey it, and updatePrice applies
 * its accent colours only while the view is still enabled. Sale states come from
 * PriceFormatter.getSaleStatus, and a stock of 100 or fewer is shown as items remaining instead of
 * a sales count.
 */
package com.nd.android.lesson.course.book.all;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gensee.utils.StringUtil;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.preference.PriceFormatter;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Row holder whose child views are resolved once in bindItemView and reused for every later
 * bindData call.
 */
public class BookViewHolder extends BaseViewHolder<CourseRecommended> {

    private TextView titleView;
    private TextView descriptionView;
    private ImageView iconView;
    private TextView saleStatusView;
    private TextView rmbText;
    private TextView originalPriceView;
    private TextView salePriceView;

    public BookViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View view) {
        titleView = (TextView) findView(itemView, R.id.tv_book_title);
        descriptionView = (TextView) findView(itemView, R.id.tv_book_des);
        iconView = (ImageView) findView(itemView, R.id.iv_book_icon);
        saleStatusView = (TextView) findView(itemView, R.id.tv_sale_status);
        rmbText = (TextView) findView(itemView, R.id.tv_rmb);
        salePriceView = (TextView) findView(itemView, R.id.tv_sale_price);
        originalPriceView = (TextView) findView(itemView, R.id.tv_org_price);
    }

    @Override
    public void bindData( CourseRecommended courseRecommended, int position) {
        titleView.setText(courseRecommended.getTitle());
        descriptionView.setText(courseRecommended.getSub_title());
        // Undoes the reduced alpha, disabled price and grey text that a sold-out or stopped item
        // bound earlier may have left on this recycled row.
        iconView.setAlpha(1.0f);
        salePriceView.setEnabled(true);
        titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_common_black87_text));
        descriptionView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_54_gray_16));
        // Must precede updatePrice, which reads salePriceView.isEnabled() to decide whether to
        // apply price colours.
        updateSaleStatus(courseRecommended);
        updatePrice(courseRecommended);
        List<Cover> coverList = courseRecommended.getCoverList();
        // Only the first cover is used; a null or empty list passes an empty string to loadCover.
        String coverUrl = coverList != null && !coverList.isEmpty() ? coverList.get(0).getUrl() : "";
        loadCover(coverUrl);
    }

    private void loadCover(String imgurl) {
        // The cover is center-cropped, darkened by a theme translucent-black colour filter and
        // given corners of radius 4 with no margin; DiskCacheStrategy.ALL caches both the source
        // and the transformed image, and the theme course icon shows while loading.
        Glide.with(AppContext.getContext()).load(imgurl)
                .centerCrop()
                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .bitmapTransform(
                        new ColorFilterTransformation(Glide.get(AppContext.getContext()).getBitmapPool(), ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)),
                        new RoundedCornersTransformation(Glide.get(AppContext.getContext()).getBitmapPool(), 4, 0))
                .into(iconView);
    }

    /**
     * 教材销售状态
     */
    protected void updateSaleStatus(CourseRecommended courseRecommended) {

        // Status codes come from getSaleStatus: -1 no price strategy, 0 not yet on sale, 1 sale
        // ended, 2 on sale with no end within 10 days, 3 ending within 10 days.
        PriceStrategy priceStrategy = courseRecommended.getPriceStrategy();

        SaleStatus saleStatusTemp = PriceFormatter.getSaleStatus(priceStrategy);
        int saleStatus = saleStatusTemp.getStatus();
        CharSequence saleDesc = null;
        // The stock check wins over every time-based status, so an item with no stock is greyed
        // out even while its sale window is open.
        if ( courseRecommended.getCanSaleBookCount() <= 0 ) {
        // 库存为0 即销售完
            saleDesc = AppContext.getString(R.string.has_sold_out) ;
            titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.black_54_gray_16));
            descriptionView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
            salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
            rmbText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
            salePriceView.setEnabled(false);
            iconView.setAlpha(0.6f);
        } else if (saleStatus == 0 && priceStrategy != null) {
            String timeCountDown = saleStatusTemp.getText();
            if(!StringUtil.isEmpty(timeCountDown)){
                saleDesc = PriceFormatter.colorSaleStatus(saleStatusTemp, AppContext.formatString(R.string.away_from_start_sale_x,saleStatusTemp.getText()));
            }
        } else if (saleStatus == 1) {
            saleDesc = AppContext.getString(R.string.has_stop_sale);
            titleView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.black_54_gray_16));
            descriptionView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
            salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
            rmbText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_16));
            salePriceView.setEnabled(false);
            iconView.setAlpha(0.6f);
        } else if (saleStatus == 2) {
            int canSaleBookCount = courseRecommended.getCanSaleBookCount();
            // 100 is the threshold: 37 left shows the remaining count with the number highlighted,
            // while 250 left shows the enrolment count instead.
            saleDesc = canSaleBookCount <= 100 ?
                    PriceFormatter.highlightStock(AppContext.formatString(R.string.surplus_x_set,canSaleBookCount))
                    : AppContext.formatString(R.string.book_sale_count,courseRecommended.getShowEnrolmentCount());
        } else {
            // This branch handles status 3 and also -1, which has no price strategy and so takes
            // the inner else.
            int canSaleBookCount = courseRecommended.getCanSaleBookCount();
            // 有价格 并且是即将停售
            if (priceStrategy != null && saleStatus == 3) {
                String timeCountDown = saleStatusTemp.getText();
                CharSequence charSequence =
                        canSaleBookCount <= 100 ?
                                PriceFormatter.highlightStock(AppContext.formatString(R.string.surplus_x_set_away_from_sale_stop,canSaleBookCount,timeCountDown))
                                : AppContext.formatString(R.string.course_sale_count_away_from_sale_stop,courseRecommended.getShowEnrolmentCount(),timeCountDown);

                // colorSaleStatus finds the countdown by measuring back from the end of
                // charSequence by the length of the time text, so the formatted message must end
                // with timeCountDown for the right part to be coloured.
                saleDesc = PriceFormatter.colorSaleStatus(saleStatusTemp , charSequence) ;

            } else {
                saleDesc = canSaleBookCount <= 100 ?
                        AppContext.formatString(R.string.surplus_x_set,canSaleBookCount)
                        : AppContext.formatString(R.string.book_sale_count, courseRecommended.getShowEnrolmentCount());
            }
        }
        // A null saleDesc clears any text left from an earlier bind.
        saleStatusView.setText(saleDesc);
    }

    protected void updatePrice(CourseRecommended courseRecommended) {
        PriceStrategy priceStrategy = courseRecommended.getPriceStrategy();
        // rmbText starts hidden and is shown again only for a positive sale price.
        rmbText.setVisibility(View.GONE);
        // With no price strategy the item is shown as free in orange and no original price is
        // shown.
        if (priceStrategy == null) {
            originalPriceView.setVisibility(View.GONE);
            salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.notice_orange));
            salePriceView.setText("免费");
        } else {
            int salePrice = priceStrategy.getSalePrice();
            int originalPrice = priceStrategy.getOriginalPrice();
            // The original price is shown only when it is above the sale price; setFlags replaces
            // the paint's flags with strike-through plus anti-alias.
            if (salePrice < originalPrice) { //  销售价 小于原价
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText(AppUtils.formatPrice(originalPrice));
                originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            } else {
                originalPriceView.setVisibility(View.GONE);
            }
            if (salePrice > 0) {
                String priceStr = PriceFormatter.formatPrice(priceStrategy);
                // A price range ends in "起"; the span shrinks only that last character to 12sp, so
                // for "9.9 起" just the final character is smaller.
                if (priceStr.contains("起")) {
                    Spannable spanString = new SpannableString(priceStr);
                    spanString.setSpan(new AbsoluteSizeSpan(AppUtils.spToPx(AppContext.getContext(), 12f)), priceStr.length() - 1, priceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    salePriceView.setText(spanString);
                } else {
                    salePriceView.setText(priceStr);
                }
                rmbText.setVisibility(View.VISIBLE);
                // While enabled, the price is dark blue with no discount shown and orange when the
                // struck-through original is visible; a disabled view keeps the grey that
                // updateSaleStatus set.
                if (salePriceView.isEnabled()) {
                    if (originalPriceView.getVisibility() == View.GONE) {
                        salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
                        rmbText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
                    } else {
                        salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.notice_orange));
                        rmbText.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.notice_orange));
                    }
                }
            } else {
                // A sale price of zero or less shows as free, in grey when disabled and in orange
                // otherwise.
                salePriceView.setText("免费");
                if (!salePriceView.isEnabled()) {
                    salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.common_black_38_gray_38));
                } else {
                    salePriceView.setTextColor(ThemeUtil.getThemeAttrColor(R.attr.notice_orange));
                }
            }
        }
    }
}
