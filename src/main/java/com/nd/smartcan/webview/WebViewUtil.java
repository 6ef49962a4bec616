/*
 * Static helpers for web view code that match script-bridge URLs, map a URL's file extension to a
 * MIME type with a wildcard fallback, and post view visibility changes to the main thread.
 */
package com.nd.smartcan.webview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.nd.smartcan.commons.util.logger.Logger;

public class WebViewUtil {

    private static final String TAG = WebViewUtil.class.getName();
    private static final String ANY_MIME = "*/*";
    private static boolean fullScreenFlag = false;

    private WebViewUtil() {
    }

    public static boolean isFullScreen() {
        return fullScreenFlag;
    }

    public static boolean filterBridgeUrl(String url) {
        // Exact string comparison against four fixed script URLs, so a query string or different
        // letter case does not match, and a null url throws.
        return url.equals("http://localhost/JsBridge.js") || url.equals("http://vendor.example/JsBridge.js")
                || url.equals("https://vendor.example/JsBridge.js") || url.equals("https://localhost/JsBridge.js");
    }

    public static String getMimeType(String url) {
        String mimeType = null;
        String mimeTypePrefix = getPostFix(url);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        if (mimeTypeMap == null) {
            Logger.w(TAG, "无法通过MimeTypeMap.getSingleton 为空");
            mimeType = ANY_MIME;
        } else {
            mimeType = mimeTypeMap.getMimeTypeFromExtension(mimeTypePrefix);
            // An unknown extension yields null here, which is replaced with the wildcard type so
            // this method never returns null.
            if (mimeType == null) {
                Logger.w(TAG, "无法通过getMimeTypeFromExtension()来获取mimeType");
                mimeType = ANY_MIME;
            }
        }
        return mimeType;
    }

    /**
     * 获取url中文件的后缀名
     *
     * @return 后缀名
     */
    private static String getPostFix(String url) {
        // With no dot, lastIndexOf gives -1 and the whole url is returned; for "a/b.png" it gives
        // "png".
        return url.substring(url.lastIndexOf(".") + 1);
    }

    /**
     * 设置View显隐性
     * @param context context
     * @param view view
     * @param visibleMode 显隐方式
     * @return 是否显隐操作成功
     */
    public static boolean setViewVisibility(Context context, final View view, int visibleMode) {
        boolean result = false;
        // Rejects a null context or view and any mode other than the three View constants,
        // returning false without posting anything.
        if (context == null || view == null
                || (visibleMode != View.VISIBLE && visibleMode != View.GONE && visibleMode != View.INVISIBLE)) {
            return result;
        }
        // Posting to the context's main looper makes the change run on the UI thread even when the
        // caller is on another thread.
        Handler handler = new Handler(context.getMainLooper());
        final int tmpVisible = visibleMode;
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(tmpVisible);
            }
        });
        if(view.getVisibility() == tmpVisible){
        	result = true;
        }
        
        return result;
    }
}
