/*
 * Feeds a ViewPager with one ImagePageView per document page, optionally followed by one extra
 * bottom view built by BottomViewPlugin. The constructor reads two settings once. One is whether
 * the bottom view is enabled for the plugin's app. The other is whether the reader has a fixed
 * scale, which becomes the fit-width flag of every page view. setItemData supplies the page source
 * and refreshes the pager. Each page then loads the document URI joined with that page's URL.
 */
package com.nd.hy.android.reader.image;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.reader.Reader;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.widget.adapter.AbsItemData;
import com.nd.hy.android.reader.image.widget.ImagePageView;
import com.nd.hy.android.reader.plugins.BottomViewPlugin;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

/**
 * Image Pager Adapter
 */
public class ImagePagerAdapter extends PagerAdapter {

    /**
     * Page source. It stays null until setItemData is called, and while null the count is zero.
     */
    AbsItemData                 itemData;

    String                      appId;

    ReaderPlugin                plugin;
    boolean                     bottomViewEnabled;
    /**
     * Copied from the reader's fixed-scale setting at construction, so later changes to that
     * setting are not seen here.
     */
    boolean                     fitWidth;

    public ImagePagerAdapter(ReaderPlugin plugin) {
            this.plugin = plugin;
            bottomViewEnabled = BottomViewPlugin.BottomViewHelper.isEnabled(plugin.getAppId());
            Reader reader = ((Reader) PluginManager.getInstance().getPlugin(plugin.getAppId()).getInstanceRef().get());
            fitWidth = reader.hasFixedScale();
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        return createPageView(viewGroup, position);
    }

    public View createPageView(ViewGroup viewGroup, int position) {
        // The bottom slot is the index just past the last page. For example, with 5 pages it is
        // position 5.
        if (isBottomPosition(position)) {
            View bottomView = BottomViewPlugin.BottomViewHelper.createView(plugin.getAppId());
            viewGroup.addView(bottomView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return bottomView;
        } else {
            ImagePageView imagePageView = new ImagePageView(viewGroup.getContext(), fitWidth);
            imagePageView.setAppId(appId);
            imagePageView.setFitWidth(fitWidth);
            Document document = (Document) getItemData().get();
            // The image address is the document URI string concatenated with the page's relative
            // URL.
            imagePageView.load(position, document.getDocUri() + document.getPageList().get(position).getPageUrl());
            viewGroup.addView(imagePageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imagePageView;
        }
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        View view = (View) object;
        viewGroup.removeView(view);
    }

    @Override
    public int getCount() {
        // Example: 10 pages with the bottom view enabled gives 11, and without it gives 10.
        int size = hasBottomView() ? 1 : 0;
        return itemData == null ? 0 : itemData.getCount() + size;
    }

    /**
     * @see PagerAdapter#isViewFromObject(android.view.View, Object)
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setItemData(AbsItemData itemData) {
        this.itemData = itemData;
        notifyDataSetChanged();
    }

    public AbsItemData getItemData() {
        return itemData;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    private boolean hasBottomView() {
        return bottomViewEnabled;
    }

    /**
     * Needs itemData to be set. A match is only possible when the bottom view adds that extra
     * slot.
     */
    private boolean isBottomPosition(int position) {
        return position == itemData.getCount();
    }
}
