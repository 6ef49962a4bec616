/*
 * Kernel-neutral view of a web view's settings: app cache and database storage with their paths,
 * DOM storage, JavaScript and automatic window opening, zoom and overview layout, cache and
 * mixed-content modes passed as ints, file and cross-origin file URL access, text encoding, user
 * agent and password saving. getUserAgentString is the only getter; every other member writes a
 * setting.
 */
package com.nd.smartcan.webview.outerInterface;

public interface IGlobWebSettings {

    public void setAppCacheEnabled(boolean flag);

    public void setAppCachePath(String path);

    public void setDatabaseEnabled(boolean flag);

    public void setDatabasePath(String databasePath);

    public void setDomStorageEnabled(boolean flag);

    public String getUserAgentString();

    public void setJavaScriptEnabled(boolean flag);

    public void setJavaScriptCanOpenWindowsAutomatically(boolean flag);

    public void setLoadWithOverviewMode(boolean overview);

    public void setSupportZoom(boolean support);

    public void setBuiltInZoomControls(boolean enabled);

    public void setDisplayZoomControls(boolean enabled);

    public void setCacheMode(int mode);

    public void setAllowFileAccess(boolean allow);

    public void setDefaultTextEncodingName(String encoding);

    public void setUserAgentString(String ua);

    public void setMixedContentMode(int mode);

    public void setUseWideViewPort(boolean use);

    public void setAllowFileAccessFromFileURLs(boolean flag);

    public void setAllowUniversalAccessFromFileURLs(boolean flag);

    public void setSavePassword(boolean save);
}
