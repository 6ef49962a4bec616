/*
 * Fills the book header row of the detail list from a CourseInfo: cover, title, optional subtitle,
 * enrolment count and a sale block. bindItemView caches the child views that bindData then writes
 * to. bindData hands pricing to bindPriceInfo, which takes the sale status from
 * PriceFormatter.getSaleStatus and the remaining stock from getCanSaleBookCount. The cover is
 * loaded through Glide with a theme placeholder, a color overlay and rounded corners.
 */
package com.nd.android.lesson.course.detail.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BaseViewHolder;
import com.nd.android.lesson.course.preference.PriceFormatter;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.model.Cover;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BookInfoHolder extends BaseViewHolder<CourseInfo> {

    private ImageView coverImage;
    private TextView  titleText;
    private TextView  subTitleText;
    private TextView  signCountText;
    private TextView  awayFromStopSaleText;
    private TextView  awayFromStopSaleStrText;
    private TextView  remainPlacesText;
    private RelativeLayout saleStatusLayout;
    private RelativeLayout remainLayout;
    private RelativeLayout saleInfoLayout;

    public BookInfoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void bindItemView(View itemView) {
        coverImage = findView(itemView, R.id.iv_book_icon);
        titleText = findView(itemView, R.id.tv_book_title);
        subTitleText = findView(itemView, R.id.tv_book_sub_title);
        signCountText = findView(itemView, R.id.tv_sign_count);
        awayFromStopSaleText = findView(itemView, R.id.tv_away_from_stop_sale);
        awayFromStopSaleStrText = findView(itemView, R.id.tv_away_from_stop_sale_str);
        remainPlacesText = findView(itemView, R.id.tv_remain_places);
        saleStatusLayout = findView(itemView, R.id.rl_sale_status);
        remainLayout = findView(itemView, R.id.rl_remain);
        saleInfoLayout = findView(itemView, R.id.rl_sale_info);
    }

    @Override
    public void bindData(CourseInfo courseInfo, int position) {
        // Needs a cover list with at least one entry; if the first entry is null, no image load
        // starts and the view keeps its current image.
        Cover cover = courseInfo.getCovers().get(0);
        if(cover != null){
            loadCover(cover.getUrl());
        }
        titleText.setText(courseInfo.getTitle());
        // Visibility is set in both branches so a holder reused for another course does not keep a
        // subtitle state from an earlier bind.
        if(TextUtils.isEmpty(courseInfo.getSubTitle())){
            subTitleText.setVisibility(View.GONE);
        }else {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(courseInfo.getSubTitle());
        }

        signCountText.setText( String.valueOf(courseInfo.getShowEnrolmentCount()) + " 件");
        bindPriceInfo(courseInfo);
    }

    protected void bindPriceInfo(CourseInfo courseInfo){
        // Both rows are made visible first so a reused holder does not keep them hidden from an
        // earlier bind; the branches below hide what the current status does not need.
        saleStatusLayout.setVisibility(View.VISIBLE);
        remainLayout.setVisibility(View.VISIBLE);
        SaleStatus priceInfo = PriceFormatter.getSaleStatus(courseInfo.getPriceStrategy());
        // status 0 shows the countdown to the start of sale, status 3 the countdown to its end
        if(priceInfo.getStatus() == 0){
            saleStatusLayout.setVisibility(View.VISIBLE);
            awayFromStopSaleStrText.setText(AppContext.getString(R.string.away_from_start_sale));
            awayFromStopSaleText.setText(priceInfo.getText());
        }else if(priceInfo.getStatus() == 1
        || courseInfo.getCanSaleBookCount() <=0){
            // Reached for status 1, or for any status except 0 when stock is zero or less, and it
            // hides the whole sale info block. Status 0 is tested first, so a book with zero stock
            // still shows its start countdown.
            saleInfoLayout.setVisibility(View.GONE);
        }else if(priceInfo.getStatus() == 3){
            saleStatusLayout.setVisibility(View.VISIBLE);
            awayFromStopSaleStrText.setText(AppContext.getString(R.string.away_from_stop_sale));
            awayFromStopSaleText.setText(priceInfo.getText());
        }else {
            // Reached for a status other than 0, 1 or 3 while stock remains, e.g. 2, and it hides
            // only the countdown row.
            saleStatusLayout.setVisibility(View.GONE);
        }

        int remainCount = courseInfo.getCanSaleBookCount();
        // A stock of 100 or less shows the remaining line, e.g. 5 fills remain_book_x_count with
        // 5, while 101 hides it; zero and negative counts also show here.
        if(remainCount <= 100){
            remainLayout.setVisibility(View.VISIBLE);
            remainPlacesText.setText(String.format(AppContext.getString(R.string.remain_book_x_count), remainCount));
        }else {
            remainLayout.setVisibility(View.GONE);
        }
    }

    private void loadCover(String coverPath){
        // A null or empty path starts no Glide request, so the image view keeps whatever it
        // already shows.
        if(TextUtils.isEmpty(coverPath)){
            return;
        }

        // Center-crops and caches on disk, shows the ic_common_course placeholder, applies the
        // common_trans_black_40 color filter and then rounds the corners with radius 4 and margin
        // 0.
        Glide.with(AppContext.getAppContext())
                .load(coverPath).centerCrop()
                .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .crossFade()
                .bitmapTransform(
                        new ColorFilterTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool(),
                                ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)),
                        new RoundedCornersTransformation(Glide.get(AppContext.getAppContext()).getBitmapPool(), 4, 0))
                .into(coverImage);
    }
}
