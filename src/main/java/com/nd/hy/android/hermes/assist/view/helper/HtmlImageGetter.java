/*
 * Supplies Html.fromHtml with a GifDrawable for each image url, returning it at once and filling
 * it in later. A static, weakly keyed cache maps url to bitmap; on a miss, or when the cached
 * entry is still the loading icon, Glide fetches the url, and its callbacks put the loading icon,
 * the failure icon or the real bitmap into both the cache and the returned drawable. Each update
 * resizes the drawable and sets the text again so the span is laid out at the new size. The
 * TextView is held weakly, so once it is discarded the updates stop.
 */
package com.nd.hy.android.hermes.assist.view.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * HTML图片解析辅助类
 * Html image getter that loads images with Glide, caches them in memory
 * and then shows them with the text view.
 */
public class HtmlImageGetter implements Html.ImageGetter  {

    /**
     * 回调接口
     */
    public interface ImageUpdateCallback {
        /**
         * 内容更新
         */
        void onDrawableUpdated();
    }

    /**
     * 内存图片缓存
     */
    static private WeakHashMap<String, Bitmap> imageCache = new WeakHashMap<>();

    /** The loading and fail icons put into imageCache, so a cached icon is not taken for a loaded picture. */
    static private final Set<Bitmap> PLACEHOLDERS = Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>());

    /** The loading icons put into imageCache, so a url still marked as loading starts its own download. */
    static private final Set<Bitmap> LOADING = Collections.newSetFromMap(new WeakHashMap<Bitmap, Boolean>());

    /**
     * 清除图片缓存
     */
    public static void clearCache() {
        imageCache.clear();
        PLACEHOLDERS.clear();
    }

    private final WeakReference<TextView> textViewRef;          // 文本框引用
    private final int      maxWidth;                            // 最大宽度
    private final WeakReference<ImageUpdateCallback> callbackRef;   // 回调

    /**
     * 构造函数
     * @param text     文本框
     * @param maxWidth 最大宽度
     */
    public HtmlImageGetter(TextView text, int maxWidth) {
        this.textViewRef = new WeakReference<>(text);
        this.callbackRef = new WeakReference<>(null);
        this.maxWidth = maxWidth;
    }

    /**
     * 获取Drawable
     * @param url 图片地址
     * @return Drawable
     */
    @Override
    public Drawable getDrawable(final String url) {

        // Created with zero bounds; on a miss it stays empty until a Glide callback loads an image
        // into it.
        final GifDrawable gifDrawable = new GifDrawable();
        if (textViewRef.get() == null) {
            return null;
        }

        Bitmap bitmap = imageCache.get(url);
        // A failure icon is in PLACEHOLDERS but not in LOADING, so a url that failed keeps showing
        // its cached fail icon without another download, while a url left at the loading icon is
        // fetched again.
        if (bitmap == null || LOADING.contains(bitmap)) {

            // Glide is bound to the application context, so the request follows the application's
            // lifecycle rather than that of the screen showing the text.
            Glide.with(AppContext.getAppContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                    onBitmapLoaded(resource, glideAnimation);
                }

                public void onBitmapLoaded(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Cached before the view check, so the picture serves later calls even when
                    // this TextView is gone; it also replaces the loading icon cached for this
                    // url.
                    imageCache.put(url, bitmap);

                    TextView textView = textViewRef.get();
                    if (textView == null) return;

                    if (bitmap != null) {
                        gifDrawable.loadImage(textView.getContext(), bitmap, maxWidth);
                        gifDrawable.setLoaded(true);
                        gifDrawable.setBounds(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                        refreshTextView(gifDrawable);

                        // 传递图片已更新事件
                        EventBus.post("UPDATE_QUESTION_ICON");
                    }
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                    // 启动Loading图标
                    TextView textView = textViewRef.get();
                    if (null != textView) {
                        // Decoded anew at each start, this icon is added to both sets so it is
                        // recognised as a placeholder and as a pending load.
                        Bitmap loadingBmp = BitmapFactory.decodeResource(textView.getResources(), R.drawable.exercise_image_load_begin);
                        imageCache.put(url, loadingBmp);
                        PLACEHOLDERS.add(loadingBmp);
                        LOADING.add(loadingBmp);
                        gifDrawable.loadImage(textView.getContext(), loadingBmp, maxWidth);
                        gifDrawable.setLoaded(false);
                        gifDrawable.setBounds(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                        refreshTextView(gifDrawable);
                    }
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                    // 启动Fail图标
                    TextView textView = textViewRef.get();
                    if (null != textView) {
                        Bitmap failBmp = BitmapFactory.decodeResource(textView.getResources(), R.drawable.exercise_image_load_fail);
                        // The fail icon goes into PLACEHOLDERS only, so later cache hits show it
                        // with loaded set to false.
                        imageCache.put(url, failBmp);
                        PLACEHOLDERS.add(failBmp);
                        gifDrawable.loadImage(textView.getContext(), failBmp, maxWidth);
                        gifDrawable.setLoaded(false);
                        gifDrawable.setBounds(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                        refreshTextView(gifDrawable);
                    }
                }
            });
        } else {
            TextView textView = textViewRef.get();
            // On a cache hit the drawable is filled in synchronously, so getDrawable returns it
            // already sized.
            if (textView == null) return gifDrawable;

            if (bitmap != null) {
                gifDrawable.loadImage(textView.getContext(), bitmap, maxWidth);
                // A cached entry may be the loading or fail icon of this url.
                gifDrawable.setLoaded(!PLACEHOLDERS.contains(bitmap));
                gifDrawable.setBounds(0, 0, gifDrawable.getIntrinsicWidth(), gifDrawable.getIntrinsicHeight());
                refreshTextView(gifDrawable);
            }
        }

        return gifDrawable;
    }

    /**
     * 刷新文本框内容
     * @param drawable Drawable
     */
    private void refreshTextView(Drawable drawable) {
        TextView textView = textViewRef.get();
        if (null == textView)
            return;

        // Setting the same text again makes the TextView measure its image spans again and pick up
        // the new drawable bounds; invalidate then redraws it.
        textView.setText(textView.getText());
        textView.invalidate();

        ImageUpdateCallback callback = callbackRef.get();
        if (null != callback) {
            callback.onDrawableUpdated();
        }
    }

}
