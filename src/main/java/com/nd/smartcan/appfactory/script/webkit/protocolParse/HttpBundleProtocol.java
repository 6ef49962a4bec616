/*
 * Rewrites http URLs whose host is bundle, local or private into file URLs. ProtocolParser tests
 * the static match first, then builds an instance and calls getUri. getUri picks a root from the
 * host: app assets, the SD path from WebViewUtils, or the app's internal files directory. Each
 * branch swaps the leading scheme-and-host text for that root and keeps the path, query and
 * fragment.
 */
package com.nd.smartcan.appfactory.script.webkit.protocolParse;

import android.content.Context;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.script.webkit.utils.WebViewUtils;

import java.net.URI;

/**
 *
 *   http://bundle/****.***  转化协议
 */
public class HttpBundleProtocol implements IWebViewProtocol {
    private final static String HTTP_SCHEME = "http";
    private final static String HOST_BUNDLE = "bundle";
    private final static String HOST_LOCAL = "local";
    private final static String HOST_PRIVATE = "private";
    private final static String PROTOCOL_BUNDLE_PREFIX = HTTP_SCHEME + "://" + HOST_BUNDLE;
    private final static String PROTOCOL_LOCAL_PREFIX = HTTP_SCHEME + "://" + HOST_LOCAL;
    private final static String PROTOCOL_PRIVATE_PREFIX = HTTP_SCHEME + "://" + HOST_PRIVATE;
    private final static String ASSET = "file:///android_asset";

    private URI mUri;
    private Context mContext;

    public HttpBundleProtocol(final Context context, URI uri) {
        mUri = uri;
        mContext = context;
    }

    @Override
    public String getUri() {
        String uri = null;
        // The host is read once and compared exactly, so any host other than the three gives null,
        // and ProtocolParser.getUrl returns that null.
        String bundle = getHost();
        if (HOST_BUNDLE.equals(bundle)) {
            uri = getBundlePath();
        } else if (HOST_LOCAL.equals(bundle)) {
            uri = getLocalPath();
        } else if (HOST_PRIVATE.equals(bundle)) {
            uri = getPrivatePath();
        }
        return uri;
    }

    private String getBundlePath() {
        return mUri.toString().replace(getReplacement(), ASSET);
    }

    private String getLocalPath() {
        String rootPath = WebViewUtils.getSdPath();
        if (rootPath == null) {
            rootPath = "";
        }

        rootPath = "file://" + rootPath;
        return mUri.toString().replace(getReplacement(), rootPath);
    }

    private String getPrivatePath() {
        // Needs the Context given to the constructor, because getFilesDir is the app's internal
        // files directory.
        String rootPath = "file://" + mContext.getFilesDir().getPath();
        return mUri.toString().replace(getReplacement(), rootPath);
    }

    private String getReplacement() {
        return mUri.getScheme() + "://" + getHost();
    }

    private String getHost() {
        // java.net.URI gives a null host when the authority is not a valid server name, for
        // example one containing an underscore, so the raw authority is used instead.
        return mUri.getHost() != null ? mUri.getHost() : mUri.getAuthority();
    }

    /**
     *  是否为 http://bundle、http://local 或 http://private 协议
     */
    public static boolean match(final String url) {
        return !TextUtils.isEmpty(url) && url.startsWith(PROTOCOL_BUNDLE_PREFIX) | url.startsWith(PROTOCOL_LOCAL_PREFIX) | url.startsWith(PROTOCOL_PRIVATE_PREFIX);
    }
}
