/*
 * Shows a payment screen for either a set of course chapters or a quantity of books, works out how
 * much is still to pay after account balance and coupon, and submits an order through
 * PayPresenter. initViews reads the CoursePayInfo argument and creates the presenter. It may start
 * an address load, then binds views and computes payableAmount, and only then asks the presenter
 * for account info. Presenter callbacks and EventBus events for coupons, the shipping address and
 * WeChat results change the shared fields couponPrice, userCouponId, accountBalance, address and
 * submitting. Each of those changes goes through updatePayAmount or showAddress to refresh the
 * screen.
 */
package com.nd.android.lesson.view.pay;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.verifier.PayClickListener;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.android.lesson.view.activity.CourseBuyActivity;
import com.nd.android.lesson.view.activity.PlaceOfReceiptActivity;
import com.nd.android.lesson.view.adapter.CatalogPayAdapter;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.fragment.CommonDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.paysdk.CallBack;
import com.nd.paysdk.Pay;

import java.util.ArrayList;
import java.util.List;

public class PayDialogFragment extends AssistDialogFragment implements View.OnClickListener,CompoundButton.OnCheckedChangeListener
        ,PayClickListener, PayContract.PayView<PayPresenter> {
    private TextView titleView;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Button ensureButton;
    private boolean isBook;
    private List<Chapter> chapters;
    private TextView courseNameView;
    private TextView needPayPriceView;
    private ProgressBarCircularIndeterminate loadingBar;
    private CatalogPayAdapter chapterAdapter;
    private TextView totalPriceTitleView;
    private RelativeLayout consigneeInfoLayout;
    private View addressDivider;
    private LinearLayout packageAddressLayout;
    private TextView addAddressView;
    private TextView consigneeNameView;
    private TextView consigneeTelView;
    private TextView consigneeAddressView;
    private RelativeLayout rootConsigneeLayout;
    private TextView salePriceView;
    private TextView buyCountView;
    private CoursePayInfo payInfo;
    private ImageView backButton;
    private PayPresenter presenter;
    private AddressInfo address;
    /**
     * Platform-coin balance from onAccountLoaded; stays 0 if account info never arrives or arrives
     * as null.
     */
    private int accountBalance = 0;
    /**
     * Sum of chapter prices, or buy count times sale price for books. It is accumulated in
     * initPriceView and sent unchanged as the order amount.
     */
    private int payableAmount = 0; //应支付金额
    /**
     * Result of updatePayAmount, clamped so it never goes below zero; it is only displayed and is
     * not sent with the order.
     */
    private int needToPay = 0; //还需要支付的金额
    /**
     * Value of the coupon currently applied; 0 means no coupon.
     */
    private int couponPrice = 0;
    private int discountAmount = 0;//减免金额
    /**
     * Rewritten by every updatePayAmount call; buildOrderRequest reads it to decide whether the
     * whole balance is attached to the order.
     */
    private boolean useAccountCoin = true; //使用平台币
    /**
     * Sent with every order; it is 0 until a coupon is picked and is reset to 0 when the coupon is
     * dropped.
     */
    private int userCouponId;

    /**
     * The payInfo is stored under "COURSE_PAY_INFO", the key loadArguments reads back, and the
     * dialog is shown with the tag "PayDialogFragment".
     */
    public static void show(final FragmentActivity activity, final CoursePayInfo payInfo) {
        DialogUtils.show(activity.getSupportFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                PayDialogFragment fragment = new PayDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("COURSE_PAY_INFO", payInfo);
                fragment.setArguments(bundle);
                return fragment;
            }
        }, "PayDialogFragment");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_pay;
    }

    @Override
    protected void initViews(Bundle bundle) {
        // Missing arguments or an empty chapter list close the dialog before the presenter or any
        // view exists, so nothing below runs.
        if (!loadArguments()) {
            dismissAllowingStateLoss();
            return;
        }
        // the presenter hands itself back through setPresenter
        new PayPresenter(this, payInfo.getCourseId());
        // An address is only needed when something is shipped: books, or chapters that carry a
        // package.
        if(hasPackageChapter()) {
            presenter.loadAddress();
        }
        bindViews();
        bindListeners();
        // initPriceView must come after bindViews and the presenter creation, because it fills
        // views and calls presenter.loadAccountInfo.
        initPriceView();
        initPaySdk();
    }

    private void initPaySdk() {
        Pay.initSdk(getActivity(), new CallBack() {
            @Override
            public void callback() {
                Log.d("PayDialogFragment", "simplesdk版本：" + Pay.getSdkVersion());
            }
        });
    }

    /**
     * For books the answer is always true. A single chapter titled like the all_course string uses
     * the course-level package flag, while a single other chapter uses its own flag. With two or
     * more chapters the result is true if any one has a package, and a null list gives false.
     */
    private boolean hasPackageChapter() {
        boolean hasPkg = false;
        if (this.isBook) {
            return true;
        }
        List<Chapter> payCatalogs = new ArrayList<>();
        List<Chapter> chapters = payInfo.getChapters();
        if (chapters != null) {
           int size = chapters.size();
            if (size == 1 && getString(R.string.all_course).equals(chapters.get(0).getTitle())) {
                hasPkg = payInfo.isHasPackage();
                return hasPkg;
            } else if (size == 1 && !getString(R.string.all_course).equals(chapters.get(0).getTitle())) {
                hasPkg = chapters.get(0).isHasPackage();
                return hasPkg;
            }
            if (size > 1) {
                for (Chapter chapter : chapters) {
                    if (chapter.isHasPackage()) {
                        hasPkg = true;
                        break;
                    }
                }
            }
        }
        return hasPkg;
    }

    /**
     * A buy count above zero marks this as a book purchase. The result is true only when payInfo
     * exists and has at least one chapter, so book purchases also need a non-empty chapter list.
     */
    private boolean loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            payInfo = (CoursePayInfo) args.getSerializable("COURSE_PAY_INFO");
            if (payInfo != null) {
                if (payInfo.getBuyCount() > 0) {
                    isBook = true;
                }
                chapters = payInfo.getChapters();
                if (chapters != null && chapters.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    protected int getFooterLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.appCompact_style);
    }

    /**
     * getView() must already be non-null here, which holds because initViews runs after the layout
     * is inflated.
     */
    private void bindViews() {
        backButton = (ImageView) getView().findViewById(R.id.btn_back);
        titleView = (TextView) getView().findViewById(R.id.tv_header_title);
        recyclerView = (RecyclerView) getView().findViewById(R.id.my_recycler_view);
        ensureButton = (Button) getView().findViewById(R.id.btn_ensure);
        courseNameView = (TextView) getView().findViewById(R.id.tv_course_name);
        needPayPriceView = (TextView) getView().findViewById(R.id.tv_need_to_pay_price);
        loadingBar = (ProgressBarCircularIndeterminate) getView().findViewById(R.id.pb_loading);
        totalPriceTitleView = (TextView) getView().findViewById(R.id.tv_total_price_text);
        consigneeInfoLayout = (RelativeLayout) getView().findViewById(R.id.rl_consignee_info);
        addressDivider = getView().findViewById(R.id.v_divider_address);
        packageAddressLayout = (LinearLayout) getView().findViewById(R.id.ll_package_address);
        addAddressView = (TextView) getView().findViewById(R.id.tv_add_address);
        consigneeNameView = (TextView) getView().findViewById(R.id.tv_consignee);
        consigneeTelView = (TextView) getView().findViewById(R.id.tv_consignee_tel);
        consigneeAddressView = (TextView) getView().findViewById(R.id.tv_consignee_address);
        rootConsigneeLayout = (RelativeLayout) getView().findViewById(R.id.rl_root_consignee);
        salePriceView = findView(R.id.tv_sale_price);
        buyCountView = findView(R.id.tv_buy_count);
    }

    @Override
    public void showLoading() {
        // loadingBar stays null when the dialog closed early in initViews, so the call is skipped
        // then.
        if (loadingBar != null) {
            loadingBar.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.hide();
        }
    }

    @Override
    public void setPresenter(PayPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    @Override
    public void queryOrder() {
        // Also reached after a successful WeChat payment, so order status always comes from the
        // presenter.
        presenter.checkOrderStatus();
    }

    @Override
    public void onPayStart() {

    }

    @Override
    public void onPayError() {
        // A child dialog can only be shown while the fragment is attached, so late callbacks after
        // removal are dropped.
        if(!isAdded()){
            return;
        }
        showNoSuccessDialog();
    }

    @Override
    public void onPayTimeout() {
        if(!isAdded()){
            return;
        }
        showNoSuccessDialog();
    }

    /**
     * A null address shows the add-address prompt instead of consignee details; the package
     * address row is made visible in both cases.
     */
    public void showAddress(AddressInfo address) {
        packageAddressLayout.setVisibility(View.VISIBLE);
        if (address != null) {
            consigneeInfoLayout.setVisibility(View.VISIBLE);
            consigneeNameView.setText(address.getUserName());
            consigneeTelView.setText(address.getMobile());
            consigneeAddressView.setText(address.getDispalyAddress());
            addAddressView.setVisibility(View.GONE);
        } else {
            addAddressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAddressLoaded(AddressWrapper data) {
        // data is logged only when present; a missing wrapper counts as no address.
        if(data != null){
            Log.i(PayDialogFragment.class.getSimpleName(),data.toString());
        }
        // Only the first address in the list is used.
        List<AddressInfo> addressList = data != null ? data.getItems() : null;
        if(addressList!=null && addressList.size()>0){
            address = addressList.get(0);
            showAddress(address);
        }else{
            showAddress(null);
        }
    }

    @Override
    public void onAccountLoaded(UserAccountInfo data){
        if(data != null) {
            accountBalance = data.getBalance();
            chapterAdapter.setBalance(accountBalance);
            couponPrice = data.getCouponPrice();
            if (couponPrice > 0) {
                userCouponId = data.getUserCouponId();
                chapterAdapter.setSelectedCoupon(couponPrice);
            }
            chapterAdapter.notifyDataSetChanged();
            updatePayAmount(true);
        }
    }

    @Override
    public void refreshPrice() {
        // Always recomputes with the balance included, which also sets useAccountCoin back to
        // true.
        updatePayAmount(true);
    }


    private void bindListeners() {
        backButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        packageAddressLayout.setOnClickListener(this);
    }

    /**
     * For books, a buy count of 3 at a sale price of 1500 gives payableAmount 4500. Without a
     * price strategy it stays 0. For courses, chapters priced 1000 and 2000 give 3000. Because of
     * the += this must run only once per instance.
     */
    private void initPriceView() {
        totalPriceTitleView.setText(getString(R.string.still_need_to_pay));
        ensureButton.setText(getString(R.string.pay_now));
        titleView.setText(getResources().getString(R.string.waiting_for_payment));
        courseNameView.setText(payInfo.getCourseTitle());
        if (isBook) {
            buyCountView.setText(getString(R.string.book_buy_count, payInfo.getBuyCount()));
            PriceStrategy priceStrategy = payInfo.getPriceStrategy();
            if (priceStrategy != null) {
                int salePrice = priceStrategy.getSalePrice();
                payableAmount = payInfo.getBuyCount() * salePrice;
                salePriceView.setText(AppUtils.formatPrice(salePrice));
            }
            salePriceView.setVisibility(View.VISIBLE);
            buyCountView.setVisibility(View.VISIBLE);
        } else {
            for (Chapter chapter : chapters) {
                payableAmount += chapter.getPrice();
            }
        }
        needPayPriceView.setText(AppUtils.formatPrice(payableAmount));
        // 目录list init
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reports back in two ways: coupon taps through openCoupon, and the balance
        // check box through onCheckedChanged.
        chapterAdapter = new CatalogPayAdapter(getActivity(), chapters);
        chapterAdapter.setHideCatalog(payInfo.isOpenBank());
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setPayListener(this);
        chapterAdapter.setBalanceCheckedListener(this);
        // The account request carries the payable amount, which is why it is sent only after that
        // amount is computed.
        presenter.loadAccountInfo(payableAmount);
    }

    @Override
    public void onClick(View v) {
        // The confirm button adds the book count, and the address whenever something is shipped. A
        // missing address only shows a toast and nothing is submitted. The address row opens
        // PlaceOfReceiptActivity, and the chosen address comes back through the
        // UPDATE_PLACE_OF_RECEIPT event.
        if (R.id.btn_back == v.getId()) {
            dismissDialog();
        } else if (R.id.btn_ensure == v.getId()) {
            OrderInfoRequest request = buildOrderRequest();
            if (isBook) {
                request.setNum(payInfo.getBuyCount());
            }
            if (hasPackageChapter()) {
                if (address == null) {
                    showToast(getString(R.string.please_add_address));
                    return;
                } else {
                    request.setAddressInfo(address);
                }
            }
            submitOrder(request);
        } else if (R.id.ll_package_address == v.getId()) {
            Intent intent = new Intent(getActivity(), PlaceOfReceiptActivity.class);
            if (address != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("ADDRESS_INFO", address);
                intent.putExtra("ADDRESS_INFO", bundle);
            }
            // Cleared again in onResume when the user returns.
            jumpingToAddress = true;
            startActivity(intent);
        }
    }

    /**
     * Only when the host is CourseBuyActivity and the course is an audition course is result code
     * 1001 set on the activity.
     */
    private void notifyCourseBuyResult() {
        FragmentActivity ac = getActivity();
        if (ac != null && ac instanceof CourseBuyActivity) {
            CourseBuyActivity courseBuyAc = (CourseBuyActivity) ac;
            if (payInfo.isAuditionCourse()) {
                courseBuyAc.setResult(1001);
            }
        }

    }

    /**
     * The request lists catalog ids of the paid chapters followed by the free chapters. The list
     * is left empty for book shopping or when the first chapter is the whole course. The amount is
     * the full payableAmount, not needToPay. The whole account balance is attached only when
     * balance use is on.
     */
    @NonNull
    private OrderInfoRequest buildOrderRequest() {
        OrderInfoRequest request = new OrderInfoRequest();
        List<Chapter> payCatalogs = new ArrayList<>();

        List<Chapter> catalogs = payInfo.getChapters();

        if (catalogs != null) {
            payCatalogs.addAll(catalogs);
        }
        List<Chapter> freeCatalogs = payInfo.getFreeChpters();
        if (freeCatalogs != null) {
            payCatalogs.addAll(freeCatalogs);
        }
        List<Long> selected = new ArrayList<>();
        //单独购买电子书不用传
        if (!payInfo.isBookShopping() && !catalogs.get(0).isAll()) {
            for (Chapter catalog : payCatalogs) {
                selected.add(catalog.getCatalogId());
            }
        }
        request.setResSubIds(selected);
        request.setResId(payInfo.getCourseId());
        request.setResType(payInfo.getType());
        request.setAmount(payableAmount);
        request.setUserCouponId(userCouponId);
        if (useAccountCoin) {
            request.setAmountCoin(accountBalance);
        }
        return request;
    }

    private void submitOrder(OrderInfoRequest request) {
        // Any selection other than Alipay in the adapter is sent as "weixin".
        request.setPayChannel(chapterAdapter.getAliPaySelected() ? "alipay" : "weixin");
        loadingBar.show();
        // setLoading is part of the view contract, so the presenter can unlock the screen again as
        // well as onWechatPay.
        setLoading(true);
        presenter.submitOrder(request);
    }

    @Override
    public void onPause() {
        // Only the spinner is hidden; the submitting flag and the disabled buttons stay as they
        // are.
        super.onPause();
        hideLoading();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updatePayAmount(isChecked);
    }

    @ReceiveEvents(name = "USE_COUPON_PAY")
    private void modifyCouponPrice(Coupon coupon) {
        // The sticky event is cleared so it is not delivered again. The recomputation keeps the
        // user's current balance choice.
        EventBus.clearStickyEvents("USE_COUPON_PAY");
        couponPrice = coupon.getPrice();
        userCouponId = coupon.getUserCouponId();
        chapterAdapter.setUseCoupon(true);
        chapterAdapter.setSelectedCoupon(couponPrice);
        chapterAdapter.notifyDataSetChanged();
        updatePayAmount(useAccountCoin);
    }

    @ReceiveEvents(name = "NO_USE_COUPON_PAY")
    private void modifyCouponUseStrategy() {
        // Coupon price and id both return to 0, so the next order carries no coupon.
        EventBus.clearStickyEvents("NO_USE_COUPON_PAY");
        couponPrice = 0;
        userCouponId = 0;
        chapterAdapter.setUseCoupon(false);
        chapterAdapter.setSelectedCoupon(couponPrice);
        chapterAdapter.notifyDataSetChanged();
        updatePayAmount(useAccountCoin);
    }

    /**
     * For payable 5000, balance 1200 and coupon 1000, using the balance gives 2800 and not using
     * it gives 4000. With balance 3000 and coupon 2500 the sum 5500 covers 5000 and the result is
     * 0.
     */
    private void updatePayAmount(boolean checked) {
        useAccountCoin = checked;
        if (checked) {
            if ((this.accountBalance + couponPrice) >= payableAmount) {
                needToPay = 0;
            } else {
                needToPay = payableAmount - this.accountBalance - couponPrice;
            }
        } else {
            if (couponPrice >= payableAmount) {
                needToPay = 0;
            } else {
                needToPay = payableAmount - couponPrice;
            }
        }
        needPayPriceView.setText(AppUtils.formatPrice(needToPay));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // When the host is CourseBuyActivity, closing the dialog also finishes that activity,
        // including after onPaySuccess.
        if (isInCourseBuy()) {
            getActivity().finish();
        }
    }

    private boolean isInCourseBuy() {
        return getActivity() != null && getActivity() instanceof CourseBuyActivity;
    }

    private boolean jumpingToAddress = false;

    @Override
    public void onResume() {
        super.onResume();
        // The resume event is posted only when the host is not CourseBuyActivity.
        if (!isInCourseBuy()) {
            EventBus.post("PAY_DIALOG_RESUME");
        }
        if (jumpingToAddress) {
            jumpingToAddress = false;
        }
    }

    private void showNoSuccessDialog() {
        // The left button closes only this reminder, while the right button closes the payment
        // dialog as well.
        DialogUtils.show(getChildFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                String message;
                if (isBook) {
                    message = AppContext.getString(R.string.pay_no_success_book);
                } else {
                    message = AppContext.getString(R.string.pay_no_success_course);
                }
                final CommonDialogFragment dialog = CommonDialogFragment.newInstance(AppContext.getString(R.string.reminder), message, AppContext.getString(R.string.yes), AppContext.getString(R.string.no));
                dialog.setCallback(new CommonDialogFragment.Callback() {
                    @Override
                    public void onLeftBtnCallBack() {
                        dialog.dismissAllowingStateLoss();
                    }

                    @Override
                    public void onRightBtnCallBack() {
                        dismissDialog();
                    }
                });
                return dialog;
            }
        }, "PAY_NO_SUCESS_DIALOG");
    }

    @Override
    public void openCoupon() {
        if (submitting) {
            return;
        }
        Intent intent = new Intent(getActivity(), CouponActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("COURSE_ID", payInfo.getCourseId());
        bundle.putInt("PRICE", payableAmount);
        bundle.putBoolean("IS_FROM_PAY_PAGE", true);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }


    @ReceiveEvents(name = "UPDATE_PLACE_OF_RECEIPT")
    private void updataPlaceOfReceipt(AddressInfo addressInfo) {
        EventBus.clearStickyEvents("UPDATE_PLACE_OF_RECEIPT");
        this.address = addressInfo;
        showAddress(address);
    }

    private boolean submitting;

    @Override
    public void setLoading(boolean loading) {
        submitting = loading;
        if (chapterAdapter != null) {
            chapterAdapter.setSubmitting(submitting);
        }
        if (packageAddressLayout != null) {
            packageAddressLayout.setEnabled(!submitting);
        }
        if (ensureButton != null) {
            ensureButton.setEnabled(!submitting);
        }
    }

    @Override
    public void onPaySuccess() {
        // Both events are posted before the dialog closes. For CourseBuyActivity hosts, dismissing
        // then finishes the activity through onDismiss.
        EventBus.post("PAY_SUCCESS");
        EventBus.post("COURSE_OPEN_SUCCESS");
        notifyCourseBuyResult();
        dismissDialog();
    }

    /**
     * Never reset, so the retry limit covers the whole life of this dialog.
     */
    private int payRetryCount = 0;
    @Override
    public void onPayRetry() {
        payRetryCount ++;
        // The first call waits 1000 ms and the second 2000 ms. The third call reaches 3 and fails
        // the order instead of checking again.
        if(payRetryCount<3) {
            // each retry waits one second longer before asking for the order status again
            loadingBar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.checkOrderStatus();
                }
            }, payRetryCount*1000);
        }else{
            onOrderFailed();
        }
    }

    @Override
    public void onOrderFailed() {
        showToast("订单处理失败,请联系客服~");
        dismissDialog();
    }

    @Override
    public void onDestroy() {
        if (!isInCourseBuy()) {//课程购买页面控制该销毁
            EventBus.post("PAY_DIALOG_FINISH");
        }
        // The presenter is null when loadArguments failed before it was created.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @ReceiveEvents(name = "WECHAT_PAY_RESULT")
    private void onWechatPay(boolean success){
        // The screen is unlocked first. A success result does not finish the payment by itself: it
        // leads to an order status check through the presenter.
        setLoading(false);
        EventBus.clearStickyEvents("WECHAT_PAY_RESULT");
        if(success){
            queryOrder();
        }else{
            onPayError();
        }
    }
}
