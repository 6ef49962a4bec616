/*
 * Pages advertisement images in a ViewPager and wraps around endlessly when there is more than one
 * ad. Each page reuses the ImageView at the matching index of imageViews. It gives that view a
 * click handler that either hands a live id to adClickHandler or opens the ad link, and then
 * records the click with MobclickAgent and CloudAtlasAgent. imageViews and items must line up
 * index for index.
 */
package com.nd.android.lesson.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.nd.hy.android.hermes.assist.listener.ResourceListener;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.up91.module.exercise.utils.ClickDebounce;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerPagerAdapter extends PagerAdapter {
    /**
     * Query key looked for in ad links to tell live links from web links.
     */
    private String liveIdKey = "liveId";
    private List<ImageView> imageViews;
    private List<Advertisement.AdvertisementItem> items;
    private ResourceListener adClickHandler;
    private Context context;

    public BannerPagerAdapter(Context context, List<ImageView> views, List<Advertisement.AdvertisementItem> items,
                              ResourceListener adClickHandler) {
        this.context = context;
        this.imageViews = views;
        this.items = items;
        this.adClickHandler = adClickHandler;
    }

    @Override
    public int getCount() {
        // More than one ad gives an effectively unbounded page count, so swiping never reaches an
        // end, and instantiateItem folds each page back into range. With one ad or none, the count
        // is exact.
        return items.size() > 1 ? Integer.MAX_VALUE : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int page) {
        View itemView = null;
        // Page numbers map onto ads by remainder: with 3 ads, page 7 shows ad 1. The count is zero
        // when items is empty, so this division is not reached then.
        final int position = page % items.size();
        ImageView iv = imageViews.get(position);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are ignored, and an ad without a link does nothing.
                if (ClickDebounce.isFastClick()) {
                    return;
                }
                String urlString;
                if (!TextUtils.isEmpty(items.get(position).getLinkUrl())) {
                    urlString = items.get(position).getLinkUrl();
                    // A link containing "liveId" opens a live resource. The value after "liveId=",
                    // up to the next "&" or "#", must parse as a long, so "...?liveId=123" gives
                    // 123; otherwise the click does nothing.
                    if (urlString.contains(liveIdKey)) {
                        int start = urlString.indexOf(liveIdKey + "=");
                        if (start < 0) {
                            return;
                        }
                        long liveId;
                        try {
                            liveId = Long.parseLong(urlString.substring(start + liveIdKey.length() + 1).split("[&#]")[0]);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The listener gets the live id, the title and the picture URL, and the
                        // fourth argument is null.
                        adClickHandler.onResourceReady(liveId, items.get(position).getTitle(),
                                items.get(position).getPicUrl(), null);
                        //广告点击打点
                        Map<String, String> map = new HashMap<>();
                        map.put("position", "8");
                        map.put("type", "courseAd");
                        MobclickAgent.onEvent(context, "AD_CLICK", map);
                        MobclickAgent.onEvent(context, "COURSE_AD_CLICK");
                        com.nd.cloudatlas.CloudAtlasAgent.onEvent("COURSE_AD_CLICK");
                        com.nd.cloudatlas.CloudAtlasAgent.onEvent("AD_CLICK", map);
                    } else {
                        Uri uri = Uri.parse(urlString);
                        // Third-party links go to whatever app handles a VIEW intent for the URI.
                        // Other links open AdvertisementActivity with the ad's title and link as
                        // the "title" and "url" extras.
                        if (items.get(position).isThirdWebView()) {
                            Intent intent = new Intent

    ("android.intent.action.VIEW", uri);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, AdvertisementActivity.class);
                            intent.putExtra("title", items.get(position).getTitle());
                            intent.putExtra("url", items.get(position).getLinkUrl());
                            context.startActivity(intent);
                        }

                        //广告点击打点（广告内容详情）
                        Map<String, String> map = new HashMap<>();
                        map.put("position", "8");
                        map.put("type", "webAd");
                        MobclickAgent.onEvent(context, "AD_CLICK", map);
                        com.nd.cloudatlas.CloudAtlasAgent.onEvent("AD_CLICK", map);
                    }
                }
            }
        });

        itemView = iv;
        // Another page holding the same ad can ask for this same ImageView, and a view can have
        // only one parent, so it is removed from any current parent first.
        ViewParent vp = itemView.getParent();
        if (vp != null) {
            ViewGroup parent = (ViewGroup) vp;
            parent.removeView(itemView);
        }
        ((ViewPager) container).addView(itemView);
        return itemView;
    }
}
