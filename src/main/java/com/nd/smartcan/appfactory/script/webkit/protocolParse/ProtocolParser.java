/*
 * Chooses a protocol handler for a URL string and returns its resolved address. The constructor
 * parses the string once and keeps the chosen handler. getUrl delegates to that handler on every
 * call, or returns the original string when parsing failed or no scheme matched.
 */
package com.nd.smartcan.appfactory.script.webkit.protocolParse;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * 协议解析器
 */
public class ProtocolParser {

    private String mOriginalUri = null;

    private IWebViewProtocol mProtocol;

    public ProtocolParser(Context context, String uri) {
        mOriginalUri = uri;
        URI protocolUri = null;
        try {
            // A malformed string is only printed; mProtocol stays null, so getUrl returns the
            // original text.
            protocolUri = new URI(uri);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        if (protocolUri != null) {
            mProtocol = getProtocol(context, protocolUri);
        }

    }

    public String getUrl() {
        // A handler that cannot resolve returns null here; only an unparsable or unmatched URL
        // falls back to the original string.
        return mProtocol != null ? mProtocol.getUri() : mOriginalUri;
    }

    private IWebViewProtocol getProtocol(final Context context, final URI uri) {
        IWebViewProtocol protocol;

        // The handlers are checked in this order, and each match tests only a string prefix.
        if (LocalProtocol.match(uri.toString())) {
            protocol = new LocalProtocol(context, uri);
        } else if (HttpBundleProtocol.match(uri.toString())) {
            protocol = new HttpBundleProtocol(context, uri);
        } else if (OnLineProtocol.match(uri.toString())) {
            protocol = new OnLineProtocol(uri);
        } else {
            Logger.e(this.getClass(), "Illegal protocol :" + uri.toString());
            protocol = null;
        }
        return protocol;
    }
}
