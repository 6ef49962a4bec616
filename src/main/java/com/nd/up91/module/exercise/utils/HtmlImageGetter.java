/*
 * Supplies drawables for img tags while Html.fromHtml parses. Each call returns a placeholder
 * ScalableBitmapDrawable at once and fills it with a bitmap from a static cache shared by all
 * instances or, on a miss, from an asynchronous ImageLoader request. Once filled, the drawable is
 * sized to fit maxWidth, and 200 ms later the TextView is invalidated and its parent asked to
 * re-layout so the new image size shows. The TextView is held weakly, so a view that is gone only
 * stops the work.
 */
package com.nd.up91.module.exercise.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;
import java.util.Map;

/**
 *
 * @Description HTML图片解析
 */
public class HtmlImageGetter implements Html.ImageGetter {
    private final WeakReference<TextView> viewRef;

    /**
     * This static cache is shared by all instances, and an entry is dropped once its url key is no longer referenced.
     */
    private static Map<String, Bitmap> imageCache = new WeakHashMap<String, Bitmap>();

    /**
     * viewWidth becomes maxWidth, the widest an image may be drawn; 0 or less means no shrinking
     * in ScalableBitmapDrawable.setBitmap.
     */
    public HtmlImageGetter(TextView view, int viewWidth) {
        viewRef = new WeakReference<TextView>(view);
        maxWidth = viewWidth;
    }

    private final int maxWidth;

    @Override
    public Drawable getDrawable(final String url) {
        // The same object goes back to Html and is later filled by the loader callback, so a
        // bitmap that arrives late still appears in text that is already built.
        final ScalableBitmapDrawable urlDrawable = new ScalableBitmapDrawable();

        final TextView view = viewRef.get();
        if (view == null) {
            return null;
        }
        final Bitmap bitmap = imageCache.get(url);
        if (bitmap != null) {
            final TextView v = viewRef.get();
            if (v == null) {
                return urlDrawable;
            }
            if (bitmap != null) {
                urlDrawable.setBitmap(v.getContext(), bitmap, maxWidth);

                // Bounds come from the scaled size plus the extra height added by
                // getIntrinsicHeight, so the image span reserves that space in the line.
                urlDrawable.setBounds(0, 0, urlDrawable.getIntrinsicWidth(), urlDrawable.getIntrinsicHeight());
                refreshView(urlDrawable);
            }
        } else {
            ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    Log.d("HtmlImageParser.onLoadingComplete", imageUri);
                    // The bitmap is cached before the view check, so other getters asking for the
                    // same url reuse it even if this view is gone.
                    imageCache.put(url, loadedImage);
                    TextView v = viewRef.get();
                    if (v == null || loadedImage == null) {
                        return;
                    }
                    urlDrawable.setBitmap(v.getContext(), loadedImage, maxWidth);

                    urlDrawable.setBounds(0, 0, urlDrawable.getIntrinsicWidth(), urlDrawable.getIntrinsicHeight());
                    refreshView(urlDrawable);

                }
            });

        }
        return urlDrawable;
    }

    private void refreshView(Drawable d) {
        final TextView view = viewRef.get();
        if (view != null) {
            // The relayout is posted to the view's queue 200 ms later instead of running inside
            // the loader callback.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleRelayout();
                }
            }, 200);
        }

    }


    private void scheduleRelayout() {
        final TextView view = viewRef.get();
        if (view != null) {
            view.invalidate();
            // Both branches call a TextView setter that asks for a new layout; setMaxHeight also
            // replaces any smaller height cap with 99999.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                view.setMaxHeight(99999);
            } else {
                view.setEllipsize(null);
            }

            // The parent's requestLayout lets the container resize around the now taller text.
            final ViewParent parent = view.getParent();
            if (parent != null) {
                parent.requestLayout();
            }
            view.invalidate();
        }
    }
}
