/*
 * Exposes an Android system WebView through the IGlobWebView interface, so callers can drive the
 * platform browser through one shared contract. The constructor builds the WebView with a
 * touch-dispatch hook. Most methods forward to that view after checking that destroy() has not
 * cleared it; once it has, they log a warning and return a default instead. The client and
 * listener setters wrap the platform callbacks and turn each event into a call on the interface
 * callback, passing this wrapper rather than the raw WebView as the source. destroy() should be
 * the last call, because afterwards only the methods that test for null are usable.
 */
package com.nd.smartcan.webview.global.defaultImp;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.IDispatchTouchEventCB;
import com.nd.smartcan.webview.outerInterface.IGlobDownloadListenerCB;
import com.nd.smartcan.webview.outerInterface.IGlobWebChromeClientCB;
import com.nd.smartcan.webview.outerInterface.IGlobWebChromeClientFullScreenCB;
import com.nd.smartcan.webview.outerInterface.IGlobWebResourceResponse;
import com.nd.smartcan.webview.outerInterface.IGlobWebSettings;
import com.nd.smartcan.webview.outerInterface.IGlobWebView;
import com.nd.smartcan.webview.outerInterface.IGlobWebViewClientCB;

/**
 * 默认的WebView（系统WebView）实现
 */
public class DefGlobWebView implements IGlobWebView {
    static final String TAG = DefGlobWebView.class.getSimpleName();
    /**
     * The wrapped platform view, set once in the constructor and set to null by destroy(); the
     * guarded methods test it so they can log instead of calling a released view.
     */
    WebView mView = null;
    /**
     * Optional touch hook that may be set at any time, even after construction, because the
     * overridden dispatchTouchEvent reads this field afresh on every event.
     */
    IDispatchTouchEventCB mDispatchEventCB;
    @Override
    public void setDispatchTouchEventCB(IDispatchTouchEventCB cb){
        mDispatchEventCB = cb;
    }

    public DefGlobWebView(Context context) {
        Logger.i(TAG, "目前使用的是原生的WebView，DefGlobWebView created");
        // Anonymous subclass so touch dispatch can be post-processed: the platform handles the
        // event first, then the hook gets that result and may replace it, for example turning a
        // consumed event (true) into false.
        mView = new WebView(context){
            @Override
            public boolean dispatchTouchEvent(MotionEvent ev) {
                boolean result = super.dispatchTouchEvent(ev);
                if(mDispatchEventCB != null){
                    result = mDispatchEventCB.dispatchTouchEvent(ev, result);
                }
                return result;
            }
        };
    }

