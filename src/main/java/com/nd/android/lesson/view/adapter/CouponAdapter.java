/*
 * Lists coupons in a RecyclerView and reports taps to an OnCouponSelectListener. A coupon is
 * usable only when its status is 0, its start time has arrived and it has not expired. Only usable
 * rows show the action label and accept clicks. selectMode changes just the label text, and the
 * same callback fires in both modes, so the caller decides what a selection means.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Coupon;

import java.util.List;

/**
 * 优惠券列表。选择模式（从支付页打开）下点击即选用，否则点击“去使用”。
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponHolder> {

    /**
     * Called with the tapped coupon, and only ever for a usable row.
     */
    public interface OnCouponSelectListener {
        void onCouponSelected(Coupon coupon);
    }

    private final Context context;
    /**
     * Every element is cast to Coupon during binding, so the list holds nothing else.
     */
    private final List<Object> items;
    private final OnCouponSelectListener listener;
    private boolean selectMode;

    public CouponAdapter(Context context, List<Object> items, OnCouponSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // All rows must be rebound because the label text is chosen during binding.
        notifyDataSetChanged();
    }

    @Override
    public CouponHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_coupon, parent, false);
        return new CouponHolder(view);
    }

    @Override
    public void onBindViewHolder(CouponHolder holder, int position) {
        final Coupon coupon = (Coupon) items.get(position);
        holder.priceView.setText(coupon.getShowPrice());
        holder.titleView.setText(coupon.getTitle());
        // A positive limit price shows the threshold text, while zero or less shows the no-limit
        // text.
        holder.limitView.setText(coupon.getLimitPrice() > 0
                ? context.getString(R.string.coupon_limit_price, coupon.getShowLimitPrice())
                : context.getString(R.string.coupon_no_limit));
        holder.timeView.setText(context.getString(R.string.coupon_valid_time,
                coupon.getBeginTime(), coupon.getEndTime()));
        // 未到期、已过期或不可用的券不能点
        boolean usable = coupon.getStatus() == 0 && coupon.isTimeArrive() && !coupon.isExpired();
        holder.useView.setText(selectMode ? R.string.coupon_select : R.string.coupon_go_use);
        // Hiding the label and disabling the row use the same flag, so an unusable coupon neither
        // looks nor acts tappable.
        holder.useView.setVisibility(usable ? View.VISIBLE : View.GONE);
        holder.itemView.setEnabled(usable);
        // Setting null on unusable rows matters because holders are recycled. Otherwise a row
        // could keep the click listener of a usable coupon bound to it earlier.
        holder.itemView.setOnClickListener(usable ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps on usable rows are ignored.
                if (listener != null) {
                    listener.onCouponSelected(coupon);
                }
            }
        } : null);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView priceView;
        final TextView titleView;
        final TextView limitView;
        final TextView timeView;
        final TextView useView;

        CouponHolder(View itemView) {
            super(itemView);
            priceView = (TextView) itemView.findViewById(R.id.tv_coupon_price);
            titleView = (TextView) itemView.findViewById(R.id.tv_coupon_title);
            limitView = (TextView) itemView.findViewById(R.id.tv_coupon_limit);
            timeView = (TextView) itemView.findViewById(R.id.tv_coupon_time);
            useView = (TextView) itemView.findViewById(R.id.tv_coupon_use);
        }
    }
}
