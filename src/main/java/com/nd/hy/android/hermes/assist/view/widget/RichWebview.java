/*
 * WebView for showing HTML fragments with JavaScript turned on. loadHtml passes the markup as
 * UTF-8 text/html with no base URL.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示富文本（HTML 片段）的 WebView
 */
public class RichWebview extends WebView {

    private static final String MIME_TYPE = "text/html";

    private static final String ENCODING = "UTF-8";

    public RichWebview(Context context) {
        this(context, null);
    }

    public RichWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
    }

    /**
     * 显示一段 HTML
     */
    public void loadHtml(String html) {
        // Null HTML is shown as an empty page rather than passed on.
        loadDataWithBaseURL(null, html == null ? "" : html, MIME_TYPE, ENCODING, null);
    }
}
