/*
 * Shows a web advertisement in a page with a title bar. start puts the title and link into the
 * intent, and the annotated fields take the same extra keys. afterCreate sets the header, turns on
 * JavaScript and loads the link. Links clicked inside the page stay in the same WebView, so the
 * back key steps through that history before it leaves the page.
 */
package com.nd.hy.android.hermes.assist.view.adactivty;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.hy.android.commons.data.Restore;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.BaseActivity;

/**
 * 广告（网页）页面：标题栏显示 extra "title"，网页打开 extra "url"
 */
public class AdvertisementActivity extends BaseActivity {

    /**
     * The key must match the extra name that start uses, or the field stays null.
     */
    @Restore("title")
    private String title;

    @Restore("url")
    private String url;

    private WebView webView;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, AdvertisementActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting an activity from a non-Activity context, such as the application, needs a new
        // task. Otherwise Android throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
        setHeaderTitle(title);
        webView = (WebView) findViewById(R.id.wv_advertisement);
        webView.getSettings().setJavaScriptEnabled(true);
        // 链接在本页面内打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                view.loadUrl(link);
                return true;
            }
        });
        // A null link leaves the page blank and does not fail.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press that comes before afterCreate has set up the view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
