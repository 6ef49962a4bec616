/*
 * Adapts an X5 WebView to IGlobWebView so the rest of the program drives the engine through the
 * global interfaces. The constructor builds the view with a touch hook and, on old Android,
 * removes some JavaScript interfaces; most calls then forward to mView. destroy() sets mView to
 * null, after which the null-checked methods log a warning and return a neutral value. The client
 * setters wrap engine callbacks, pass this adapter rather than the raw view to the global
 * callbacks, and convert X5 prompt results, console messages, SSL errors and resource responses
 * into global types.
 */
package com.nd.smartcan.webview.global.x5Imp;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.IDispatchTouchEventCB;
import com.nd.smartcan.webview.outerInterface.IGlobDownloadListenerCB;
import com.nd.smartcan.webview.outerInterface.IGlobWebChromeClientCB;
import com.nd.smartcan.webview.outerInterface.IGlobWebResourceResponse;
import com.nd.smartcan.webview.outerInterface.IGlobWebSettings;
import com.nd.smartcan.webview.outerInterface.IGlobWebView;
import com.nd.smartcan.webview.outerInterface.IGlobWebViewClientCB;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class X5GlobWebView implements IGlobWebView {

    /**
     * The wrapped engine view; it becomes null once destroy() has run, which is the state each
     * null check below tests for.
     */
    WebView mView;
    static final String TAG = X5GlobWebView.class.getSimpleName();
    /**
     * Optional touch hook set by setDispatchTouchEventCB; it is read on every touch, so it can be
     * set or cleared at any time after construction.
     */
    IDispatchTouchEventCB mDispatchEventCB;

    public X5GlobWebView(Context context) {
        Logger.i(TAG,"目前使用的是TBS的WebView，X5GlobWebView created");

        // Anonymous subclass so touch events pass through the global hook after the engine has
        // handled them.
        mView = new WebView(context){
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                // The engine dispatches first; its result is then offered to the hook, whose
                // return value replaces it. For example, the engine returns false, the hook
                // returns true, and true goes back to the parent view.
                boolean result = super.dispatchTouchEvent(ev);
                if( mDispatchEventCB != null ){
                    result = mDispatchEventCB.dispatchTouchEvent(ev,result);
                }
                return result;
            }
        };


        // Below API 17 (JELLY_BEAN_MR1), objects under these three names are removed right after
        // the view is created, before any page is loaded; on newer devices the step is skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mView.removeJavascriptInterface("accessibility");
            mView.removeJavascriptInterface("accessibilityTraversal");
            mView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    @Override
    public void onPause() {
        if( mView != null ) {
            mView.onPause();
        }else {
            Logger.w( TAG , "mView已经被销毁，不能执行onPause");
        }
    }

    @Override
    public void onResume() {
        if( mView != null ) {
            mView.onResume();
        }else {
            Logger.w( TAG , "mView已经被销毁，不能执行onResume");
        }
    }

    @Override
    public void stopLoading() {
        if( mView != null ) {
            mView.stopLoading();
        }else {
            Logger.w( TAG , "mView已经被销毁，不能执行stopLoading");
        }
    }

    @Override
    public void destroy() {
        // Releases the engine view, then drops the reference so later calls see null and take
        // their warning branches.
        mView.destroy();
        mView = null;
    }

    @Override
    public void goBack() {
        if( mView != null ) {
            mView.goBack();
        }else {
            Logger.w( TAG , "mView已经被销毁，不能执行goBack");
        }
    }

    @Override
    public String getUrl() {
        // Stays null when the view has been destroyed, so callers have to handle a null URL.
        String url = null;
        if( mView != null ) {
            url = mView.getUrl();
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行getUrl");
        }

        return url;
    }

    @Override
    public boolean canGoBack() {
        // false after destroy, so a destroyed view is treated as having no history to go back to.
        boolean result = false;
        if( mView == null ) {
            Logger.w( TAG , "webview 已经被销毁，不能执行canGoBack");
        }else {
            result = mView.canGoBack();
        }
        return result;
    }

    @Override
    public boolean requestFocus() {
        // A destroyed view reports false, the same as a refused focus request.
        boolean result = false;
        if( mView == null ) {
            Logger.w( TAG , "webview 已经被销毁，不能执行requestFocus");
        }else {
            result = mView.requestFocus();
        }
        return result;
    }

    @Override
    public void setVisibility(int visibility) {
        if( mView != null ) {
            mView.setVisibility(visibility);
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行setVisibility");
        }
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        Logger.d(TAG,"addJavascriptInterface");
        if( mView != null ) {
            mView.addJavascriptInterface(object,name);
        }else {
            Logger.w( TAG , "webview 为null，不能执行addJavascriptInterface");
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        if( mView != null ) {
            mView.removeJavascriptInterface(name);
        }else {
            Logger.w( TAG , "webview 为null，不能执行removeJavaScriptInterface");
        }
    }

    @Override
    public void loadUrl(String url) {
        if( mView != null ) {
            mView.loadUrl(url);
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行loadUrl :" + url );
        }
    }

    @Override
    public void reload() {
        if( mView != null ) {
            mView.reload();
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行reload");
        }
    }

    /**
     * The callback, if any, receives the script result.
     */
    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        if( mView != null ) {
            mView.evaluateJavascript(script, callback);
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行evaluateJavascript");
        }
    }

    /**
     * From API 19 this goes through evaluateJavascript (which passes on the callback); below that it
     * runs as a javascript: URL, with no result.
     */
    @Override
    public void runJavascript(String script, ValueCallback<String> callback) {
        if( mView != null ) {
            if (Build.VERSION.SDK_INT >= 19) {
                evaluateJavascript(script, callback);
            } else {
                // A script such as "foo()" is loaded as the URL "javascript:foo()".
                loadUrl("javascript:" + script);
            }
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行runJavascript");
        }
    }

    @Override
    public View getWebView() {
        // The raw engine view, for adding to a layout; null after destroy().
        return mView;
    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        if( mView != null ) {
            mView.setInitialScale( scaleInPercent );
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行setInitialScale");
        }
    }

    @Override
    public void setWebChromeClient(final IGlobWebChromeClientCB cb) {
        // The progress, title and icon callbacks run the default handling first and then report to
        // cb, passing this adapter as the view so cb never sees the X5 type.
        mView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                cb.onProgressChanged(X5GlobWebView.this,newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                cb.onReceivedTitle(X5GlobWebView.this,title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                cb.onReceivedIcon(X5GlobWebView.this,icon);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are not passed to cb; the result comes from the default handling.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message,
                                      String defaultValue, JsPromptResult result) {
                // The X5 prompt result is wrapped so cb can confirm it; cb's return value goes
                // straight back to the engine and the default handling is not run.
                return cb.onJsPrompt(X5GlobWebView.this,url,message,defaultValue,new X5GlobJsPromptResult(result));
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                android.webkit.ConsoleMessage.MessageLevel messageLevel;
                // Maps each X5 level to the Android level of the same name; any level not listed
                // falls back to TIP. For example WARNING becomes MessageLevel.WARNING.
                switch (consoleMessage.messageLevel()) {
                    case TIP:
                        messageLevel = android.webkit.ConsoleMessage.MessageLevel.TIP;
                        break;
                    case LOG:
                        messageLevel = android.webkit.ConsoleMessage.MessageLevel.LOG;
                        break;
                    case WARNING:
                        messageLevel = android.webkit.ConsoleMessage.MessageLevel.WARNING;
                        break;
                    case ERROR:
                        messageLevel = android.webkit.ConsoleMessage.MessageLevel.ERROR;
                        break;
                    case DEBUG:
                        messageLevel = android.webkit.ConsoleMessage.MessageLevel.DEBUG;
                        break;
                    default:
                        messageLevel = android.webkit.ConsoleMessage.MessageLevel.TIP;
                        break;
                }

                // cb gets a CommonConsoleMessage built from the mapped level plus the message,
                // source id and line number, and its return value is what the engine receives.
                return cb.onConsoleMessage(new CommonConsoleMessage(
                        messageLevel,
                        consoleMessage.message(),
                        consoleMessage.sourceId(),
                        consoleMessage.lineNumber()));
            }
        });
    }

    @Override
    public void setWebViewClient(final IGlobWebViewClientCB cb) {
        // Each callback below passes this adapter, not the X5 view, to cb.
        mView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // cb decides first: true ends handling here, false lets the default handling
                // choose the result.
                if( cb.shouldOverrideUrlLoading(X5GlobWebView.this,url) ){
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.i(TAG,"================ === onPageStarted url=" + url);
                super.onPageStarted(view, url, favicon);
                cb.onPageStarted(X5GlobWebView.this,url,favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.i(TAG,"================ === onPageFinished url=" + url);
                super.onPageFinished(view, url);
                cb.onPageFinished(X5GlobWebView.this,url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.v(TAG,"shouldInterceptRequest url="+url);
                // cb returns a wrapper or null; null falls through to the default result.
                IGlobWebResourceResponse webResourceResponse = cb.shouldInterceptRequest(X5GlobWebView.this , url);
                if( webResourceResponse != null ){
                    // The cast expects a wrapper made by
                    // X5GlobComponentFactory.createWebResourceResponse, whose payload is an X5
                    // WebResourceResponse.
                    return (WebResourceResponse) webResourceResponse.getWebResourceResponse() ;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Logger.i(TAG,"shouldInterceptRequest request="+request);
                // Request-based variant: only the URL string is handed to cb, so the request
                // method and headers are not visible to it; otherwise it matches the URL-only
                // variant above.
                IGlobWebResourceResponse webResourceResponse = cb.shouldInterceptRequest(X5GlobWebView.this , request.getUrl().toString() );
                if( webResourceResponse != null ){
                    return (WebResourceResponse) webResourceResponse.getWebResourceResponse() ;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                cb.onReceivedError(X5GlobWebView.this,errorCode,description,failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);

                cb.doUpdateVisitedHistory(X5GlobWebView.this,url,isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.w(TAG , "onReceivedSslError ====");

                // A null error only skips this log line; it is still wrapped and passed to cb.
                if (error != null ) {
                    Logger.e(TAG,"Ssl Error: " + error.toString() );
                }

                // The handler and error are wrapped and handed to cb, which settles the error by
                // calling proceed or cancel on the wrapper; the default handling is not invoked
                // here.
                X5SslErrorHandler e1 = new X5SslErrorHandler(handler);
                X5SslError x5SslError = new X5SslError(error);
                cb.onReceivedSslError(X5GlobWebView.this,
                        e1,
                        x5SslError);
            }
        });
    }

    @Override
    public void setDownloadListener(final IGlobDownloadListenerCB cb) {
        if( mView != null ) {
            // The listener forwards all five download arguments unchanged to cb.
            mView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    cb.onDownloadStart(url,userAgent,contentDisposition,mimetype,contentLength);
                }
            });
        }else {
            Logger.w( TAG , "webview 已经被销毁，不能执行setDownloadListener");
        }
    }

    @Override
    public IGlobWebSettings getSettings() {
        // A new settings wrapper is created on each call, over the settings object of this view.
        WebSettings webSettings =mView.getSettings();
        return new X5GlobWebSettings( webSettings);
    }

    @Override
    public void setDispatchTouchEventCB(IDispatchTouchEventCB cb) {
        // A new hook takes effect on the next touch event; null turns the hook off.
        mDispatchEventCB = cb;
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enable) {
        // Static engine call that does not depend on mView.
        WebView.setWebContentsDebuggingEnabled(enable);
    }

    @Override
    public int getProgress() {
        return mView.getProgress();
    }

    @Override
    public void setVerticalScrollBarEnabled( boolean enable ) {
        Logger.i(TAG,"设置ScrollBarEnabled : " + enable );
        if( mView != null ) {
            // Scroll-bar fading is set through the X5 extension when the engine provides one,
            // otherwise only a warning is logged; the standard vertical scroll-bar flag is set
            // either way.
            if( mView.getX5WebViewExtension() != null ) {
                mView.getX5WebViewExtension().setScrollBarFadingEnabled( enable );
            }else {
                Logger.w( TAG,"设置ScrollBarEnabled失败 : mView.getX5WebViewExtension() = null");
            }
            mView.setVerticalScrollBarEnabled(enable);
        }
    }

    @Override
    public boolean isVerticalScrollBarEnabled() {
        // Starts as true, so a destroyed view reports the scroll bar as enabled.
        boolean isEnable = true;
        if( mView != null ) {
            Logger.i(TAG,"获取ScrollBarEnabled : " + mView.isVerticalScrollBarEnabled() );

            isEnable = mView.isVerticalScrollBarEnabled();
        }

        return isEnable;
    }



    @Override
    public int getScrollY() {
        // Returns 0 after destroy; the value is read from getWebScrollY rather than
        // View.getScrollY.
        int  webScrollY = 0;
        if( mView != null ) {
            webScrollY = mView.getWebScrollY();
        }

        return webScrollY;
    }
}
