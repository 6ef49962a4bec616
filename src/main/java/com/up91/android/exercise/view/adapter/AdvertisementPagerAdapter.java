/*
 * Feeds a ViewPager with advertisement pages made from ImageViews the caller builds in advance,
 * one per advertisement item. When the pager asks for a page, the ImageView at that index is
 * attached to the container. It is also given a click handler that opens AdvertisementActivity
 * with that item's title and link URL as extras. When the page is dropped, the same view is
 * detached again. The view itself is the page key, so isViewFromObject compares by identity.
 */
package com.up91.android.exercise.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;

import java.util.List;

/**
 * PagerAdapter适配广告数据
 */
public class AdvertisementPagerAdapter extends PagerAdapter{

    /**
     * The items and imageViews lists are read by index and must be the same length; both are set
     * by the constructor.
     */
    private List<Advertisement.AdvertisementItem> items;
    private List<ImageView> imageViews;
    private Context context;

    public AdvertisementPagerAdapter(Context context, List<ImageView> imageViews, List<Advertisement.AdvertisementItem> items) {
        this.context = context;
        this.imageViews = imageViews;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null items list gives an empty pager; the page count comes from items alone, not from
        // imageViews.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores whatever it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Views are reused rather than inflated, so a view must have been removed by destroyItem
        // before it is added again, because addView rejects a child that already has a parent.
        ImageView imageView = imageViews.get(position);
        ((ViewPager) container).addView(imageView);
        Advertisement.AdvertisementItem item = items.get(position);
        //item  click
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AdvertisementActivity.class);
                // Title and URL are read from items when the tap happens, so they reflect the
                // list's contents at that moment.
                intent.putExtra("title", items.get(position).getTitle());
                intent.putExtra("url", items.get(position).getLinkUrl());
                context.startActivity(intent);
            }
        });
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }
}
