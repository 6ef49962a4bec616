/*
 * Wraps a web view made by a component factory behind the IWebView interface, forwarding page
 * events to a single registered web client and page JavaScript calls to a bridge object. The
 * constructor creates the view, initializes the bridge and exposes it to scripts, then
 * initWebSetting configures settings, user agent, chrome client, view client and download
 * listener. Pages reach native code through prompt messages parsed as JSON and dispatched by their
 * "type", and bridge script requests are answered from a bundled asset. The flags isError and
 * canJsInject, the title cache and the injected-URL list are shared between these callbacks and
 * the public methods, while a touch flag lets page HTML claim a gesture until ACTION_UP.
 */
package com.nd.smartcan.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.webview.global.CommonConsoleMessage;
import com.nd.smartcan.webview.outerInterface.IDispatchTouchEventCB;
import com.nd.smartcan.webview.outerInterface.IGlobBridge;
import com.nd.smartcan.webview.outerInterface.IGlobComponentFactory;
import com.nd.smartcan.webview.outerInterface.IGlobDownloadListenerCB;
import com.nd.smartcan.webview.outerInterface.IGlobJsPromptResult;
import com.nd.smartcan.webview.outerInterface.IGlobWebChromeClientFullScreenCB;
import com.nd.smartcan.webview.outerInterface.IGlobWebResourceResponse;
import com.nd.smartcan.webview.outerInterface.IGlobWebSettings;
import com.nd.smartcan.webview.outerInterface.IGlobWebView;
import com.nd.smartcan.webview.outerInterface.IGlobWebViewClientCB;
import com.nd.smartcan.webview.outerInterface.IHttpRequestInterceptionBean;
import com.nd.smartcan.webview.outerInterface.IJsAccessControl;
import com.nd.smartcan.webview.outerInterface.ISslError;
import com.nd.smartcan.webview.outerInterface.ISslErrorHandler;
import com.nd.smartcan.webview.outerInterface.IWebConfigManager;
import com.nd.smartcan.webview.outerInterface.IWebView;
import com.nd.smartcan.webview.webinterface.AbsActivity;
import com.nd.smartcan.webview.webinterface.IBridge;
import com.nd.smartcan.webview.webinterface.IWebViewContainer;
import com.nd.smartcan.webview.webinterface.IWebviewBusinessInterface;
import com.nd.smartcan.webview.webinterface.WebviewJsInject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局的webview 框架
 */
public final class GlobalWebViewFrame implements IDispatchTouchEventCB,IWebView{
    /**
     * JavaScript name under which the bridge object is exposed to pages on JELLY_BEAN_MR1 and
     * later.
     */
    public static final String ANDROID_INTERFACE_NAME = "AndroidInterface";
    private static final String TAG = "GlobalWebViewFrame";
    /**
     * Second JavaScript name for the same bridge object, added only after initWebSetting has run.
     */
    private static final String VIDEO_CONTROLLER = "local_obj";
    /**
     * Filled in initWebSetting, which the constructor always calls, so cacheOpen can use it
     * without a null check.
     */
    private IGlobWebSettings mWebSettings;
    /**
     * Created by the component factory; almost every navigation, lifecycle and script call on this
     * class is delegated to it.
     */
    IGlobWebView                    mGodWebView;

    /** WebView组件传入接口 */
    private IWebView.IWebClient     mWebClient;
    /**
     * URL last passed to onPageFinished, whether or not that load failed; stays null until a page
     * finishes.
     */
    private String                  mCachedUrl;
    /**
     * Last title forwarded to the client, compared in onProgressChanged so the same title is not
     * sent twice.
     */
    private String                mCurrentTitle;
    /**
     * Set by onReceivedError; while true, page start and finish are not reported and
     * onReceivedTitle does not cache the next non-empty title, which then clears the flag.
     */
    private boolean isError = false;
    /**
     * Limits injection to one run per page: set in onPageStarted and cleared once the inject
     * script has run in onPageFinished.
     */
    private boolean canJsInject = false;
    /**
     * Written by setHasInjectBridge and cleared when the bridge script asset cannot be opened.
     */
    private boolean 				mHasBridgeInjected = false;
    /**
     * URLs for which the bridge script was served, added by addHasInjectBridge and by
     * shouldInterceptRequest; being a list, the same URL may appear more than once.
     */
    private List<String>          mBridgeInjectedUrlList = new ArrayList<String>();
    /**
     * Page URL to title, so onProgressChanged can report the title stored for the current URL when
     * loading reaches 100.
     */
    private Map<String, String>      mDataMap = new HashMap<>();
    private IGlobComponentFactory   mComponentFactory;
    private AbsActivity             mActivity;
    private IWebConfigManager mWebConfigManager;
    private IGlobBridge 			mDefJsBridge;
    /**
     * Set when page HTML asks to handle the current touch; dispatchTouchEvent reads it on
     * ACTION_DOWN and clears it on ACTION_UP.
     */
    private boolean mHandleTouchFromHtml;

