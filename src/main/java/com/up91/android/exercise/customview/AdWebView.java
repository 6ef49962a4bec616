/*
 * Shows a banner of ads in a ViewPager that keeps paging forward; all ads of one result are either
 * HTML pages in RichWebview items or images loaded with Glide. showAds stores the result, sizes
 * the banner, builds one view per ad and a row of dot indicators, sets the adapter and starts a
 * PageHandler that moves one page every 5 seconds. The adapter maps each pager position to an
 * index into the parallel lists ads and adViews, reports each ad's display once and wires clicks,
 * while HTML link taps go through webViewClient. Clicks on either kind report to adListener, open
 * the link and log an AD_CLICK event with adPosition.
 */
package com.up91.android.exercise.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.listener.IThirdAdListener;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.assist.view.widget.RichWebview;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.ad.AdDisplayData;
import com.up91.android.exercise.service.model.ad.AdResDealResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import com.nd.hy.android.commons.util.device.DeviceUtil;

/**
 * 广告栏，支持HTML和图片广告，由ViewPager实现循环切换
 * 
 * @see ViewPager
 */
public class AdWebView extends LinearLayout {
    
    /** 轮播控件 */
    private ViewPager viewPager;
    /** 自动轮播的Handler */
    private PageHandler autoScrollHandler;
    /** 信号指示器容器 */
    private LinearLayout dotContainer;
    /** 信号点集合 */
    private List<View> dots = new ArrayList<>();
    /** 第三方广告监听器 */
    private IThirdAdListener adListener;
    /**
     * Set by showAds only when exactly two ads arrive; then ads holds each of them twice and
     * onPageSelected reduces positions modulo adViews.size() - 2, so the dots still count two.
     */
    private boolean loopEnabled = false;// 广告数为2时复制一份，指示点按原数量计算
    /** 广告资源 */
    private List<AdDisplayData> ads;
    /** 广告视图集合 */
    private List<View> adViews;
    /**
     * Slot number passed to showAds; it is sent with the close event and with every click
     * analytics event.
     */
    private int adPosition;
    /** 广告请求结果类 */
    private AdResDealResult adResult;
    private RelativeLayout adRootView;
    private ImageView closeButton;
    /**
     * Read by the click and link handlers; when it has been cleared, webViewClient lets the
     * WebView load the link itself.
     */
    private WeakReference<Context> contextRef;
    private View rootView;
    private View dividerLine;
    private Context context;

