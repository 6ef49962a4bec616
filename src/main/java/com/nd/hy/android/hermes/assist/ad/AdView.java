/*
 * Banner carousel that shows advertisement images in a ViewPager with dot indicators and moves to
 * the next page every 5 s. A tap on an image opens course details when its link contains "liveId",
 * and a web page otherwise. setData applies the config, calls showItems to rebuild images, dots
 * and adapter, then resizes with setRatioLayout. The adapter reports Integer.MAX_VALUE pages when
 * there is more than one image and maps pages back with modulo, which makes scrolling endless. The
 * constructors run getView, bindViews and initListeners in that order, because each step needs the
 * views from the one before.
 */
package com.nd.hy.android.hermes.assist.ad;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nd.cloudatlas.CloudAtlasAgent;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.listener.AdClickListener;
import com.nd.hy.android.hermes.assist.listener.JumpCourseDetailsListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.util.AppUtils;
import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.hermes.assist.util.DensityUtils;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class AdView extends LinearLayout {
    private ViewPager viewPager;

    private View rootView;
    private View dividerView;
    private ImageView closeButton;
    private RelativeLayout rootLayout;
    private List<ImageView> adImages;
    private List<Advertisement.AdvertisementItem> adItems;
    private Context context;
    private AutoScrollHandler autoScrollHandler;
    private int position;
    private LinearLayout dotLayout;
    private AdData adData;
    private int currentIndex = 0;
    /**
     * When false, horizontal drags are intercepted by this layout, so the pager cannot be swiped.
     */
    private boolean canScroll = true;
    /**
     * X coordinate of the last ACTION_DOWN, used to measure how far a drag has moved.
     */
    private float downX = -1f;
    private String liveIdKey = "liveId";
    private AdClickListener clickListener;
    private JumpCourseDetailsListener jumpListener;
    private List<View> dots = new ArrayList<>();
    /**
     * Pixel radius passed to the rounded-corner transformation. applyAdConfig sets it to 0, and
     * this must happen before showItems loads the images.
     */
    int cornerRadius = 4;
    /**
     * A theme attribute id, not a drawable id; ThemeUtil resolves it each time it is used.
     */
    private int selectedDotRes = R.attr.ic_ad_point_selected;
    /**
     * True when a list of exactly two ads was doubled to four, so dot positions must be computed
     * modulo the original count.
     */
    private boolean looping = false;

    public AdView(Context context) {
        super(context);
        this.context = context;
        getView();
        bindViews();
        initListeners();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getView();
        bindViews();
        initListeners();
    }

    public void setiAdClickListener(AdClickListener listener) {
        // Only the first listener is kept and later calls are ignored, unlike the jump listener
        // setter, which always replaces.
        if (clickListener == null) {
            this.clickListener = listener;
        }
    }

    public JumpCourseDetailsListener getiJump2CourseDetailsListener() {
        return jumpListener;
    }

    public void setiJump2CourseDetailsListener(JumpCourseDetailsListener listener) {
        this.jumpListener = listener;
    }

    private void initListeners() {

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            private int lastPosition = 0;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // When looping there are four images for two ads, so modulo size-2 maps page 5 to
                // dot 1. With 3 ads, page 7 also maps to dot 1.
                int curItem = looping ? position % (adImages.size() - 2) : position % adImages.size();
                // Clears every dot before marking the new one, so the dots rebuilt in showItems
                // never keep an older selection.
                for (View dot : dots) {
                    dot.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad_point_normal));
                }
                dots.get(curItem).setBackgroundResource(ThemeUtil.getThemeAttrResId(selectedDotRes));
                lastPosition = curItem;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the banner and posts CLOSE__AD with this slot's position on the event bus.
                setVisibility(GONE);
                EventBus.post("CLOSE__AD", position);
            }
        });
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_ad);
        // The handler holds the pager through a weak reference, so pending messages do not keep
        // the view alive.
        autoScrollHandler = new AutoScrollHandler(viewPager);
        dividerView = findViewById(R.id.view_line);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_ad_view_root);
        dotLayout = (LinearLayout) findViewById(R.id.ll_banner_dot);
    }

    public List<ImageView> getAdList() {
        return adImages;
    }

    public void setData(AdData data) {
        this.adData = data;
        // Null data leaves the current contents unchanged.
        if (adData != null) {
            applyAdConfig();
            // applyAdConfig must run first because showItems reads cornerRadius and
            // selectedDotRes.
            showItems(data.items, data.position);
            // Runs after showItems because showItems resets the height to the default ratio. This
            // call overrides it only when the ratio and height are both positive.
            setRatioLayout(adData.ratio, adData.height, adData.noPadding);
        }
    }

    private void applyAdConfig() {
        if (!adData.roundedCorners) {
            cornerRadius = 0;
        }
        if (!adData.showClose) {
            closeButton.setVisibility(GONE);
        }
        if (adData.selectedDot != 0) {//主题资源不为空
            selectedDotRes = adData.selectedDot;
        }
    }

    public void showItems(List<Advertisement.AdvertisementItem> items, int position) {
        // Resets colours and the default height. getLayoutParams must already be non-null, so the
        // view needs layout params before this call.
        applyLayout();
        adImages = new ArrayList<>();
        adItems = new ArrayList<>();
        this.position = position;
        dots.clear();
        dotLayout.removeAllViews();
        if (items != null) {
            adItems.addAll(items);
            int size;
            if (adItems.size() == 2) {
                // Example: ads [A, B] become [A, B, A, B]. The pager places the current page and
                // its neighbours, and one ImageView cannot sit in two places. Four copies let
                // pages such as 3, 4 and 5 use three different views.
                adItems.addAll(items);//广告数量刚好是两张时拷贝一份
                looping = true;
            } else {
                looping = false;
            }
            size = adItems.size();
            for (int i = 0; i < size; i++) {
                // A new ImageView is made for every item on each call; the adapter only reuses
                // views from this list.
                ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.ad_item, null);
                Glide.with(AppContext.getContext())
                        .load(adItems.get(i).getPicUrl())
                        .centerCrop()
                        .placeholder(ThemeUtil.getThemeAttrResId(R.attr.ic_course_banner_default))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .dontAnimate()
                        .bitmapTransform(new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), cornerRadius, 0))
                        .into(imageView);
                adImages.add(imageView);
                // Dots are added only when there is more than one page.
                if (size > 1)
                    AppUtils.addDotIndicators(context, dots, dotLayout, looping, i);
            }
        }

        viewPager.setAdapter(pagerAdapter);
        // Auto-scroll starts only with at least two dots. The pending message is removed first so
        // repeated calls do not stack timers. The first dot is marked by hand because
        // onPageSelected does not fire for the initial page.
        if (autoScrollHandler != null && dots != null && dots.size() > 1) {
            autoScrollHandler.removeMessages(0);
            dots.get(0).setBackgroundResource(ThemeUtil.getThemeAttrResId(selectedDotRes));
            autoScrollHandler.sendEmptyMessageDelayed(0, 5000L);
        }
    }

    public void hideClose() {
        closeButton.setVisibility(GONE);
    }

    public void hideDots() {
        dotLayout.setVisibility(GONE);
    }

    //    广告位默认布局
    private void applyLayout() {
        rootView.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_bg));
        dividerView.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_list_divider));
        viewPager.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_bg));
        int ratioPadding = 16;
        int parentWidth = DeviceUtil.getScreenSize(getContext())[0] - DensityUtils.dpToPx(context, ratioPadding);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Default banner ratio of 0.1875 (3:16). Example: 1080 px screen at density 3 gives a
        // padding of 48 px; 1032 * 0.1875 = 193.5, truncated to 193, plus 48 gives 241 px.
        params.height = (int) ((float) parentWidth * 0.1875f) + DensityUtils.dpToPx(context, ratioPadding);
        setLayoutParams(params);
    }

    public void setRatioLayout(float ratio, int width, boolean noPadding) {

        // A ratio or width of 0 or less keeps the default layout from applyLayout.
        if (ratio <= 0 || width <= 0)
            return;
        viewPager.setBackgroundColor(ThemeUtil.getThemeAttrColor(R.attr.color_note_bg));
        dividerView.setVisibility(GONE);
        if (noPadding) {
            viewPager.setPadding(0, 0, 0, 0);
        }
        int ratioPadding = 16;//横向边距

        int parentWidth = width - DensityUtils.dpToPx(context, ratioPadding);
        ViewGroup.LayoutParams params = getLayoutParams();
        // Example: width 1080, ratio 0.5 and a padding of 48 px give 1032 * 0.5 + 48 = 564 px.
        params.height = (int) ((float) parentWidth * ratio) + DensityUtils.dpToPx(context, ratioPadding);
        setLayoutParams(params);
    }

    public View getView() {
        // Inflating with attachToRoot true adds the layout to this view and returns this view, so
        // the findViewById calls in bindViews can find its children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_ad, this, true);
        return rootView;
    }

    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            // More than one image gives an effectively endless count; zero or one image gives the
            // exact count, with no scrolling.
            return adImages.size() > 1 ? Integer.MAX_VALUE : adImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // Pages are never removed here. instantiateItem instead detaches an ImageView from its
        // current parent before adding it again.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a virtual page to a real image. For example, page 7 with 3 images gives image
            // 1, and the click handler reads its ad through _index.
            int index = position % adImages.size();
            final int _index = index;
            if (index < 0) {
                index = adImages.size() + index;
            }
            final ImageView imageView = adImages.get(index);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on an item without a link does nothing.
                    if (!TextUtils.isEmpty(adItems.get(_index).getLinkUrl())) {
                        String linkUrl = adItems.get(_index).getLinkUrl();
                        // A link containing the liveId key counts as a course ad; any other link
                        // is treated as a web ad.
                        if (linkUrl.contains(liveIdKey)) {
                            // The id is taken as the value of the id key, up to the next "&" or "#".
                            long liveId = parseLiveId(linkUrl);
                            HashMap<String, String> map = new HashMap<>();
                            map.put("position", AdView.this.position + "");
                            map.put("type", "courseAd");
                            MobclickAgent.onEvent(context, "AD_CLICK", map);
                            MobclickAgent.onEvent(context, "COURSE_AD_CLICK");
                            CloudAtlasAgent.onEvent("COURSE_AD_CLICK");
                            CloudAtlasAgent.onEvent("AD_CLICK", map);
                            // Prefers the jump listener and passes it the click listener. Without
                            // a listener, the course jump is broadcast on the event bus instead.
                            if (jumpListener != null) {
                                jumpListener.jumpToCourseDetails(liveId, adItems.get(_index).getTitle(), adItems.get(_index).getPicUrl(), clickListener);

                            } else {
                                EventBus.post("JUMP_COURSE_DETAIL", new CourseJumpInfo(liveId, adItems.get(_index).getTitle(), adItems.get(_index).getPicUrl()));
                            }
                        } else {
                            Uri uri = Uri.parse(linkUrl);
                            // Third-party web links open through an ACTION_VIEW intent; the rest
                            // open in the in-app advertisement activity.
                            if (adItems.get(_index).isThirdWebView()) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, AdvertisementActivity.class);
                                intent.putExtra("title", adItems.get(_index).getTitle());
                                intent.putExtra("url", linkUrl);
                                context.startActivity(intent);
                            }
                            HashMap<String, String> map = new HashMap<>();
                            map.put("position", AdView.this.position + "");
                            map.put("type", "webAd");
                            MobclickAgent.onEvent(context, "AD_CLICK", map);
                            CloudAtlasAgent.onEvent("AD_CLICK", map);
                            if (clickListener != null) {
                                clickListener.onWebAdClick();
                            }
                        }
                    }
                }
            });
            // The same ImageView is handed out for many virtual pages. Detaching it first avoids
            // the exception addView throws for a child that already has a parent.
            ViewParent vp = imageView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move of more than 10 px is intercepted only when canScroll is false, which
                // keeps the gesture away from the pager. Smaller moves fall through to the default
                // handling.
                if (Math.abs(downX - ev.getX()) > 10f) {
                    return !canScroll;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setIsCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    /**
     * Example: "course?liveId=123&from=ad#top" gives the substring "123&from=ad#top", which is cut
     * at "&" to give 123. Without "liveId=", it uses the text after the first "=", and parsing
     * throws when that is missing or not a number.
     */
    private long parseLiveId(String linkUrl) {
        int start = linkUrl.indexOf(liveIdKey + "=");
        if (start < 0) {
            return Long.parseLong(linkUrl.split("=")[1]);
        }
        String value = linkUrl.substring(start + liveIdKey.length() + 1);
        return Long.parseLong(value.split("[&#]")[0]);
    }

    /**
     * Static, with a weak reference, so it holds no reference to AdView. It reschedules itself
     * every 5 s while the pager is alive and stops once the pager has been garbage-collected.
     */
    private static class AutoScrollHandler extends Handler {

        private final WeakReference<ViewPager> pagerRef;

        public AutoScrollHandler(ViewPager pager) {
            this.pagerRef = new WeakReference<>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            ViewPager pager = pagerRef.get();
            if (pager != null) {
                PagerAdapter adapter = pager.getAdapter();
                if (adapter != null && adapter.getCount() > 0) {
                    // Moves forward one page; the endless page count means no wrap-around is
                    // needed.
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
                // Reschedules even when the adapter is missing or empty, so the timer keeps
                // ticking while the pager exists.
                sendEmptyMessageDelayed(0, 5000L);
            }
        }
    }
}