    /**
     * Order matters: the view must exist before the touch callback and interfaces are set, and the
     * bridge is initialized before being exposed. Below JELLY_BEAN_MR1 no interface is added and
     * three named built-in interfaces are removed, leaving the prompt messages in onJsPrompt as
     * the route from scripts to the bridge.
     */
    public GlobalWebViewFrame(IWebViewContainer containers ,AbsActivity activity ,IJsAccessControl jsPermissionManager ,IWebConfigManager webConfigManager ,IGlobComponentFactory globComponentFactory,IGlobBridge globBridge){
    	mComponentFactory = globComponentFactory;
    	mGodWebView = mComponentFactory.createWebView(activity.getContext());
    	// Lets this frame decide in dispatchTouchEvent whether each touch event is consumed.
    	mGodWebView.setDispatchTouchEventCB(this);
        mActivity       = activity;
        mWebConfigManager = webConfigManager;

        mDefJsBridge = globBridge;
        mDefJsBridge.init(containers, activity, jsPermissionManager);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    mGodWebView.addJavascriptInterface(mDefJsBridge, ANDROID_INTERFACE_NAME);
		} else {
		    mGodWebView.removeJavascriptInterface("searchBoxJavaBridge_");
		    mGodWebView.removeJavascriptInterface("accessibility");
		    mGodWebView.removeJavascriptInterface("accessibilityTraversal");
		}
        // Needs mActivity and mWebConfigManager, so it must follow their assignment.
        initWebSetting();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
		    mGodWebView.addJavascriptInterface(mDefJsBridge, VIDEO_CONTROLLER);
		}
    }

    public IGlobComponentFactory getComponentFactory(){
    	return mComponentFactory;
    }

	@Override
	public void loadUrl(String url) {
		mGodWebView.loadUrl(url);
	}

	@Override
	public void reload() {
		mGodWebView.reload();
	}

	@Override
	public void goBack() {
		mGodWebView.goBack();
	}

	@Override
	public void setVisibility(int visibility) {
		mGodWebView.setVisibility(visibility);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void evaluateJavascript(String script) {
		// Passes a null callback, so any value the script returns is discarded.
		evaluateJavascript(script , null);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void evaluateJavascript(String script, ValueCallback<String> valueCallback) {
		mGodWebView.runJavascript(script, valueCallback);
	}

	@Override
	public void onPause() {
		mGodWebView.onPause();
	}

	@Override
	public void onResume() {
		mGodWebView.onResume();
	}

	@Override
	public boolean requestFocus() {
		return mGodWebView.requestFocus();
	}

	@Override
	public void stopLoading() {
		mGodWebView.stopLoading();
	}

	@Override
	public void setWebClient(IWebClient client) {
		mWebClient = client;
	}

	@Override
	public void destroy() {
		// Stopping the load and dropping the client first means callbacks arriving during teardown
		// see a null client and are ignored.
		stopLoading();
		setWebClient(null);
		mGodWebView.destroy();
	}

	@Override
	public View getView() {
		return mGodWebView.getWebView();
	}

	@Override
	public String getCachedUrl() {
		return mCachedUrl;
	}

	@Override
	public String getUrl() {
		return mGodWebView.getUrl();
	}

	@Override
	public boolean canGoBack() {
		return mGodWebView.canGoBack();
	}

	@Override
	public IBridge getJsBridge() {
		return mDefJsBridge;
	}

	@Override
	public void setWebViewSetting(final boolean isVerticalScrollBarEnabled) {
		Logger.i(TAG, "------setWebViewSetting--: "+isVerticalScrollBarEnabled);
		// The change is posted to the activity handler so the view is touched on that handler's
		// thread rather than the caller's; the getter may briefly return the old value.
		mActivity.getHandler().post(new Runnable() {
			
			@Override
			public void run() {
				mGodWebView.setVerticalScrollBarEnabled(isVerticalScrollBarEnabled);
			}
		});
		
		
	}

	@Override
	public boolean getWebViewSetting() {
		boolean isVerticalScrollBarEnabled = mGodWebView.isVerticalScrollBarEnabled();
		Logger.i(TAG, "------getWebViewSetting--: "+isVerticalScrollBarEnabled);
		return isVerticalScrollBarEnabled;
	}

	@Override
	public void cacheOpen(boolean isOpen) {
		Logger.i(TAG, "----cache Open----- : "+isOpen);
		// Three outcomes: enabled with a network gives LOAD_DEFAULT, enabled without one gives
		// LOAD_CACHE_ELSE_NETWORK, and disabled gives LOAD_NO_CACHE regardless of network.
		if(isOpen){
				if (judgeNetWorkStatus(mActivity)) {
					Logger.i(TAG, "检测到"+Build.BRAND.trim() + "机器，且有网络，默认开启WebView的缓存LOAD_DEFAULT！");
					mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
				} else {
					Logger.i(TAG, "检测到"+Build.BRAND.trim() + "机器，无网络，默认开启WebView的缓存LOAD_CACHE_ELSE_NETWORK！");
					mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				}
		}else{
			Logger.i(TAG, "检测到"+ Build.BRAND.trim() + "机器，配置文件不允许其开启缓存，WebView的缓存设置为LOAD_NO_CACHE！");
            mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			
		}
	}

	@Override
	public boolean hasInjectBridge() {
		// Asks the bridge itself, independent of the per-URL list and of mHasBridgeInjected.
		return mDefJsBridge.hasInjectBridge();
	}

	@Override
	public int getProgress() {
		return mGodWebView.getProgress();
	}

	@Override
	public boolean hasInjectBridge(String url) {
		// Exact string match, so the same page with a different query or fragment counts as a
		// separate URL.
		return mBridgeInjectedUrlList.contains(url);
	}
	
	@Override
	public void addHasInjectBridge(String url) {
		// Null URLs are ignored here.
		if (url != null)
            mBridgeInjectedUrlList.add(url);
	}
	
	@Override
	public void setHasInjectBridge(boolean isInject) {
		mHasBridgeInjected = isInject;
	}
	
	@Override
    public void handleTouchEventFromHtml() {
        Log.i(TAG, " handleTouchEventFromHtml ==== ");
        // Stays true until the next ACTION_UP reaches dispatchTouchEvent.
        mHandleTouchFromHtml = true;

    }

    @Override
    public boolean isHandleTouchEventFromHtml() {
        return mHandleTouchFromHtml;
    }

    @Override
    public int getScrollY() {
        return mGodWebView.getScrollY();
    }


	/** ----- 内部 private函数 ------ */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @SuppressLint("SetJavaScriptEnabled")
	private void initWebSetting() {
		Logger.i(TAG, "WebViewWrapper initWebSetting start");
		// Settings are fetched once and reused if already present.
		if (mWebSettings == null) {
			mWebSettings = mGodWebView.getSettings();
		}

		// Runs before any page loads so the first request already carries the extended user agent.
		updateUAString();

		// A scale of 0 leaves the initial zoom to the view's default behaviour.
		mGodWebView.setInitialScale(0);
		mGodWebView.setWebContentsDebuggingEnabled(true);
		mGodWebView.setVerticalScrollBarEnabled(true);
		// One app-private "database" directory serves as both the app cache path and the database
		// path.
		String appCacheDir = mActivity.getContext().getDir("database", Context.MODE_PRIVATE).getPath();

		mWebSettings.setSavePassword(false);
		mWebSettings.setUseWideViewPort(true);
		//将图片调整到适合webview的大小
		mWebSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		mWebSettings.setSupportZoom(true);
		mWebSettings.setBuiltInZoomControls(true);
		mWebSettings.setDisplayZoomControls(false);
		// The bridge interfaces, the prompt protocol and the injected script all need JavaScript
		// on.
		mWebSettings.setJavaScriptEnabled(true); // 支持js

		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setAllowFileAccess(true); // 设置可以访问文件
        // On JELLY_BEAN and later, scripts in file URLs may not read other files or other origins,
        // even though file loading itself stays allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebSettings.setAllowFileAccessFromFileURLs(false);
            mWebSettings.setAllowUniversalAccessFromFileURLs(false);
        }
		mWebSettings.setAppCachePath(appCacheDir); // 应用缓存
		mWebSettings.setAppCacheEnabled(false); // 应用缓存
		mWebSettings.setDatabasePath(appCacheDir); // 设置数据库路径
		mWebSettings.setDatabaseEnabled(true); // 允许使用数据库
		mWebSettings.setDomStorageEnabled(true); // 新版webkit，需设为true才能使用html缓存
		mWebSettings.setDefaultTextEncodingName("UTF-8");
        // Default cache mode until cacheOpen picks another.
        mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

		String iconDir = mActivity.getContext().getDir("htmlicon", Context.MODE_PRIVATE).getPath();
		// Favicons are kept in a separate private "htmlicon" directory.
		mComponentFactory.createWebIconDatabase().open(iconDir);

		mWebSettings.setSupportZoom(true);

		mWebSettings.setBuiltInZoomControls(true);
		if(Build.VERSION.SDK_INT >= 21)
		{
			// On API 21 and later, mixed content is loaded in compatibility mode.
			mWebSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		// The three fields below keep the video view, the web view and the callback between
		// onShowCustomView and onHideCustomView.
		mGodWebView.setWebChromeClient(new IGlobWebChromeClientFullScreenCB() {
            View myVideoView;
            View myWebview;
            WebChromeClient.CustomViewCallback customViewCallback;

            IWebviewBusinessInterface businessInterface = null;
            // Captured once when the client is created; this is the view swapped out for the
            // full-screen video and back.
            View webview = mGodWebView.getWebView();

            @Override
            public void onProgressChanged(IGlobWebView view, int newProgress) {
                // Every progress change goes to the client, not just start and end.
                if (mWebClient != null) {
                    mWebClient.isDoLoading(newProgress);
                }
                // 如果newProgress等于100时，要求webView的title不等于null，防止一直是loading
                // title
                if (newProgress == 100) {
                    // At 100 the title stored for the current URL is sent only if non-empty and
                    // different from mCurrentTitle; for example if onReceivedTitle already sent
                    // "A", nothing is repeated, but returning to a page cached as "B" sends "B".
                    String _title = mDataMap.get(view.getUrl());
                    if (!TextUtils.isEmpty(_title) && !_title.equals(mCurrentTitle)) {
                        mCurrentTitle = _title;
                        if (mWebClient != null)
                            mWebClient.onReceivedTitle(_title);
                    }
                }
            }

            @Override
            public void onReceivedTitle(IGlobWebView view, String title) {
                String _url = view.getUrl();
                // Empty titles are dropped entirely, leaving isError unchanged; a non-empty title
                // is forwarded to the client even after an error, but cached only without one.
                if (!TextUtils.isEmpty(title)) {
                    if (!isError) {
                        mCurrentTitle = title;
                        mDataMap.put(_url, title);
                    }
                    isError = false;
                    if (mWebClient != null)
                        mWebClient.onReceivedTitle(title);
                }
            }

            @Override
            public void onReceivedIcon(IGlobWebView view, Bitmap icon) {
                if (mWebClient != null)
                    mWebClient.onReceivedFavicon(icon);
            }

            @Override
            public boolean onJsPrompt(IGlobWebView view, String url, String message, String defaultValue, IGlobJsPromptResult result) {
                // The message must be a JSON object with a "type"; each case reads its keys with
                // getString, which throws JSONException when a key is missing, caught below, and
                // every path returns true to mark the prompt as handled.
                Log.i(TAG, "js prompt: " + message);
                try {
                    JSONObject jsJson = new JSONObject(message);
                    String type = jsJson.getString("type");
                    switch (type){
                        // "args" is optional and stays null when absent; a non-null "callback"
                        // selects the asynchronous path, for example
                        // {"type":"exec","entry":"e","method":"m","callback":"cb"} calls
                        // invokeMethodAsync("e","m",null,"cb") and confirms with no value.
                        case "exec": {
                            String entry = jsJson.getString("entry");
                            String method = jsJson.getString("method");
                            String args = null;
                            if (jsJson.has("args")) {
                                args = jsJson.getString("args");
                            }
                            // isNull is true both for a missing key and for a JSON null, so either
                            // one selects the synchronous call.
                            if (!jsJson.isNull("callback")) {
                                String callback = jsJson.getString("callback");
                                mDefJsBridge.invokeMethodAsync(entry, method, args, callback);
                                //js代码中需要有rspData字段,存值为null即可
                                result.confirm();
                            } else {
                                // The synchronous result is returned to the page script through
                                // the prompt confirmation.
                                String rspData = mDefJsBridge.invokeMethod(entry, method, args);
                                //js代码中需要有rspData字段,存值为对应的返回值即可
                                result.confirm(rspData);
                            }
                            break;
                        }
                        case "log":{
                            String logMessage = jsJson.getString("message");
                            Log.i(TAG, "webview print log : " + logMessage);
                            result.confirm();
                            break;
                        }
                        case "require":{
                            String entry = jsJson.getString("entry");
                            // The bridge's reply to the entry request goes back to the script as
                            // the prompt result.
                            String rspData = mDefJsBridge.require(entry);
                            //js代码中需要有rspData字段，存值为对应的返回值即可
                            result.confirm(rspData);
                            break;
                        }
                        case "trigger_event":{
                            // Both "code" and "param" are required; if one is missing the event is
                            // not triggered.
                            String code = jsJson.getString("code");
                            String param = jsJson.getString("param");
                            mDefJsBridge.triggerEvent(code, param);
                            //js代码中需要有rspData字段，存值为null即可
                            result.confirm();
                            break;
                        }
                        case "register_event":{
                            // The same event name and callback string pair identifies the listener
                            // for later unregistration.
                            String eventName = jsJson.getString("eventName");
                            String jsCallback = jsJson.getString("callback");
                            mDefJsBridge.registerListener(eventName, jsCallback);
                            //js代码中需要有rspData字段，存值为null即可
                            result.confirm();
                            break;
                        }
                        case "unregister_event":{
                            String eventName = jsJson.getString("eventName");
                            String jsCallback = jsJson.getString("callback");
                            // Removes the listener registered under the same event name and
                            // callback string.
                            mDefJsBridge.unRegisterListener(eventName, jsCallback);
                            //js代码中需要有rspData字段，存值为null即可
                            result.confirm();
                            break;
                        }
                        case "injectSuccess":{
                            // Sent by the page once the injected bridge script has set itself up.
                            mDefJsBridge.onInjectSuccess();

                            //js代码中需要有rspData字段，存值为null即可
                            result.confirm();
                            break;
                        }
                        case "sendMessageToNative": {
                            String eventName = jsJson.getString("eventName");
                            // The payload is read from the "callback" key and handed to the bridge
                            // as the message parameter.
                            String param = jsJson.getString("callback");
                            mDefJsBridge.sendMessageToNative(eventName, param);

                            //js代码中需要有rspData字段，存值为null即可
                            result.confirm();
                            break;
                        }
                        case "deleteInstance": {
                            Logger.d(TAG, "onJsPrompt deleteInstance");
                            // The instance to remove is named by "entryName".
                            String entryName = jsJson.getString("entryName");
                            mDefJsBridge.deleteInstance(entryName);

                            //js代码中需要有rspData字段，存值为null即可
                            result.confirm();
                            break;
                        }
                        case "newInstance": {
                            Logger.d(TAG, "onJsPrompt newInstance");
                            String params = jsJson.getString("params");
                            // "params" is passed as a raw string and the bridge's reply goes back
                            // to the script.
                            String rspData = mDefJsBridge.newInstance(params);

                            //js代码中需要有rspData字段，存值为对应的返回值即可
                            result.confirm(rspData);
                            break;
                        }
                        default: {
                            // Unknown types are only logged and the prompt gets no confirmation
                            // here.
                            Log.i(TAG, "js prompt: can't find type in json");
                            break;
                        }
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                return true ;
            }

            @Override
            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                Logger.i(TAG, "=========== global frame onShowCustomView ============" + getUrl());
                // Full screen works only when the context implements IWebviewBusinessInterface;
                // once found, the interface stays cached in the field for later calls.
                if (mActivity.getContext() instanceof IWebviewBusinessInterface) {
                    businessInterface = (IWebviewBusinessInterface) mActivity.getContext();
                }
                if (businessInterface != null && webview != null) {
                    // If the web view is detached, nothing is swapped and the callback is not
                    // stored.
                    if (webview.getParent() == null)
                        return;
                    ViewGroup parent = (ViewGroup) webview.getParent();
                    // The video view takes the web view's place in the same parent before full
                    // screen starts, and the views and callback are kept for onHideCustomView.
                    parent.removeView(webview);
                    parent.addView(view);
                    businessInterface.enterFullScreen();
                    myVideoView = view;
                    myWebview = webview;
                    customViewCallback = callback;
                }
            }

            @Override
            public void onHideCustomView() {
                Logger.i(TAG, "=========== global frame onHideCustomView ============" + getUrl());
                if (mActivity.getContext() instanceof IWebviewBusinessInterface) {
                    businessInterface = (IWebviewBusinessInterface) mActivity.getContext();
                }
                if(businessInterface!=null) {
                    // The callback is notified first and cleared so it runs only once per shown
                    // view.
                    if (customViewCallback != null) {
                        customViewCallback.onCustomViewHidden();
                        customViewCallback = null;
                    }
                    if (myVideoView != null) {
                        if (myVideoView.getParent() == null)
                            return;
                        // Reverses the swap: the video view leaves the parent and the stored web
                        // view is added back before full screen ends.
                        ViewGroup parent = (ViewGroup) myVideoView.getParent();
                        parent.removeView(myVideoView);
                        parent.addView(webview);
                        businessInterface.exitFullScreen();
                    }
                }
            }

			@Override
		    public boolean onConsoleMessage(
		    		CommonConsoleMessage msg) {
		    	
		    	// Without a client, false leaves console messages to the view's default handling.
		    	return mWebClient != null ? mWebClient.onConsoleMessage(msg) : false;
		    }

		});
		mGodWebView.setWebViewClient(new IGlobWebViewClientCB() {
			@Override
		    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
		    public boolean shouldOverrideUrlLoading(IGlobWebView view, String url) {
		        // The client decides; with no client, false lets the view load the URL itself.
		        if(mWebClient!=null){
					return mWebClient.shouldOverrideUrlLoading(url);
				}
				return false;
		    }

			@Override
            public void onPageStarted(IGlobWebView view, String url, Bitmap favicon) {
                Logger.i(TAG, "on page start : " + url);
                // A new page re-enables injection and resets bridge state before the client hears
                // of the start.
                canJsInject = true;
                mDefJsBridge.resetBridge();
                if(mWebClient!=null){
                	if(!isError){
                		mWebClient.onLoadStared(url);
                	}
                }
            }

			@Override
            public void onPageFinished(final IGlobWebView view, String url) {
                //注入js代码
                Logger.i(TAG, "on page finished : " + url);
                // If no inject code exists for this URL, nothing runs and canJsInject stays set
                // for a later finish.
                String jsCode = WebviewJsInject.getJsCode(url , 1);
                if (view != null && jsCode != null && canJsInject) {
                    Logger.i(TAG, "onPageFinished: evaluateJavascript ====" + jsCode);
                    view.runJavascript(jsCode , null);
                    canJsInject = false;
                }
                
                Logger.i(TAG, "on page finished : " + url);
                // Recorded even after an error, though the success callback is skipped then.
                mCachedUrl = url;
				if(mWebClient!=null){
                	if(!isError){
                		mWebClient.onLoadSuccess();
					}
				}
            }

			@Override
		    public IGlobWebResourceResponse shouldInterceptRequest(final IGlobWebView view, String url) {
		        Logger.v(TAG, "shouldInterceptRequest url=" + url);
		        // The client gets the first chance: a response is built from its stream with a
		        // MIME type derived from the URL, while an interception with a null stream falls
		        // through to the checks below.
		        if(mWebClient!=null){
					IHttpRequestInterceptionBean bean = mWebClient.shouldInterceptRequest(view.getWebView(), url);
					if(bean!=null && bean.isInterception()){//是否拦截
						if(bean.getInterceptionInputStream()!=null){
                            String mimeType = WebViewUtil.getMimeType(url);
							return mComponentFactory.createWebResourceResponse(mimeType, "UTF-8",bean.getInterceptionInputStream());
						}else{
							Logger.i(TAG, "拦截了http请求，但是没有内容，内容是null ");
						}
					}
				}
		        // Bridge script URLs are answered from the bundled asset; any other URL is
		        // reported to the client as a loaded resource.
		        if (WebViewUtil.filterBridgeUrl(url)) {
		            try {
		                Logger.i(TAG, "***** shouldInterceptRequest url : " + url);
		                // A new asset stream is opened for each request and handed to the
		                // response.
		                InputStream inputStream= mActivity.getContext().getAssets().open( "mafwebview/NativeInterface.js");
		                // This callback can run on a background thread in Android WebView, so
		                // reading the page URL and recording it are posted to the activity
		                // handler.
		                mActivity.getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								String currentUrl = view.getUrl();
                                Logger.i(TAG, "shouldInterceptRequest url: "+currentUrl);
                                mBridgeInjectedUrlList.add(currentUrl);
							}
						});
		                return mComponentFactory.createWebResourceResponse("test/javascript", "UTF-8", inputStream);
		            }catch (IOException e) {
						// 无法获取js代码则设置为false
                        mHasBridgeInjected = false;
		                e.printStackTrace();
		            }
                }else {
                    if(mWebClient!=null){
						mWebClient.onLoadResource(url);
					}
				}

				// Null means the view loads the request itself.
				return null;
		    }

			@Override
			public void onReceivedError(IGlobWebView view, int errorCode,
					String description, String failingUrl) {
				// Suppresses the following start and finish reports and the caching of the next
				// non-empty title.
				isError = true;
				if(mWebClient!=null){
					mWebClient.onLoadFail(failingUrl, errorCode);
				}
			}

			@Override
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            public void onReceivedSslError(IGlobWebView view, ISslErrorHandler handler, ISslError error) {
		    	if(mWebClient!=null){
					// What to do with the SSL handler is left entirely to the client.
					mWebClient.onReceivedSslError(view.getUrl(), handler, error);
				}
            }

			@Override
			@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		    public void doUpdateVisitedHistory(IGlobWebView view, String url, boolean isReload) {
		        if(mWebClient!=null){
		        	 // Only the client records history updates; without one they are ignored.
		        	 mWebClient.doUpdateVisitedHistory(url, isReload);
		        }
		    }

        });
		mGodWebView.setDownloadListener(new IGlobDownloadListenerCB() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				//处理下载
				if(mWebClient!=null){
					// Downloads are only forwarded; without a client they are ignored.
					mWebClient.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
				}
            }
        });

        Logger.i(TAG, "WebViewWrapper initWebSetting end");
    }
    /**
     * Appends tokens to the default user agent: with default "X", net value v, language "en",
     * package "p" and app "a" the result is "X; SmartCanWebView/1.2.3 NetType/v Language/en
     * PackageName/p AppName/a". Null values become empty strings and a null net state becomes
     * NONE; without a config manager only the SmartCanWebView token is added.
     */
    private void updateUAString() {
        String defUA = mWebSettings.getUserAgentString();
        Log.i(TAG,"default ua : "+defUA);

        StringBuilder builder = new StringBuilder();
        builder.append(defUA).append("; SmartCanWebView/1.2.3 ");

        if (mWebConfigManager != null) {
            String appName = mWebConfigManager.getAppName() == null ? "" : mWebConfigManager.getAppName();
            String packageName = mWebConfigManager.getPackageName() == null ? "" : mWebConfigManager.getPackageName();
            String lan = mWebConfigManager.getLanguage() == null ? "" : mWebConfigManager.getLanguage();
            IWebConfigManager.NET_TYPE netType = mWebConfigManager.getNetState() == null ? IWebConfigManager.NET_TYPE.NONE : mWebConfigManager.getNetState();

            builder.append("NetType/").append(netType.getValue()).append(" ")
                    .append("Language/").append(lan).append(" ")
                    .append("PackageName/").append(packageName).append(" ")
                    .append("AppName/").append(appName);
        }

        mWebSettings.setUserAgentString(builder.toString());
    }

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev, boolean isConsume) {
        Log.i(TAG, " webview dispatchTouchEvent " + ev.getAction());
		boolean ret = isConsume;
		switch (ev.getAction()){
			case MotionEvent.ACTION_DOWN:
				if (mHandleTouchFromHtml || isConsume) {
					ret = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				mHandleTouchFromHtml = false;
		}
		return ret;
	}

	/**
	 * True when Tools reports a network, or else when Wi-Fi is enabled and associated, which
	 * Android signals with a network id other than -1.
	 */
	private boolean judgeNetWorkStatus(AbsActivity absActivity) {
		WifiManager wifiManager = (WifiManager) absActivity.getContext()
				.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		if (Tools.isNetworkAvailable(absActivity.getContext().getApplicationContext())) {
			return true;
		}
		if (wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo.getNetworkId() != -1) {
				return true;
			}
		}
		return false;
	}
}
