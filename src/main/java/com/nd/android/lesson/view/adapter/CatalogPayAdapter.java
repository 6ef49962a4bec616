/*
 * Shows a pay screen: one row per chapter with its title and price, then a closing row with the
 * total price, coupon, balance switch and payment method choice. getItemViewType,
 * onCreateViewHolder and onBindViewHolder all apply the same test (position before the chapter
 * count and catalog not hidden) to pick a chapter row or the total row. The host feeds state in
 * through the setters and reads the coupon and payment choice back through the getters. Only
 * setSubmitting refreshes the list by itself; the other setters take effect on the next bind.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.verifier.PayClickListener;
import com.nd.android.lesson.model.Chapter;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.util.AppUtils;

import java.util.List;

public class CatalogPayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Chapter> chapters;
    private PayClickListener payListener;
    private CompoundButton.OnCheckedChangeListener balanceCheckedListener;
    /**
     * True shows the selected coupon or the no-usable-coupon text; false shows the
     * not-using-coupon text in the total row.
     */
    private boolean useCoupon = true;
    /**
     * True means the Alipay row is checked; false means the WeChat row is. Only the two row click
     * handlers change it, and only while not submitting.
     */
    private boolean aliPaySelected = true;
    /**
     * While true, the balance switch is disabled and clicks on either payment row are ignored.
     */
    private boolean submitting = false;
    private int balance = 0;
    /**
     * When true, the list has no chapter rows and shows only the total row.
     */
    private boolean hideCatalog;
    /**
     * Coupon amount passed to AppUtils.formatPrice; a value of 0 or less shows the
     * has-no-usable-coupon text instead.
     */
    private int selectedCoupon;

    public CatalogPayAdapter(Context context, List<Chapter> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    public void setPayListener(PayClickListener payListener) {
        this.payListener = payListener;
    }

    public void setBalanceCheckedListener(CompoundButton.OnCheckedChangeListener balanceListener) {
        this.balanceCheckedListener = balanceListener;
    }

    public boolean getAliPaySelected() {
        return aliPaySelected;
    }

    public void setHideCatalog(boolean hide) {
        this.hideCatalog = hide;
    }

    /**
     * Stores only; the total row shows the new coupon after the host notifies a change or the row
     * is rebound.
     */
    public void setSelectedCoupon(int couponValue) {
        this.selectedCoupon = couponValue;
    }

    public void setUseCoupon(boolean useCoupon) {
        this.useCoupon = useCoupon;
    }

    public boolean getUseCoupon() {
        return this.useCoupon;
    }

    /**
     * Stored balance is formatted into the total row on its next bind.
     */
    public void setBalance(int balance) {
        this.balance = balance;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A chapter row's view type equals its position, so every row gets its own type and holders
        // are never reused across positions. Any type at or past the chapter count creates the total row.
        if (viewType < chapters.size() && !hideCatalog) {
            return new CatalogItemHolder(LayoutInflater.from(context).inflate(R.layout.course_pay_catlog_item, parent, false));
        } else {
            return new TotalPayHolder(LayoutInflater.from(context).inflate(R.layout.course_catalog_total_pay, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example with three chapters: positions 0, 1 and 2 return types 0, 1 and 2, and position
        // 3 returns Integer.MAX_VALUE.
        if (position < chapters.size() && !hideCatalog) {
            return position;
        }
        // One fixed type for the total row, far above any chapter position, so it cannot collide
        // with a chapter row's type.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < chapters.size() && !hideCatalog) { // 章节信息
            ((CatalogItemHolder) holder).titleView.setText(chapters.get(position).getTitle());
            ((CatalogItemHolder) holder).priceView.setText(AppUtils.formatPrice(chapters.get(position).getPrice()));
        } else { // 最后一项了
            // The total row rebuilds all of its state on every bind from the adapter fields, so
            // holder contents never carry over between binds.
            final TotalPayHolder totalPayHolder = (TotalPayHolder) holder;
            if (hideCatalog) {
                // Hides the spacer only when the catalog is hidden; nothing here makes it visible
                // again.
                totalPayHolder.spaceView.setVisibility(View.GONE);
            }
            // Sums every chapter's price, including when the catalog is hidden, so the total
            // covers the whole list either way.
            int totalPrice = 0;
            for (Chapter chapter : chapters) {
                totalPrice += chapter.getPrice();
            }

            if (!getUseCoupon()) {
                ((TotalPayHolder) holder).couponView.setText(context.getString(R.string.no_use_coupon));
            } else if (selectedCoupon > 0) {
                // The more-coupons arrow shows only when a positive coupon is selected and is
                // hidden when none is usable.
                totalPayHolder.moreCouponsIcon.setVisibility(View.VISIBLE);
                ((TotalPayHolder) holder).couponView.setText(AppUtils.formatPrice(selectedCoupon));
            } else {
                totalPayHolder.moreCouponsIcon.setVisibility(View.GONE);
                ((TotalPayHolder) holder).couponView.setText(context.getString(R.string.has_no_usable_coupon));
            }

            ((TotalPayHolder) holder).totalPriceView.setText(AppUtils.formatPrice(totalPrice));
            ((TotalPayHolder) holder).couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (payListener != null) {
                        payListener.openCoupon();
                    }
                }
            });
            ((TotalPayHolder) holder).balanceSwitch.setOnCheckedChangeListener(balanceCheckedListener);
            ((TotalPayHolder) holder).balanceSwitch.setEnabled(!submitting);
            ((TotalPayHolder) holder).balanceView.setText(AppUtils.formatPrice(balance));

            //如果为空，微信支付栏目不显示
            String mtNumber = AssistModule.INSTANCE.getUserState().getMtNumber();
            // An empty or missing value from the user state hides the WeChat row; any other value
            // shows it.
            if (mtNumber == null || TextUtils.isEmpty(mtNumber)) {
                ((TotalPayHolder) holder).wechatPayLayout.setVisibility(View.GONE);
            } else {
                ((TotalPayHolder) holder).wechatPayLayout.setVisibility(View.VISIBLE);
            }
            // Syncs the two check icons with aliPaySelected, so after a rebind the last choice
            // stays checked.
            updatePaySelection(totalPayHolder);

            totalPayHolder.aliPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores the choice while an order is being submitted, so the payment method
                    // cannot change mid-submit.
                    if (!submitting){
                        aliPaySelected = true;
                        updatePaySelection(totalPayHolder);
                    }
                }
            });
            totalPayHolder.wechatPayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!submitting){
                        aliPaySelected = false;
                        updatePaySelection(totalPayHolder);
                    }
                }
            });
        }
    }

    private static class CatalogItemHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView priceView;

        public CatalogItemHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_chapter_name);
            priceView = (TextView) itemView.findViewById(R.id.tv_chapter_price);
        }
    }

    private static class TotalPayHolder extends RecyclerView.ViewHolder {
        private TextView totalPriceView;
        private RelativeLayout couponLayout;
        private RelativeLayout aliPayLayout;
        private RelativeLayout wechatPayLayout;
        private TextView couponView;
        private ImageView moreCouponsIcon;
        private ImageView aliCheckIcon;
        private ImageView wechatCheckIcon;
        private SwitchCompat balanceSwitch;
        private TextView balanceView;
        private View spaceView;

        public TotalPayHolder(View view) {
            super(view);
            totalPriceView = (TextView) view.findViewById(R.id.tv_total_price);
            couponLayout = (RelativeLayout) view.findViewById(R.id.rl_coupon_root);
            aliPayLayout = (RelativeLayout) view.findViewById(R.id.rl_ali_pay);
            wechatPayLayout = (RelativeLayout) view.findViewById(R.id.rl_wechat_pay);
            couponView = (TextView) view.findViewById(R.id.tv_coupon);
            moreCouponsIcon = (ImageView) view.findViewById(R.id.iv_check_more_coupons);
            aliCheckIcon = (ImageView) view.findViewById(R.id.iv_ali_check);
            wechatCheckIcon = (ImageView) view.findViewById(R.id.iv_wechat_check);
            balanceSwitch = (SwitchCompat) view.findViewById(R.id.tb_user_balance);
            balanceView = (TextView) view.findViewById(R.id.tv_balance);
            spaceView = view.findViewById(R.id.v_space);
        }
    }

    /**
     * Keeps exactly one of the two check icons selected, driven only by aliPaySelected.
     */
    private void updatePaySelection(TotalPayHolder holder){
        holder.aliCheckIcon.setSelected(aliPaySelected);
        holder.wechatCheckIcon.setSelected(!aliPaySelected);
    }

    @Override
    public int getItemCount() {
        // With the catalog hidden, the count is 1 (the total row alone); otherwise it is the
        // chapter count plus 1, e.g. 3 chapters give 4 rows.
        return hideCatalog ? 1 : (chapters.size() + 1);
    }

    /**
     * Calls notifyDataSetChanged so the total row is rebound and the balance switch's enabled
     * state follows the new flag at once.
     */
    public void setSubmitting(boolean submitting){
        this.submitting = submitting;
        notifyDataSetChanged();
    }
}