    /**
     * Static switch that affects every WebView in the process, not only this one; below KITKAT the
     * call is skipped without any log.
     */
    public void setWebContentsDebuggingEnabled(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(on);
        }
    }

    public int getProgress() {
        return mView.getProgress();
    }

    public void onPause() {
        if (null != mView) {
            mView.onPause();
        } else {
            Logger.w(TAG, "mView已经被销毁，不能执行onPause");
        }
    }

    public void onResume() {
        if (null != mView) {
            mView.onResume();
        } else {
            Logger.w(TAG, "mView已经被销毁，不能执行onResume");
        }
    }

    public void stopLoading() {
        if (null != mView) {
            mView.stopLoading();
        } else {
            Logger.w(TAG, "mView已经被销毁，不能执行stopLoading");
        }
    }

    /**
     * Releases the platform view and clears the reference; later guarded calls only log, and query
     * methods fall back to defaults such as null, false or 0.
     */
    public void destroy() {
        mView.destroy();
        mView = null;
    }

    public void goBack() {
        if (null != mView) {
            mView.goBack();
        } else {
            Logger.w(TAG, "mView已经被销毁，不能执行goBack");
        }
    }

    /**
     * Returns null when the view has been destroyed.
     */
    public String getUrl() {
        String strRet = null;
        if (null != mView) {
            strRet = mView.getUrl();
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行getUrl");
        }

        return strRet;
    }

    public boolean canGoBack() {
        boolean ret = false;
        if (null == mView) {
            Logger.w(TAG, "webview 已经被销毁，不能执行canGoBack");
        } else {
            ret = mView.canGoBack();
        }

        return ret;
    }

    public boolean requestFocus() {
        boolean ret = false;
        if (null == mView) {
            Logger.w(TAG, "webview 已经被销毁，不能执行requestFocus");
        } else {
            ret = mView.requestFocus();
        }

        return ret;
    }

    public void setVisibility(int visibility) {
        if (null != mView) {
            mView.setVisibility(visibility);
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行setVisibility");
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        Logger.d(TAG, "addJavascriptInterface");
        if (null != mView) {
            mView.addJavascriptInterface(object, name);
        } else {
            Logger.w(TAG, "webview 为null，不能执行addJavascriptInterface");
        }
    }

    public void removeJavascriptInterface(String name) {
        if (null != mView) {
            mView.removeJavascriptInterface(name);
        } else {
            Logger.w(TAG, "webview 为null，不能执行removeJavaScriptInterface");
        }
    }

    public void loadUrl(String url) {
        if (null != mView) {
            mView.loadUrl(url);
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行loadUrl :" + url);
        }

    }

    public void reload() {
        if (null != mView) {
            mView.reload();
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行reload");
        }
    }

    /**
     * Below KITKAT this does nothing and resultCallback is never called; runJavascript is the
     * variant that falls back to loading a URL.
     */
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        if (null != mView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mView.evaluateJavascript(script, resultCallback);
            }
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行evaluateJavascript");
        }
    }

    /**
     * Chooses the path by API level: KITKAT and later evaluate with a result, while older devices
     * load a javascript: URL (script alert(1) becomes javascript:alert(1)) and never call
     * resultCallback.
     */
    public void runJavascript(String script, ValueCallback<String> resultCallback) {
        if (null != mView) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                evaluateJavascript(script, resultCallback);
            } else {
                loadUrl("javascript:" + script);
            }
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行runJavascript");
        }
    }

    /**
     * Returns the platform view so it can be added to a layout; null after destroy().
     */
    public View getWebView() {
        return (View) mView;
    }

    public void setInitialScale(int scale) {
        if (null != mView) {
            mView.setInitialScale(scale);
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行setInitialScale");
        }
    }

    /**
     * Installs a new WebChromeClient on each call, so only the latest cb receives events; every
     * forwarded event names this wrapper as its view.
     */
    public void setWebChromeClient(final IGlobWebChromeClientCB cb) {
        Logger.d(TAG, "setWebChromeClient");
        mView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                cb.onProgressChanged(DefGlobWebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                cb.onReceivedTitle(DefGlobWebView.this, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
                cb.onReceivedIcon(DefGlobWebView.this, icon);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Alerts are not passed to cb, so the platform's default alert handling applies.
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Prompts go entirely to cb, wrapped in DefGlobJsPromptResult; cb's return value
                // tells the WebView whether the prompt was handled.
                return cb.onJsPrompt(DefGlobWebView.this, url, message, defaultValue, new DefGlobJsPromptResult(result));
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Fullscreen custom views reach cb only when it also implements
                // IGlobWebChromeClientFullScreenCB; otherwise the request is dropped without
                // calling super.
                if (cb != null && cb instanceof IGlobWebChromeClientFullScreenCB) {
                    ((IGlobWebChromeClientFullScreenCB) cb).onShowCustomView(view, callback);
                }
            }

            @Override
            public void onHideCustomView() {
                if (cb != null && cb instanceof IGlobWebChromeClientFullScreenCB) {
                    ((IGlobWebChromeClientFullScreenCB) cb).onHideCustomView();
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Copies level, text, source and line into a CommonConsoleMessage, so cb never
                // sees the platform type.
                return cb.onConsoleMessage(new CommonConsoleMessage(consoleMessage.messageLevel(),
                        consoleMessage.message(), consoleMessage.sourceId(), consoleMessage.lineNumber()));
            }
        });
    }

    /**
     * Installs a new WebViewClient on each call, replacing any earlier one; each forwarded event
     * runs the platform default first where super is called, then cb.
     */
    public void setWebViewClient(final IGlobWebViewClientCB cb) {
        Logger.d(TAG, "setWebViewClient");
        mView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(TAG, "shouldOverrideUrlLoading url=" + url);
                // A true from cb takes over the navigation; a false lets the platform default
                // decide.
                return cb.shouldOverrideUrlLoading(DefGlobWebView.this, url) ? true : super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Logger.d(TAG, "shouldOverrideUrlLoading request url=" + request.getUrl().toString());
                }
                // This request-based overload does not consult cb; it only logs the URL on API 21
                // and later and defers to the default.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.i(TAG, "================ === onPageStarted url=" + url);
                super.onPageStarted(view, url, favicon);
                cb.onPageStarted(DefGlobWebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.i(TAG, "================ === onPageFinished url=" + url);
                super.onPageFinished(view, url);
                cb.onPageFinished(DefGlobWebView.this, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                Logger.v(TAG, "shouldInterceptRequest url=" + url);
                IGlobWebResourceResponse response = cb.shouldInterceptRequest(DefGlobWebView.this, url);
                // A non-null response from cb is unwrapped and served in place of the request;
                // null falls back to the default handling.
                return response != null ? (WebResourceResponse) response.getWebResourceResponse() : super.shouldInterceptRequest(view, url);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Logger.v(TAG, "shouldInterceptRequest request=" + request);
                // Reduces the request to its URL string so cb gets the same input as the older
                // overload; the method and headers are not passed on.
                IGlobWebResourceResponse response = cb.shouldInterceptRequest(DefGlobWebView.this, request.getUrl().toString());
                return response != null ? (WebResourceResponse) response.getWebResourceResponse() : super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                cb.onReceivedError(DefGlobWebView.this, errorCode, description, failingUrl);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                cb.doUpdateVisitedHistory(DefGlobWebView.this, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Logger.w(TAG, "onReceivedSslError ====");
                if (null != error) {
                    Logger.e(TAG, "Ssl Error: " + error.toString());
                }
                // super is not called, so proceeding or cancelling is left wholly to cb through
                // the wrapped handler; the error is wrapped even when it is null.
                DefSslErrorHandler defSslErrorHandler = new DefSslErrorHandler(handler);
                DefSslError defSslError = new DefSslError(error);
                cb.onReceivedSslError(DefGlobWebView.this, defSslErrorHandler, defSslError);
            }
        });
    }

    /**
     * Adapts the platform DownloadListener by forwarding all five download arguments to cb
     * unchanged.
     */
    public void setDownloadListener(final IGlobDownloadListenerCB cb) {
        if (null != mView) {
            mView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                            String mimetype, long contentLength) {
                    cb.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                }
            });
        } else {
            Logger.w(TAG, "webview 已经被销毁，不能执行setDownloadListener");
        }
    }

    /**
     * Builds a new DefGlobWebSettings wrapper on each call around the view's own settings object.
     */
    public IGlobWebSettings getSettings() {
        WebSettings settings = mView.getSettings();
        return new DefGlobWebSettings(settings);
    }

    public void setVerticalScrollBarEnabled(boolean b) {
        if (null != mView) {
            mView.setVerticalScrollBarEnabled(b);
        }
    }

    public boolean isVerticalScrollBarEnabled() {
        // After destroy() these fall back to fixed values: true for the scroll-bar flag and 0 for
        // the scroll offset.
        return (null != mView) ? mView.isVerticalScrollBarEnabled() : true;
    }

    public int getScrollY() {
        return (null != mView) ? mView.getScrollY() : 0;
    }

}
