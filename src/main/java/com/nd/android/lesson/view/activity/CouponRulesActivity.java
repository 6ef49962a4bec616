/*
 * Displays the coupon rules from a bundled HTML asset in a WebView, under a header titled with the
 * rules string. Links tapped in the page open in the same WebView, because
 * shouldOverrideUrlLoading loads the URL itself and returns true.
 */
package com.nd.android.lesson.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.hy.android.web.builder.WebViewBuilder;
import com.nd.hy.android.hermes.assist.view.base.AssistActivity;

/**
 * 优惠券使用规则界面
 * 
 */
public class CouponRulesActivity extends AssistActivity implements
		View.OnClickListener {

	private ImageButton backButton;
	private TextView titleView;
	private WebView webView;
	/**
	 * Points to a file shipped in the app's assets folder, not a network address.
	 */
	private String rulesUrl = "file:///android_asset/coupon_rules.html";

	@Override
	protected int getLayoutId() {
		return R.layout.activity_coupon_rules;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		findViews();
		setListeners();
		setupWebView();
	}

	private void setListeners() {
		backButton.setOnClickListener(this);
	}

	private void findViews() {
		backButton = (ImageButton) findViewById(R.id.ib_left);
		titleView = (TextView) findViewById(R.id.tv_header_title);
		webView = (WebView) findViewById(R.id.wv_coupon_rules);

		titleView.setText(getString(R.string.coupon_rules));
	}

	@Override
	public void onClick(View view) {
		// Any registered click closes the screen, and the back button is the only view registered.
		this.finish();

	}

	private void setupWebView() {
		WebViewBuilder.with(webView)
		.addJavascriptInterface(null, "JSBridge")
		.applyDefaultSettings()
		.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
			
		}).loadUrl(rulesUrl);
	}
}
