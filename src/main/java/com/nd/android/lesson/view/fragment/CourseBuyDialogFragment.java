/*
 * Shows a full-screen purchase dialog for one course. `initPayInfo` first reads the
 * `CoursePayInfo` argument and reshapes its chapter list. Unless the sale type is 2, it puts a
 * "whole course" entry in front, and it pre-checks one entry. That reshaped `payInfo` goes to an
 * embedded `ChapterBuyListFragment`. Its selection callback rebuilds `checkedChapters` and updates
 * the price texts and the confirm button. Confirm closes the dialog, records a support-chat
 * tracking entry and opens `PayDialogFragment` with only the checked chapters. `initPayInfo` must
 * run before `initViews`, because the initial price text uses the `selectedPrice` it computes.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.coreapi.TrailActionBody;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.view.listener.ChapterSelectListener;
import com.nd.android.lesson.view.pay.PayDialogFragment;
import com.nd.hy.android.hermes.assist.base.AssistConfig;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.SupportChatHelper;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.widget.ProgressBarCircularIndeterminate;

import java.util.ArrayList;
import java.util.List;

public class CourseBuyDialogFragment extends AssistDialogFragment implements View.OnClickListener {

    private TextView lessonPrice; // 消耗费用
    private TextView hasCheckedText; // 已选章节内容
    private ImageView closeImage; // 关闭按钮
    private Button ensureButton; // 确认支付按钮
    private TextView needToPayPrice; // 待支付金额
    private LinearLayout chapterBuyLayout; // 课程购买布局
    private RelativeLayout chapterBuyContainer; // 章节购买布局
    private RelativeLayout payLayout; // 支付布局
    private ProgressBarCircularIndeterminate loadingBar; // 进度条

    /**
     * Shared across the whole flow and changed in place: `initPayInfo` edits its chapter list and
     * price strategy, and `goToPay` replaces its chapters with the checked ones.
     */
    private CoursePayInfo payInfo; // 支付信息
    /**
     * Filled only by the child list's selection callback, so it stays null until that callback
     * first fires.
     */
    private List<Chapter> checkedChapters; // 已选中的章节
    /**
     * Set in `initPayInfo` to the whole-course price, or to the price of the chapter matching
     * `getCurrentBuyId()`; otherwise it stays 0. It is shown until the first selection callback
     * overwrites the text.
     */
    private int selectedPrice; // 默认选中的价格

    public static CourseBuyDialogFragment newInstance(CoursePayInfo coursePayInfo) {

        CourseBuyDialogFragment fragment = new CourseBuyDialogFragment();

        Bundle bundle = new Bundle();
        // Passing data through arguments lets the framework recreate the fragment. The key must
        // match the one read back in `initPayInfo`.
        bundle.putSerializable("COURSE_PAY_INFO", coursePayInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_buy;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `setStyle` only takes effect when called before the dialog is created, which is why it
        // runs in `onCreate`.
        setStyle(STYLE_NORMAL, R.style.transparent_full_screen);
        setCancelable(true);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        // Closes the dialog before any view lookup when there are no arguments, no `payInfo` or no
        // chapter list. Everything after this can assume `payInfo` and its chapters are non-null.
        if (!initPayInfo()) {
            dismissAllowingStateLoss();
            return;
        }
        initViews();
        bindListeners();

        ChapterBuyListFragment chapterListFragment = new ChapterBuyListFragment();
        // 设置支付课程详情数据
        chapterListFragment.setPayInfo(payInfo);
        chapterListFragment.setBuyCallback(new ChapterSelectListener() {
            @Override
            public void onChaptersSelected(List<Chapter> data) {
                // Created on first use and cleared on every call, so it holds exactly the entries
                // of `data` that are checked right now.
                if (checkedChapters == null) {
                    checkedChapters = new ArrayList<Chapter>();
                }

                checkedChapters.clear();
                for (Chapter item : data) {
                    if (item.isChecked()) {
                        checkedChapters.add(item);
                    }
                }
                ensureButton.setEnabled(checkedChapters.size() > 0);

                // 动态的改变消费金额和已选章节文案
                if (checkedChapters.size() > 0) {
                    // Sums the prices of the checked entries. Example: entries priced 300 and 200
                    // give 500 in both the cost and to-pay fields.
                    int totalPrice = 0;
                    for (Chapter item : checkedChapters) {
                        totalPrice += item.getPrice();
                    }
                    lessonPrice.setText(AppUtils.formatPrice(totalPrice));
                    needToPayPrice.setText(AppUtils.formatPrice(totalPrice));

                    // The "all chapters" text appears only when the single checked entry is the
                    // synthetic whole-course one. Otherwise the count fills the format, e.g. 3
                    // selected chapters give `has_checked_chapter` with 3.
                    if (checkedChapters.size() == 1 && checkedChapters.get(0).isAll()) {
                        hasCheckedText.setText(R.string.has_check_all_chapter);
                    } else {
                        hasCheckedText.setText(String.format(getString(R.string.has_checked_chapter), checkedChapters.size()));
                    }

                } else {

                    hasCheckedText.setText(R.string.no_checked_chapter);
                    // With nothing checked, the cost shows the strategy's price: one value when
                    // min equals max, otherwise "min-max". The to-pay amount shows 0.
                    // `getPriceStrategy()` cannot be null here because `initPayInfo` fills in a
                    // default.
                    if(payInfo.getPriceStrategy().getMinPrice() == payInfo.getPriceStrategy().getMaxPrice()) {
                        lessonPrice.setText(AppUtils.formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    } else {
                        lessonPrice.setText(AppUtils.formatPrice(payInfo.getPriceStrategy().getMinPrice()) + "-" + AppUtils.formatPrice(payInfo.getPriceStrategy().getMaxPrice()));
                    }
                    needToPayPrice.setText(AppUtils.formatPrice(0));
                }
            }
        });

        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.rl_chapter_list_container, chapterListFragment, "");
        // `commitAllowingStateLoss` avoids an exception when the state has already been saved.
        transaction.commitAllowingStateLoss();

    }

    // 初始化View
    private void initViews() {
        lessonPrice = (TextView) findView(R.id.lesson_price);
        hasCheckedText = (TextView) findView(R.id.tv_has_checked);
        closeImage = (ImageView) findView(R.id.iv_close);
        ensureButton = (Button) findView(R.id.btn_ensure);
        needToPayPrice = (TextView) findView(R.id.tv_need_to_pay_price);
        chapterBuyLayout = (LinearLayout) findView(R.id.ll_chapter_buy);
        chapterBuyContainer = (RelativeLayout) findView(R.id.rl_chapter_buy);
        payLayout = (RelativeLayout) findView(R.id.rl_pay_layout);
        loadingBar = (ProgressBarCircularIndeterminate) findView(R.id.pb_loading);
        // The button starts enabled whatever the selection is; the child's callback later sets it
        // from the actual number of checked entries.
        lessonPrice.setText(AppUtils.formatPrice(selectedPrice));
        ensureButton.setEnabled(true);
    }

    // 事件监听
    private void bindListeners() {
        closeImage.setOnClickListener(this);
        ensureButton.setOnClickListener(this);
        // The two inner containers are registered only so that `onClick` can swallow their taps;
        // taps on the other registered views close the dialog.
        chapterBuyContainer.setOnClickListener(this);
        payLayout.setOnClickListener(this);
        chapterBuyLayout.setOnClickListener(this);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 屏蔽布局事件，点击购买布局本身不关闭弹框
        if (id != R.id.rl_chapter_buy && id != R.id.rl_pay_layout) {
            // The dialog is closed first; the confirm button then also records tracking and opens
            // payment.
            dismissAllowingStateLoss();
            if (id == R.id.btn_ensure) {
                trackPurchase();
                goToPay();
            }
        }
    }

    /**
     * 支付商品压码
     */
    private void trackPurchase() {

        TrailActionBody info = new TrailActionBody();
        info.ttwindowname = getString(R.string.bug_cut_page);
        StringBuilder sb = new StringBuilder();
        // Example: course id 42 gives `SITE_URL + "/course/42order"` as the tracked URL.
        sb.append(AssistConfig.SITE_URL).append("/course/").append(payInfo.getCourseId())
                .append("order");
        info.url = sb.toString();
        SupportChatHelper.setUserInfo(info);
    }

    // 跳转支付页面
    private void goToPay() {

        // The payment dialog receives only the checked entries, which may include the synthetic
        // whole-course entry.
        payInfo.setChapters(checkedChapters);
        PayDialogFragment.show(getActivity(), payInfo);

    }

    // 初始化 payInfo
    private boolean initPayInfo() {
        Bundle data = getArguments();
        if (data == null) {
            return false;
        }

        payInfo = (CoursePayInfo) data.getSerializable("COURSE_PAY_INFO");

        if (payInfo == null || payInfo.getChapters() == null) {
            return false;
        }
        PriceStrategy priceStrategy = payInfo.getPriceStrategy();

        // Uses a default strategy so that the later `getSaleType` and price calls cannot throw on
        // null.
        if (priceStrategy == null) {
            // 没有销售策略 防止空指针异常
            priceStrategy = new PriceStrategy();
            payInfo.setPriceStrategy(priceStrategy);
        }
        /*
         *  销售类型
         *  1: 全课可卖，不可单章购买
         *  2: 任意章可买
         */
        if (priceStrategy.getSaleType() != 2) {
            if (1 == priceStrategy.getSaleType()) {
                payInfo.getChapters().clear(); // 全课可买的将所有章信息删除
            } else {
                // 标记首章
                List<Chapter> chapters = payInfo.getChapters();
                if ((chapters != null) && !chapters.isEmpty()) {
                    chapters.get(0).setFirstChapter(true);
                }
            }
            // 添加一个全部课程章节（虚拟，非服务端返回）
            Chapter chapterAll = new Chapter();
            chapterAll.setIsAll(true);
            chapterAll.setTitle(getString(R.string.all_course));
            // The synthetic entry costs `getSalePrice()` and starts checked. It is marked
            // favorable with a reference price when that price is below the original price (e.g.
            // 800 vs 1000 gives 1000); otherwise it is compared with the chapter total (e.g. 800
            // vs 900 gives 900).
            int priceAll = priceStrategy.getSalePrice();
            chapterAll.setPrice(priceAll);
            chapterAll.setIsChecked(true);

            int originalPrice = priceStrategy.getOriginalPrice();
            if (priceAll < originalPrice) {
                chapterAll.setFavorable(true);
                chapterAll.setOriginalPrice(originalPrice);
            } else {
                int total = payInfo.getTotalChapterPrice();
                if (priceAll < total) {
                    chapterAll.setFavorable(true);
                    chapterAll.setOriginalPrice(total);
                }
            }
            // Inserting it at index 0 lets the selection pass below find it with
            // `chapters.get(0).isAll()`.
            payInfo.getChapters().add(0, chapterAll);

            selectedPrice = chapterAll.getPrice();
        } else {
            // 任意章可买，标记首章
            payInfo.getChapters().get(0).setFirstChapter(true);
        }

        List<Chapter> chapters = payInfo.getChapters();
        // A buy id of 0 checks the first entry whose `getHasBuy()` is 0. A non-zero id checks the
        // entry with that catalog id, takes its price and unchecks the synthetic entry, so only
        // one entry is pre-selected. If nothing matches, the earlier checks stay as they are.
        long currentId = payInfo.getCurrentBuyId();
        // 遍历选中元素
        for (Chapter chapter : chapters) {
            if (currentId == 0 && chapter.getHasBuy() == 0) {
                // 没有传入章节ID，找到第一章未购买
                chapter.setIsChecked(true);
                break;
            }
            // 有传入章节ID,选中要购买章
            if (currentId == chapter.getCatalogId()) {
                selectedPrice = chapter.getPrice();
                if (chapters.get(0).isAll()) {
                    // 全产品可买，全产品选中时，需要修改选中状态
                    chapters.get(0).setIsChecked(false);
                }
                chapter.setIsChecked(true);
                break;
            }
        }
        return true;
    }

}
