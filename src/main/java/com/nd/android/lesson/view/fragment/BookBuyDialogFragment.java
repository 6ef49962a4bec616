/*
 * Shows a purchase dialog for a book-type course and lets the user choose how many copies to buy.
 * It reads a CoursePayInfo from its arguments, then shows the cover, title and unit price, and
 * keeps the total equal to unit price times quantity. Confirming does three things in order: it
 * records a trail entry for SupportChatHelper, writes the quantity and a per-copy chapter list
 * into that same CoursePayInfo, and passes it to PayDialogFragment before dismissing. If the pay
 * info argument is missing, the dialog dismisses itself without binding any views.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class BookBuyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    /**
     * Bundle key shared by newInstance, which writes the pay info, and loadArguments, which reads
     * it back.
     */
    private static final String COURSE_PAY_INFO = "COURSE_PAY_INFO";

    private ImageView bookIcon;
    private TextView bookTitle;
    private TextView salePrice;
    private TextView hasChecked;
    private ImageView closeButton;
    private Button ensureButton;
    private TextView needToPayPrice;
    private CoursePayInfo payInfo;
    /**
     * Per-copy price taken once from payInfo.getsSalePrice(); it is shown as the sale price and
     * multiplied by buyCount for the total.
     */
    private int unitPrice;

    private ImageView minusButton;
    private ImageView addButton;
    /**
     * Starts at 1 and is changed only through changeCount, which never lets it drop below 1.
     */
    private int buyCount = 1;
    private TextView buyCountText;
    private int price;

    /**
     * The pay info travels as a Serializable argument, so the fragment can read it again after
     * being recreated.
     */
    public static BookBuyDialogFragment newInstance(CoursePayInfo coursePayInfo) {
        BookBuyDialogFragment fragment = new BookBuyDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(COURSE_PAY_INFO, coursePayInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_buy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen);
        setCancelable(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Views are looked up, filled and wired only when loadArguments finds the pay info;
        // otherwise the dialog closes.
        if (loadArguments()) {
            initViews();
            bindData();
            bindListeners();
        }else {
            dismissAllowingStateLoss();
        }
    }

    /**
     * Only the minus and add listeners are attached here; close and ensure get theirs in
     * bindListeners, and all four route to onClick.
     */
    private void initViews() {
        bookIcon = (ImageView) findView(R.id.iv_book_icon);
        bookTitle = (TextView) findView(R.id.tv_book_title);
        salePrice = (TextView) findView(R.id.tv_sale_price);
        hasChecked = (TextView) findView(R.id.tv_has_checked);
        closeButton = (ImageView) findView(R.id.iv_close);
        minusButton = (ImageView) findView(R.id.iv_minus);
        addButton = (ImageView) findView(R.id.iv_add);
        ensureButton = (Button) findView(R.id.btn_ensure);
        needToPayPrice = (TextView) findView(R.id.tv_need_to_pay_price);
        buyCountText = (TextView) findView(R.id.tv_buy_count);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        salePrice.setText(AppUtils.formatPrice(price));
        ensureButton.setEnabled(true);
    }

    /**
     * Must run after initViews, since it writes into the views found there; the total first shown
     * is for the initial quantity of 1.
     */
    private void bindData() {
        loadCover(payInfo.getCourseUrl());
        salePrice.setText(AppUtils.formatPrice(unitPrice));
        bookTitle.setText(payInfo.getCourseTitle());
        refreshTotalPrice();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (R.id.iv_close == vId) {
            dismissAllowingStateLoss();
        }else if (vId == R.id.btn_ensure) {
            shareCourse();
            goToPay();
            dismissAllowingStateLoss();
        }else if (vId == R.id.iv_minus){
            changeCount(-1);
        }else if (vId == R.id.iv_add){
            changeCount(1);
        }
    }

    /**
     * Taps on minus are ignored at 1, and taps on add are refused with a stock message once
     * buyCount reaches getCanSaleCount(). For example, with 3 sellable, add at 2 moves to 3 and
     * the total becomes 3 × unitPrice, while add at 3 shows the message and keeps 3.
     */
    private void changeCount(int value) {
        if (value > 0 || buyCount > 1) {
            if (value > 0 && buyCount >= payInfo.getCanSaleCount()) {
                showMessage("该教材库存量已经不足咯~");
                return;
            }
            buyCount += value;
            buyCountText.setText(String.valueOf(buyCount));
            refreshTotalPrice();
        }
    }

    private void refreshTotalPrice() {
        needToPayPrice.setText(AppUtils.formatPrice(unitPrice * buyCount));
    }

    /**
     * The URL is built from SITE_URL, "/course/", the course id and "order", and is handed to the
     * support chat helper together with the page title string.
     */
    private void shareCourse() {
        TrailActionBody info = new TrailActionBody();
        info.ttwindowname = getString(R.string.bug_cut_page);
        info.url = AssistConfig.SITE_URL + "/course/" + payInfo.getCourseId() + "order";
        SupportChatHelper.setUserInfo(info);
    }

    private void goToPay() {
        fillPayInfo();
        PayDialogFragment.show(getActivity(), payInfo);
    }

    /**
     * Mutates the shared payInfo in place: quantity and the package flag are always set. Only when
     * a price strategy exists does it add one chapter per copy, each with the all-course title and
     * the strategy's sale price, and set open-bank and product type 1. For example, buyCount 2
     * gives two identical chapters.
     */
    private void fillPayInfo() {
        payInfo.setBuyCount(buyCount);
        payInfo.setHasPackage(true);
        PriceStrategy priceStrategy = payInfo.getPriceStrategy();

        if (priceStrategy != null) {
            List<Chapter> list = new ArrayList<>();
            for (int i = 0; i < buyCount; i++) {
                Chapter chapter = new Chapter();
                chapter.setTitle(getString(R.string.all_course));
                chapter.setPrice(priceStrategy.getSalePrice());
                list.add(chapter);
            }
            payInfo.setChapters(list);
            payInfo.setOpenBank(true);
            payInfo.setProductType(1);
        }
    }

    /**
     * Returns false when there are no arguments or the key is absent, and caches unitPrice so
     * later totals do not read payInfo again.
     */
    private boolean loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey(COURSE_PAY_INFO)) {
            payInfo = (CoursePayInfo) arguments.getSerializable(COURSE_PAY_INFO);
            unitPrice = payInfo.getsSalePrice();
            return true;
        }
        return false;
    }

    /**
     * A null or empty URL leaves the image view as laid out. Otherwise Glide loads the cover with
     * a theme placeholder, caches all variants on disk, and applies a themed colour overlay plus
     * rounded corners of radius 4 with no margin.
     */
    private void loadCover(String courseUrl) {
        if (!TextUtils.isEmpty(courseUrl)) {
            Glide.with(AppContext.getContext())
                    .load(courseUrl)
                    .centerCrop()
                    .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_common_course))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .crossFade()
                    .bitmapTransform(new ColorFilterTransformation(Glide.get(AppContext.getContext()).getBitmapPool(), ThemeUtil.getThemeAttrColor(R.attr.common_trans_black_40)),
                            new RoundedCornersTransformation(Glide.get(AppContext.getContext()).getBitmapPool(), 4, 0))
                    .into(bookIcon);
        }
    }

}