    /** viewPager的适配器 */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // With more than one view the count is effectively endless, so the user and
            // PageHandler can keep moving forward while instantiateItem folds each position back
            // into 0..adViews.size()-1; a single ad gives one page and no scrolling.
            return adViews.size() > 1 ? Integer.MAX_VALUE : adViews.size();
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            return container == object;
        }

        // Views are not removed here; each view object is reused for every position that maps to
        // its index, and instantiateItem detaches it from its old parent before adding it again.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Example: with 3 views, position 7 gives 7 % 3 = 1; the negative check keeps the
            // index in range should the remainder ever be below zero.
            int dis = position % adViews.size();
            if (dis < 0) {
                dis += adViews.size();
            }
            final int adIndex = dis;
            View view = null;
            // All views of one result are of one kind, chosen by isHtmlAd, so the casts match how
            // showAds built adViews.
            if (adResult.isHtmlAd()) {
                RichWebview loader = (RichWebview) adViews.get(adIndex);
                view = loader;

                loader.setHapticFeedbackEnabled(false);
                loader.setWebViewClient(webViewClient);

                // getHtmlContent holds either markup or a URL, depending on adResult.isUrl().
                if (!adResult.isUrl()) {
                    loader.loadHtml(ads.get(adIndex).getHtmlContent());
                } else {
                    loader.loadUrl(ads.get(adIndex).getHtmlContent());
                }

                // The display is reported once per ad data object; with two ads the list holds the
                // same objects twice, so the copies share the flag and are not reported again.
                if (adListener != null && !ads.get(adIndex).isHasReportDisplay()) {
                    adListener.reportDisplay(ads.get(adIndex).getDisplayUrlList());
                    ads.get(adIndex).setHasReportDisplay(true);
                }

                // A view can have only one parent, and a reused view may still sit in the
                // container from an earlier position, so it is detached before being added.
                ViewParent vp = loader.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
            } else {
                ImageView ad = (ImageView) adViews.get(adIndex);
                view = ad;
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String adLink = ads.get(adIndex).getAdLink();

                        // Ads without a link do nothing on click: no click report, no navigation
                        // and no analytics event.
                        if (!TextUtils.isEmpty(adLink)) {

                            if (adListener != null) {
                                adListener.reportClick(ads.get(adIndex).getClickUrlList());
                            }

                            // isThirdWebView hands the link to an outside handler via ACTION_VIEW;
                            // otherwise it opens in AdvertisementActivity with a localized title.
                            if (adResult.isThirdWebView()) {
                                Intent viewIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(adLink));
                                getContext().startActivity(viewIntent);
                            } else {
                                Intent intent = new Intent(getContext(), AdvertisementActivity.class);
                                intent.putExtra("title", getContext().getResources().getString(R.string.ad_detail));
                                intent.putExtra("url", adLink);
                                contextRef.get().startActivity(intent);
                            }

                            // The same AD_CLICK payload goes to both analytics services; position
                            // is the slot given to showAds, not the page index.
                            Map<String,String> map = new HashMap<>();
                            map.put("position", "" + adPosition);
                            map.put("type", "thirdAd");
                            MobclickAgent.onEvent(contextRef.get(), "AD_CLICK", map);// 友盟统计广告点击量
                            CloudAtlasAgent.onEvent("AD_CLICK",map);
                        }
                    }
                });

                if (adListener != null && !ads.get(adIndex).isHasReportDisplay()) {
                    adListener.reportDisplay(ads.get(adIndex).getDisplayUrlList());
                    ads.get(adIndex).setHasReportDisplay(true);
                }

                ViewParent vp = ad.getParent();
                if (vp != null) {
                    ViewGroup parent = (ViewGroup) vp;
                    parent.removeView(view);
                }
                container.addView(view);
            }
            return view;
        }
    };
    /** 广告网页的WebViewClient，拦截链接点击 */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false when the Context is gone lets the WebView navigate to the link
            // inside the banner itself.
            Context context = contextRef.get();
            if (context == null) {

                return false;
            }

            // The ad is the one on the page the pager currently shows, folded into range as in
            // instantiateItem.
            int dis = viewPager.getCurrentItem() % adViews.size();
            if (dis < 0) {
                dis += adViews.size();
            }
            final int adIndex = dis;
            if (adListener != null) {
                adListener.reportClick(ads.get(adIndex).getClickUrlList());
            }

            // Same routing as for image clicks, except the target is the tapped URL rather than
            // the ad's stored link.
            if (!adResult.isThirdWebView()) {
                Intent intent = new Intent(context, AdvertisementActivity.class);
                intent.putExtra("title", context.getResources().getString(R.string.ad_detail));
                intent.putExtra("url", url);
                context.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            }

            Map<String,String> map = new HashMap<>();
            map.put("position", "" + adPosition);
            map.put("type", "thirdAd");
            MobclickAgent.onEvent(context, "AD_CLICK", map);// 友盟统计广告点击量
            CloudAtlasAgent.onEvent("AD_CLICK", map);
            // Returning true keeps the banner's WebView on the ad page while the link opens
            // elsewhere.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };
    private void setupListeners() {
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            /** 最后的索引 */
            private int lastPosition = 0;

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            // Moves the highlight from the previous dot to the one for this page; with two ads
            // (four views, loop on) position 5 gives 5 % 2 = 1, the second dot, and with three ads
            // 5 % 3 = 2.
            @Override
            public void onPageSelected(int position) {
                int dis = 0;
                if (loopEnabled) {
                    dis = position % (adViews.size() - 2);
                } else {
                    dis = position % adViews.size();
                }
                // lastPosition starts at 0, the dot showAds highlights first, so the first page
                // change clears it.
                dots.get(lastPosition).setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad_point_normal));
                dots.get(dis).setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad_point_selected));
                lastPosition = dis;
            }
        });


        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the whole banner root and posts CLOSE__AD with adPosition so listeners can
                // tell which slot was closed.
                adRootView.setVisibility(View.GONE);

                // 广播用户关闭的广告位置
                EventBus.post("CLOSE__AD", adPosition);
            }
        });
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_ad);
        // The handler needs viewPager, so it is built right after the pager is found.
        autoScrollHandler = new PageHandler(viewPager);
        dividerLine = findViewById(R.id.view_line);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        adRootView = (RelativeLayout) findViewById(R.id.rl_ad_view_root);
        dotContainer = (LinearLayout) findViewById(R.id.ll_banner_dot);
    }

    /**
     * Auto-scroll loop: every message, whatever its what, moves the pager one page forward and
     * posts the next message 5000 ms later. It holds the pager weakly; once the pager is gone the
     * message is dropped and the loop ends.
     */
    private static class PageHandler extends Handler {

        private final WeakReference<ViewPager> pagerRef;

        public PageHandler(ViewPager pager) {
            pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewPager pager = pagerRef.get();
            if (pager != null) {
                PagerAdapter pa = pager.getAdapter();
                if (pa != null && pa.getCount() > 0) {
                    // The endless count from getCount lets this forward step go on without
                    // reaching a last page.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                // 间隔5秒进行跳转
                sendEmptyMessageDelayed(0, 5000);
            }
        }
    }

    /**
     * Order matters: the layout is inflated into this view first, bindViews then finds its
     * children, and setupListeners needs the pager and close button that bindViews set.
     */
    public AdWebView(Context context) {
        super(context);
        this.contextRef = new WeakReference<>(context);
        this.context = context;
        getView();
        bindViews();
        setupListeners();
    }

    public AdWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.contextRef = new WeakReference<>(context);
        this.context = context;
        getView();
        bindViews();
        setupListeners();
    }

    private View getView() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ad, this, true);
        return rootView;
    }

    public void setiThirdAdListener(IThirdAdListener adlistener) {
        this.adListener = adlistener;
    }

    /**
     * Must run on a view that already has layout params, since applyStyles changes its height.
     * Each call builds new ads and adViews lists and replaces the adapter; a null ad list leaves
     * both lists empty, so the adapter shows no pages.
     */
    public void showAds(AdResDealResult result, int adPosition) {
        this.adResult = result;
        this.adPosition = adPosition;
        List<AdDisplayData> adDisplayDataList = result.getAdDisplayDataList();
        applyStyles();
        adViews = new ArrayList<>();
        ads = new ArrayList<>();
        if (adDisplayDataList != null) {
            ads.addAll(adDisplayDataList);
            // Exactly two ads are appended a second time as the same objects, giving four pages;
            // one, three or more are used as they are.
            if (ads.size() == 2) {
                ads.addAll(adDisplayDataList);
                loopEnabled = true;
            } else {
                loopEnabled = false;
            }
            int size = ads.size();
            for (int index = 0; index < size; index++) {
                if (result.isHtmlAd()) {
                    // HTML ads get a fresh RichWebview item each; its content is loaded later by
                    // instantiateItem.
                    View webView = LayoutInflater.from(getContext()).inflate(R.layout.ad_web_item, null);
                    adViews.add(webView);
                } else {
                    ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.ad_item, null);
                    // Image ads with an empty URL load no image but still get their view, so
                    // adViews stays as long as ads and the indexes match.
                    if (!TextUtils.isEmpty(ads.get(index).getAdUrl())) {
                        // Glide loads through the application context, center-crops, rounds
                        // corners with radius 4 and caches on disk; the theme placeholder shows
                        // until the image arrives.
                        Glide.with(AppContext.getContext())
                                        .load(ads.get(index).getAdUrl())
                                        .centerCrop()
                                        .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_default_common_ad))
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .crossFade()
                                        .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), 4, 0))
                                        .into(imageView);
                    }
                    adViews.add(imageView);
                }

                // Dots are made only when there is more than one entry, so a single ad has no
                // indicators.
                if (size > 1) {
                    AppUtils.addDotIndicators(contextRef.get(), dots, dotContainer, loopEnabled, index);
                }
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // Auto-scroll starts only with at least two dots; pending messages are cleared first so
        // repeated calls do not run two loops, and the first dot is marked selected to match page
        // 0.
        if (autoScrollHandler != null && dots != null && dots.size() > 1) {
            autoScrollHandler.removeMessages(0);
            dots.get(0).setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad_point_selected));
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000);
        }
    }

    private void applyStyles() {
        rootView.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_bg));
        dividerLine.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_list_divider));
        viewPager.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_bg));

        int screenWidth = DeviceUtil.getScreenSize(getContext())[0];
        int imageWidth = screenWidth - DensityUtils.dpToPx(contextRef.get(), 16.0F); // 减去两边padding
        // Banner height follows a 32:5 image ratio plus 8dp padding above and below; e.g. a 1080
        // px screen at density 3 gives image width 1080 - 48 = 1032, height 1032 * 5 / 32 = 161
        // and banner height 161 + 48 = 209 px.
        int imageHeight = (int)(imageWidth * 5.0F / 32.0F);
        ViewGroup.LayoutParams adParams = getLayoutParams();
        adParams.height = imageHeight + DensityUtils.dpToPx(contextRef.get(), 16.0F); // adView上下的padding为8dp
        setLayoutParams(adParams);
    }
}
