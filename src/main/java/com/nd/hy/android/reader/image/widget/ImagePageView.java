/*
 * Shows one image page inside a FrameLayout that stacks a zoomable PhotoView, a centred
 * ProgressBar and a hidden reload TextView. load() serves a bitmap from a process-wide LRU cache,
 * or hands decoding to a shared two-thread pool and posts the result back to the main thread.
 * There the result is shown only if the view still wants that url. A failed decode swaps the
 * spinner for the reload text, whose click calls load() again with the remembered url. Taps on the
 * image become a synthetic ACTION_UP event for the reader plugin registered under appId.
 */
package com.nd.hy.android.reader.image.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.hy.android.reader.core.PluginDispatcher;
import com.nd.hy.android.reader.image.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片文档的一页：后台取图（网络地址或本地文件），可缩放；失败时点击重试，单击交给阅读器插件
 */
public class ImagePageView extends FrameLayout {

    /**
     * Shared by every page view and sized in bytes through sizeOf, so it holds at most 8 * 1024 *
     * 1024 = 8388608 bytes of pixels; a 1080x1920 ARGB_8888 page takes 8294400 bytes, so adding a
     * second page that size evicts the least recently used one.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Two worker threads serve all pages, so at most two decodes run at once and further loads
     * wait in the queue.
     */
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);

    private final PhotoView photoView;
    private final ProgressBar progressBar;
    private final TextView tvReload;
    /**
     * Brings decode results from the worker threads back to the main thread, where views may be
     * touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String appId;
    private boolean fitWidth;
    /**
     * The url most recently asked for; a finished decode compares against it so that a late result
     * for an earlier url is not shown.
     */
    private String url;

    public ImagePageView(Context context, boolean fitWidth) {
        super(context);
        this.fitWidth = fitWidth;
        photoView = new PhotoView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tvReload = new TextView(context);
        tvReload.setText(R.string.reader_page_reload);
        tvReload.setVisibility(View.GONE);
        addView(tvReload, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        tvReload.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the last requested url, going through the cache check and the worker
                // pool again.
                load(0, url);
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (appId != null && PluginDispatcher.get(appId) != null) {
                    // Builds a one-off ACTION_UP event at the tap point, using the current uptime
                    // as both down time and event time, and recycles it after dispatch because
                    // obtained events come from a pool.
                    long now = SystemClock.uptimeMillis();
                    MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
                    PluginDispatcher.get(appId).onGestureSingleTapUp(event);
                    event.recycle();
                }
            }
        });
        applyScale();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
        applyScale();
    }

    private void applyScale() {
        // FIT_START scales the whole image to fit and pins it to the top-left; FIT_CENTER scales
        // it the same way but centres it.
        photoView.setScaleType(fitWidth ? ImageView.ScaleType.FIT_START : ImageView.ScaleType.FIT_CENTER);
    }

    /**
     * 载入第 position 页的图片
     */
    public void load(int position, final String url) {
        this.url = url;
        // A null url skips the cache lookup, since LruCache rejects null keys.
        Bitmap cached = url == null ? null : CACHE.get(url);
        if (cached != null) {
            showBitmap(cached);
            return;
        }
        // Shows the spinner and hides any earlier reload prompt while the decode is pending.
        progressBar.setVisibility(View.VISIBLE);
        tvReload.setVisibility(View.GONE);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(url);
                if (bitmap != null) {
                    // Cached even if this view has meanwhile moved on to another url, so a later
                    // load of the same url is served from memory.
                    CACHE.put(url, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stale results are dropped: if load() was called with a different url in
                        // the meantime, only that newer request may update the views.
                        if (url != null && url.equals(ImagePageView.this.url)) {
                            if (bitmap != null) {
                                showBitmap(bitmap);
                            } else {
                                progressBar.setVisibility(View.GONE);
                                tvReload.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
            }
        });
    }

    private void showBitmap(Bitmap bitmap) {
        progressBar.setVisibility(View.GONE);
        tvReload.setVisibility(View.GONE);
        photoView.setImageBitmap(bitmap);
    }

    /**
     * Runs on a worker thread and returns null for every failure instead of throwing: a null url,
     * a non-2xx HTTP reply, a missing file, undecodable data or any exception.
     */
    private static Bitmap decode(String url) {
        if (url == null) {
            return null;
        }
        InputStream in = null;
        HttpURLConnection conn = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                // Integer division groups the status codes: 200 and 206 both give 2 and pass,
                // while 404 gives 4 and returns null.
                if (conn.getResponseCode() / 100 != 2) {
                    return null;
                }
                in = conn.getInputStream();
                return BitmapFactory.decodeStream(in);
            }
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            return new File(path).isFile() ? BitmapFactory.decodeFile(path) : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every return path inside the try block, closing the stream before the
            // connection is released.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 丢掉缓存的页面图片（换文档或屏幕模式后）
     */
    public static void clearCache() {
        CACHE.evictAll();
    }
}
