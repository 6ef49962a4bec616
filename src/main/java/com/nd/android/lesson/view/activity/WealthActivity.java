/*
 * Shows the user's coupon count and account balance, and opens the redeem-code, coupon and
 * consumption-detail screens from three rows. afterCreate looks up the views and binds the clicks.
 * onResume either fetches both figures or redraws the ones already held. loadData posts a
 * coupon-list request and a balance request one after the other, and each success updates
 * totalCount, dataList or balance and its text view. Payment and redeem events rerun loadData.
 */
package com.nd.android.lesson.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.request.BalanceRequest;
import com.nd.android.lesson.request.CouponListRequest;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.action.RequestCallback;
import com.nd.up91.module.exercise.utils.ClickDebounce;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class WealthActivity extends AssistActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private RelativeLayout redeemedCodeLayout;
    private RelativeLayout couponLayout;
    private ImageView redDotView;
    private TextView couponCountView;
    private RelativeLayout balanceLayout;
    private TextView balanceView;
    private ProgressBarCircularIndeterminate loadingProgress;

    /**
     * Request parameters for the coupon list. Nothing here changes them, so every load asks for
     * page 1 of 10 with status 0 and course 0.
     */
    private int pageSize = 10;
    private int pageNumber = 1;
    private int couponStatus = 0;
    private int courseId = 0;

    @Restore
    private int totalCount;
    @Restore
    private String balance = "0";
    @Restore
    private ArrayList<Coupon> dataList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wealth;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        initViews();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A count of 0 means either nothing has loaded yet or the user has no coupons, and both
        // cases fetch again. A nonzero count is redrawn from the held fields without a request.
        if(totalCount == 0){
            loadData();
        }else {
            couponCountView.setText(String.format(getString(R.string.coupon_count),totalCount));
            balanceView.setText(balance);
        }
    }

    private void bindClickListeners(){
        backButton.setOnClickListener(this);
        redeemedCodeLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        balanceLayout.setOnClickListener(this);
    }

    private void initViews(){
        backButton = (ImageButton) findViewById(R.id.ib_left);
        titleView = (TextView) findViewById(R.id.tv_header_title);
        redeemedCodeLayout = (RelativeLayout) findViewById(R.id.rl_wealth_redeemed_code);
        couponLayout = (RelativeLayout) findViewById(R.id.rl_wealth_coupon);
        redDotView = (ImageView) findViewById(R.id.iv_red_dot);
        couponCountView = (TextView) findViewById(R.id.coupon_count);
        balanceLayout = (RelativeLayout) findViewById(R.id.rl_wealth_balance);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        loadingProgress = (ProgressBarCircularIndeterminate) findViewById(R.id.pb_loading);
        titleView.setText(getString(R.string.wealth));
    }


    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Clicks that ClickDebounce reports as fast are dropped. The back button finishes the
        // activity, and each row opens its screen. The balance row also passes the formatted
        // balance string under the "BALANCE" extra.
        if (!ClickDebounce.isFastClick()) {
            int id = v.getId();
            if (id == R.id.ib_left) {
                finish();
                return;
            } else if (id == R.id.rl_wealth_redeemed_code) {
                intent =  new Intent(this, RedeemedCodeActivity.class);
            } else if (id == R.id.rl_wealth_coupon) {
                intent =  new Intent(this, CouponActivity.class);
            } else if (id == R.id.rl_wealth_balance) {
                intent =  new Intent(this, ConsumptionDetailsActivity.class);
                intent.putExtra("BALANCE",balance);
            }
            startActivity(intent);
        }
    }

    private void loadData(){
        // Without a network connection nothing is requested, and the views keep their current
        // text.
        if (AppUtils.isNetworkConnected(this)) {
            // The same progress view serves both requests. Every callback, success or failure,
            // hides it, so it disappears when the first of the two requests finishes.
            loadingProgress.show();
            postAction(new CouponListRequest(pageSize, pageNumber, couponStatus, courseId, 0), new
                    RequestCallback<Coupons>() {
                @Override
                public void onSuccess(Coupons coupons) {
                    loadingProgress.hide();
                    // A null page leaves totalCount as it was, and an empty or null page leaves
                    // dataList as it was. The count text is still redrawn. Items are appended to
                    // dataList, not replacing it.
                    if (coupons != null) {
                        totalCount = coupons.getTotalCount();
                    }
                    if (coupons != null && coupons.getItems().size() > 0) {
                        dataList.addAll(coupons.getItems());
                    }
                    couponCountView.setText(String.format(getString(R.string.coupon_count),totalCount));
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    loadingProgress.hide();
                }
            });

            loadingProgress.show();
            postAction(new BalanceRequest(), new RequestCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    loadingProgress.hide();
                    // A null response leaves balance and its text unchanged.
                    if (integer != null) {
                        // The balance arrives as an integer in hundredths and is shown with at
                        // most two decimals and no trailing zeros: 1234 becomes "12.34" and 1200
                        // becomes "12".
                        NumberFormat format = new DecimalFormat("##.##");
                        balance = format.format(integer / 100.0);
                        balanceView.setText(balance);
                    }
                }

                @Override
                public void onFail(RequestCallback.RequestError error) {
                    loadingProgress.hide();
                }
            });
        }
    }
//    支付成功，刷新余额、代金券
    @ReceiveEvents(name = "PAY_SUCCESS")
    private void reLoadDataFromRemote() {
       loadData();
    }
//    兑换代金券成功，刷新 代金券
    @ReceiveEvents(name = "REDEEM_SUCCESS")
    private void reLoadDataFromRemoteAfterRedeemSuccess() {
        // Reloads both figures, not only the coupon count.
        loadData();
    }

}
