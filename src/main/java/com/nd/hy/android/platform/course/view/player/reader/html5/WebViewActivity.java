/*
 * Shows an HTML5 course document in a WebView. Online documents load their URI directly. Otherwise
 * the URI is treated as a local zip path handed to WebCacheManager; once the package is extracted,
 * onUnzipped points the document at index.html in the extracted folder and loads it.
 */
package com.nd.hy.android.platform.course.view.player.reader.html5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.reader.core.model.Document;
import com.nd.hy.android.webview.loader.WebLoader;

/**
 * <pre/>
 * Description:
 *      网页活动
 */
public class WebViewActivity extends BaseCourseActivity implements LoadCallback {

    /**
     * The keys match the bundle keys that both start methods put into the intent extras.
     */
    @Restore("document")
    Document mDocument;

    @Restore("online")
    boolean online;

    WebView webView;

    /**
     * Same as the three-argument start with online set to false, so the document goes through the
     * zip path.
     */
    public static void start(Context context, Document document) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("document", document);
        bundle.putBoolean("online", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void start(Context context, Document document, boolean online) {
        Intent intent = new Intent(context, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("document", document);
        bundle.putBoolean("online", online);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.plt_activity_webview;
    }

    @Override
    protected void beforeCreate(Bundle savedInstanceState) {
        super.beforeCreate(savedInstanceState);

    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {

        webView = (WebView) findViewById(R.id.wv_content);

        if (online) {
            WebLoader.get(webView).build().load(mDocument.getDocUri());
        } else {
            // The activity registers itself as the LoadCallback; the manager holds it only weakly.
            WebCacheManager.getInstance().load(mDocument.getDocUri(), this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Replaces the page with minimal markup when the activity is destroyed.
        webView.loadData("<a></a>", "text/html", "utf-8");
    }

    @Override
    public void onUnzipped(String dir) {
        mDocument.setDocUri("file://" + dir + "index.html");
        WebLoader.get(webView).build().load(mDocument.getDocUri());
    }

    @Override
    public void onLoadFailed(Throwable throwable) {
    }
}
