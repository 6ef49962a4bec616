/*
 * Shows a consumption history in a RecyclerView whose list mixes string markers with
 * ConsumptionDetail objects. getItemViewType maps "HEADER" to an empty spacer, "TAG" to a heading
 * row and anything else to a detail row, and onCreateViewHolder and onBindViewHolder follow those
 * types. Creation and binding share headerHeight, so setting it and then notifying the adapter
 * also resizes spacers that already exist. Every item that is not one of the two markers is cast
 * to ConsumptionDetail when bound.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.ConsumptionDetail;

import java.util.List;

/**
 * 消费明细。列表开头是占位标记：“HEADER” 占出余额头部的高度，“TAG” 是明细的小标题。
 */
public class ConsumptionDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_TAG = 1;
    private static final int TYPE_DETAIL = 2;

    private final Context context;
    /**
     * The caller's list is held by reference, so changes to it show up after a notify call.
     */
    private final List<Object> items;
    private String balance;
    private int headerHeight;

    public ConsumptionDetailsAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // The comparison starts from the literal, so a null item does not throw here and falls
        // through to TYPE_DETAIL.
        if ("HEADER".equals(item)) {
            return TYPE_HEADER;
        } else if ("TAG".equals(item)) {
            return TYPE_TAG;
        }
        return TYPE_DETAIL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_HEADER) {
            // The header row is a plain View with no content. It only takes up headerHeight pixels
            // at the top of the list, for example 200 px.
            View view = new View(context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            return new SimpleHolder(view);
        } else if (viewType == TYPE_TAG) {
            return new SimpleHolder(inflater.inflate(R.layout.list_item_consumption_tag, parent, false));
        }
        return new DetailHolder(inflater.inflate(R.layout.list_item_consumption_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and tag rows share SimpleHolder. Only the header needs binding work; a tag row
        // keeps its inflated layout unchanged.
        if (holder instanceof SimpleHolder) {
            if (getItemViewType(position) == TYPE_HEADER) {
                ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
                // The height is applied again on bind because holders are reused and headerHeight
                // may have changed since this holder was created.
                params.height = headerHeight;
                holder.itemView.setLayoutParams(params);
            }
            return;
        }
        ConsumptionDetail detail = (ConsumptionDetail) items.get(position);
        DetailHolder detailHolder = (DetailHolder) holder;
        detailHolder.titleView.setText(detail.getResTitle());
        detailHolder.timeView.setText(detail.getFormattedUpdateTime());
        detailHolder.amountView.setText(detail.getSignedAmount());
        // The coupon line shows only when getAmountCoupon is positive, and zero hides it. Both
        // branches set visibility so a recycled row never keeps the previous row's state.
        if (detail.getAmountCoupon() > 0) {
            detailHolder.couponView.setVisibility(View.VISIBLE);
            detailHolder.couponView.setText(context.getString(R.string.consumption_coupon_amount, detail.getCouponAmount()));
        } else {
            detailHolder.couponView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    static class SimpleHolder extends RecyclerView.ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    static class DetailHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView timeView;
        final TextView amountView;
        final TextView couponView;

        DetailHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_consumption_title);
            timeView = (TextView) itemView.findViewById(R.id.tv_consumption_time);
            amountView = (TextView) itemView.findViewById(R.id.tv_consumption_amount);
            couponView = (TextView) itemView.findViewById(R.id.tv_consumption_coupon);
        }
    }
}
