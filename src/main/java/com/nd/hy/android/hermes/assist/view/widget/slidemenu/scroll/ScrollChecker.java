/*
 * Answers whether a view can still scroll sideways, choosing a ScrollDelegate from the view's type
 * and caching it per concrete class. ViewPager, HorizontalScrollView and WebView have built-in
 * delegates. Any other view goes to the optional custom factory, and without one the answer is
 * false. The built-in delegates always report no vertical scrolling. Their direction follows the
 * drag: positive asks whether content lies before the current position, negative whether content
 * lies after it, and zero yields false.
 */
package com.nd.hy.android.hermes.assist.view.widget.slidemenu.scroll;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.WeakHashMap;

/**
 * Checks whether a view can scroll, by its view type.
 */
public class ScrollChecker {
    public interface ScrollDelegate {
        boolean canScrollHorizontally(View v, int direction);
        boolean canScrollVertically(View v, int direction);
    }

    /**
     * Keyed by class with weak keys, so cached entries do not keep a view class alive; the
     * built-in delegates hold no per-view state, so one instance serves every view of a class.
     */
    private static final WeakHashMap<Class<? extends View>, ScrollDelegate> delegateCache = new WeakHashMap<>();

    private static CustomScrollDelegateFactory customFactory;

    public static boolean canScrollHorizontally(View v, int direction) {
        ScrollDelegate delegate = getDelegate(v);
        return delegate != null && delegate.canScrollHorizontally(v, direction);
    }

    public static boolean canScrollVertically(View v, int direction) {
        ScrollDelegate delegate = getDelegate(v);
        return delegate != null && delegate.canScrollVertically(v, direction);
    }

    private static ScrollDelegate getDelegate(View v) {
        Class<? extends View> clazz = v.getClass();
        // Lookup is by exact class, so a ViewPager subclass gets its own entry but still receives
        // a pager delegate through the instanceof checks.
        ScrollDelegate delegate = delegateCache.get(clazz);
        if (delegate == null) {
            if (v instanceof ViewPager) {
                delegate = new PagerScrollDelegate();
            } else if (v instanceof HorizontalScrollView) {
                delegate = new HorizontalScrollDelegate();
            } else if (v instanceof WebView){
                delegate = new WebScrollDelegate();
            }else if(customFactory != null){
                delegate = customFactory.create(v);
            }

            // A null result is not cached, so views without a delegate are checked again, and the
            // factory asked again, on every call.
            if(delegate == null) {
                return null;
            }
            delegateCache.put(clazz, delegate);
        }
        return delegate;
    }

    private static class WebScrollDelegate implements ScrollDelegate{
        @Override
        public boolean canScrollHorizontally(View v, int direction) {
            try {
                // Both methods are looked up on WebView and invoked reflectively on every call;
                // any reflection failure is printed and falls through to false.
                Method webView_computeHorizontalScrollOffset = WebView.class.getDeclaredMethod("computeHorizontalScrollOffset");
                Method webView_computeHorizontalScrollRange = WebView.class.getDeclaredMethod("computeHorizontalScrollRange");
                webView_computeHorizontalScrollOffset.setAccessible(true);
                webView_computeHorizontalScrollRange.setAccessible(true);

                WebView webView = (WebView) v;

                int hOffset = (Integer) webView_computeHorizontalScrollOffset.invoke(webView);
                int hRange = (Integer) webView_computeHorizontalScrollRange.invoke(webView);

                // The positive case needs only the scroll X. The negative case is true while the
                // offset plus the view width is below the range; e.g. range 1200, width 400 and
                // offset 700 gives true.
                if (direction > 0) {
                    return v.getScrollX() > 0;
                }
                else if (direction < 0) {
                    return hOffset < hRange - webView.getWidth();
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public boolean canScrollVertically(View v, int direction) {
            return false;
        }
    }

    private static class HorizontalScrollDelegate implements ScrollDelegate {

        @Override
        public boolean canScrollHorizontally(View v, int direction) {
            HorizontalScrollView view = (HorizontalScrollView) v;
            int offset = view.getScrollX();

            if (view.getChildCount() == 0) {
                return false;
            }

            // True until the right end is reached: with child width 1000, view width 400 and
            // offset 600 this is false, while direction > 0 is true.
            if (direction < 0) {
                return offset < view.getChildAt(0).getWidth() - view.getWidth();
            } else if (direction > 0) {
                return offset > 0;
            }

            return false;
        }

        @Override
        public boolean canScrollVertically(View v, int direction) {
            return false;
        }
    }

    private static class PagerScrollDelegate implements ScrollDelegate {

        @Override
        public boolean canScrollHorizontally(View v, int direction) {
            ViewPager pager = (ViewPager) v;
            PagerAdapter adapter = pager.getAdapter();

            // A missing or empty adapter means there are no pages to move between.
            if (adapter == null || adapter.getCount() == 0) {
                return false;
            }

            int index = pager.getCurrentItem();

            // Negative asks for a page after the current one, positive for one before; with 3
            // pages at index 2 only the positive direction is true.
            if (direction < 0) {
                return index < adapter.getCount() - 1;
            } else if (direction > 0) {
                return index > 0;
            }

            return false;
        }

        @Override
        public boolean canScrollVertically(View v, int direction) {
            return false;
        }
    }
}
