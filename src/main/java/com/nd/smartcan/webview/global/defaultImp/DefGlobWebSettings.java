package com.nd.smartcan.webview.global.defaultImp;

import android.os.Build;
import android.webkit.WebSettings;

import com.nd.smartcan.webview.outerInterface.IGlobWebSettings;

/**
 * Passes each setting straight to the platform WebSettings. Version-gated setters quietly do
 * nothing below their API level.
 */
public class DefGlobWebSettings implements IGlobWebSettings {

    WebSettings mSettings ;

    public DefGlobWebSettings(WebSettings settings){
        mSettings = settings;
    }
    /**
     * Override the way the cache is used. The way the cache is used is based
     * on the navigation type. For a normal page load, the cache is checked and
     * content is re-validated as needed. When navigating back, content is not
     * revalidated, instead the content is just retrieved from the cache. This
     * method allows the client to override this behavior by specifying one of
     * {@link WebSettings#LOAD_DEFAULT}, {@link WebSettings#LOAD_NORMAL},
     * {@link WebSettings#LOAD_CACHE_ELSE_NETWORK}, {@link WebSettings#LOAD_NO_CACHE}
     * or {@link WebSettings#LOAD_CACHE_ONLY}. The default value is
     * {@link WebSettings#LOAD_DEFAULT}.
     *
     * @param mode the mode to use
     */
    @Override
    public void setCacheMode(int mode) {
        mSettings.setCacheMode(mode);
    }

    @Override
    public void setUseWideViewPort(boolean use) {
        mSettings.setUseWideViewPort(use);
    }

    @Override
    public void setLoadWithOverviewMode(boolean overview) {
        mSettings.setLoadWithOverviewMode(overview);
    }

    /**
     * Sets whether the WebView should support zooming using its on-screen zoom
     * controls and gestures. The particular zoom mechanisms that should be used
     * can be set with {@link #setBuiltInZoomControls}. This setting does not
     * affect zooming performed using the {@link android.webkit.WebView#zoomIn()} and
     * {@link android.webkit.WebView#zoomOut()} methods. The default is true.
     *
     * @param support whether the WebView should support zoom
     */
    @Override
    public void setSupportZoom(boolean support) {
        mSettings.setSupportZoom(support);
    }

    /**
     * Sets whether the WebView should use its built-in zoom mechanisms. The
     * built-in zoom mechanisms comprise on-screen zoom controls, which are
     * displayed over the WebView's content, and the use of a pinch gesture to
     * control zooming. Whether or not these on-screen controls are displayed
     * can be set with {@link #setDisplayZoomControls}. The default is false.
     * <p>
     * The built-in mechanisms are the only currently supported zoom mechanisms,
     * so it is recommended that this setting is always enabled.
     *
     * @param enabled whether the WebView should use its built-in zoom mechanisms
     */
    @Override
    public void setBuiltInZoomControls(boolean enabled) {
        mSettings.setBuiltInZoomControls(enabled);
    }

    /**
     * Sets whether the zoom mechanisms built into WebView are displayed on
     * screen. This setting is ignored if
     * {@link #setBuiltInZoomControls} is set to false.
     * The default is true.
     *
     * @param enabled whether the WebView's zoom controls are enabled
     */
    @Override
    public void setDisplayZoomControls(boolean enabled) {
        mSettings.setDisplayZoomControls(enabled);
    }

    @Override
    public void setJavaScriptEnabled(boolean enabled) {
        mSettings.setJavaScriptEnabled(enabled);
    }

    /**
     * Tells JavaScript to open windows automatically. This applies to the
     * JavaScript function window.open(). The default is false.
     *
     * @param flag true if JavaScript can open windows automatically
     */
    @Override
    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag) {
        mSettings.setJavaScriptCanOpenWindowsAutomatically(flag);
    }

    /**
     * Enables or disables file access within WebView. File access is enabled by
     * default. Note that this enables or disables file system access only.
     * Assets and resources are still accessible using file:///android_asset and
     * file:///android_res.
     */
    @Override
    public void setAllowFileAccess(boolean allow) {
        mSettings.setAllowFileAccess(allow);
    }

    /**
     * Sets whether JavaScript running in the context of a file scheme URL
     * should be allowed to access content from other file scheme URLs. If
     * enabled, JavaScript running with file scheme would be able to access
     * content in different file scheme URL encoded, other URL which have
     * other protocols shall still not be accessible.
     * To enhance security,  when the feature is disabled, file scheme URL is
     * not allowed to access other file scheme URL.
     * <p>
     * The default value is true in API level
     * {@link android.os.Build.VERSION_CODES#ICE_CREAM_SANDWICH_MR1} and below,
     * and false for API level
     * {@link android.os.Build.VERSION_CODES#JELLY_BEAN} and above.
     */
    @Override
    public void setAllowFileAccessFromFileURLs(boolean allow) {
        // This setter does not exist before Jelly Bean, so on older devices the call is skipped
        // and the platform default stays.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            mSettings.setAllowFileAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        // As above, the call is skipped before Jelly Bean, leaving the platform default in place
        // there.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            mSettings.setAllowUniversalAccessFromFileURLs(allow);
        }
    }

    @Override
    public void setAppCachePath(String appCachePath) {
        mSettings.setAppCachePath(appCachePath);
    }

    @Override
    public void setAppCacheEnabled(boolean flag) {
        mSettings.setAppCacheEnabled(flag);
    }

    @Override
    public void setDatabasePath(String databasePath) {
        mSettings.setDatabasePath(databasePath);
    }

    // Database storage is enabled or disabled according to the flag passed.
    @Override
    public void setDatabaseEnabled(boolean flag) {
        mSettings.setDatabaseEnabled(flag);
    }

    @Override
    public void setDomStorageEnabled(boolean flag) {
        mSettings.setDomStorageEnabled(flag);
    }

    @Override
    public void setDefaultTextEncodingName(String encoding) {
        mSettings.setDefaultTextEncodingName(encoding);
    }

    /**
     * Sets the mode for when insecure content is loaded into a secure origin.
     * Only applied on Lollipop and above.
     *
     * @param mode The desired insecure content policy.
     */
    @Override
    public void setMixedContentMode(int mode) {
        // Below Lollipop the call is skipped, because the method does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mSettings.setMixedContentMode(mode);
        }
    }

    @Override
    public String getUserAgentString() {
        return mSettings.getUserAgentString();
    }

    @Override
    public void setUserAgentString(String agentString) {
        mSettings.setUserAgentString(agentString);
    }

    @Override
    public void setSavePassword(boolean flag) {
        mSettings.setSavePassword(flag);
    }
}
