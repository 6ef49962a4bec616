/*
 * Renders an image document by paging through its pages with a HackyViewPager backed by an
 * ImagePagerAdapter. open and onRenderBindView each attach the adapter to the pager, so whichever
 * runs second completes the wiring. Page numbers given to the rest of the reader are one-based,
 * while the pager works on zero-based indexes. Page scroll, selection and idle events are
 * forwarded to the app's PluginDispatcher.
 */
package com.nd.hy.android.reader.image;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.core.Renderer;
import com.nd.hy.android.reader.core.exception.RenderFoundException;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.reader.core.model.ScaleMode;
import com.nd.hy.android.reader.core.widget.adapter.AbsItemData;
import com.nd.hy.android.reader.image.widget.HackyViewPager;
import com.nd.hy.android.reader.image.widget.ImagePageView;
import com.nd.hy.android.reader.plugins.render.RenderPlugin;

/**
 * Image - Render
 */
public class ImageRenderPlugin extends RenderPlugin {

    private ImagePagerAdapter mImageAdapter;

    private HackyViewPager        mReaderView;

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    public ImageRenderPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public Renderer open(final Document document) throws RenderFoundException {
        // A null document is rejected the same way as a document of another type.
        if (document == null || document.getDocType() != Document.Type.IMAGE) {
            throw new RenderFoundException();  // Not an image document
        }

        // Each open builds a fresh adapter, so the pages and data of any earlier document are
        // dropped.
        mImageAdapter = new ImagePagerAdapter(this);
        mImageAdapter.setAppId(getAppId());

        ImagePageView.clearCache();
        if (mReaderView != null) {
            mReaderView.setAdapter(mImageAdapter);
        }

        // Wraps the document so the adapter counts and fetches items from its page list.
        // setItemData then notifies the pager of the new count.
        mImageAdapter.setItemData(new AbsItemData<Document>(document) {

            @Override
            public int getCount() {
                return get().getPageList().size();
            }

            @Override
            public Object getItem(int position) {
                return get().getPageList().get(position);
            }
        });

        return this;
    }

    @Override
    public void onRenderBindView(View renderView) {
        // The render view must contain a HackyViewPager with id reader_view, or the cast fails.
        mReaderView = (HackyViewPager) renderView.findViewById(R.id.reader_view);

        // mImageAdapter is still null here if open has not run yet. In that case open attaches the
        // adapter later.
        mReaderView.setAdapter(mImageAdapter);
        mReaderView.setAppId(getAppId());
        if (mImageAdapter != null) {
            mImageAdapter.setAppId(getAppId());
        }


        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i2) {
                PluginDispatcher.get(getAppId()).onScroll();
            }

            @Override
            public void onPageSelected(int i) {
                // Pager index i is reported as one-based page i+1, so index 0 becomes page 1.
                PluginDispatcher.get(getAppId()).onAfterPageChanged(i+1);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Scroll end is reported only when the pager comes to rest, not while it is
                // dragging or settling.
                if (i == ViewPager.SCROLL_STATE_IDLE) {
                    PluginDispatcher.get(getAppId()).onScrollEnd();
                }
            }
        };
        mReaderView.setOnPageChangeListener(mOnPageChangeListener);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
    }

    @Override
    public void setScale(ScaleMode scaleMode) {
        super.setScale(scaleMode);
    }


    @Override
    public int getPageNumber() {
        // Zero means no pager is bound yet. Otherwise the result is the one-based current page.
        return mReaderView == null ? 0 : mReaderView.getCurrentItem() + 1;
    }

    @Override
    public void gotoPage(int page) {
        // Takes a one-based page and needs a bound pager. If the pager already shows that index,
        // setCurrentItem would trigger no selection callback, so the after-change event is sent to
        // the dispatcher directly.
        if (page-1 == mReaderView.getCurrentItem()) {
            PluginDispatcher.get(getAppId()).onAfterPageChanged(page);
        } else {
            mReaderView.setCurrentItem(page - 1);
        }
    }

    @Override
    public int getPageCount() {
        // Counts the bottom view slot when it is enabled, so the result can be one more than the
        // number of document pages.
        return mImageAdapter == null ? 0 : mImageAdapter.getCount();
    }


    @Override
    public void onModeChanged(Mode mode) {
        super.onModeChanged(mode);
        // Only the active renderer refreshes its pager and clears the image cache after a mode
        // change.
        if (isActive()) {
            if (mReaderView != null) {
                mReaderView.refresh();
            }
            if (mImageAdapter != null) {
                ImagePageView.clearCache();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
