/*
 * Exposes a ClientResource to the security layer through IExtendedRequestDelegate. Headers set by
 * that layer go into the resource, with Cookie split into name and value and Authorization
 * optionally dropped. Host and path are derived from the resource URI, and the int method code is
 * returned as given.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.core.security.IExtendedRequestDelegate;

import java.net.URI;
import java.util.List;

import org.apache.http.Header;

public class RequestDelegateImpl implements IExtendedRequestDelegate {
    private ClientResource mClientResource;
    private int mMethod;


    private static final String TAG = "RequestDelegateImpl";
    /**
     * When true, Authorization headers are discarded instead of forwarded.
     */
    private boolean cleanAuth = false;

    public RequestDelegateImpl(ClientResource clientResource, int method) {
        this(clientResource, method, false);
    }

    public RequestDelegateImpl(ClientResource clientResource, int method,
                               boolean cleanAuth) {
        mClientResource = clientResource;
        mMethod = method;
        this.cleanAuth = cleanAuth;
    }

    @Override
    public final int getMethod() {
        return mMethod;
    }

    @Override
    public final void setRequestHead(String key, String value) {
        // The header name is compared case-insensitively. The split is at the first '=', so
        // "sid=a=b" gives name "sid" and value "a=b"; with no '=' the whole value becomes the name
        // with a null value.
        if (key.compareToIgnoreCase("Cookie") == 0) {
            int index = value.indexOf('=');
            if (index == -1) {
                mClientResource.setCookie(value, null);
            } else {
                mClientResource.setCookie(value.substring(0, index), value.substring(index + 1));
            }
        } else {
            if (cleanAuth && "Authorization".equalsIgnoreCase(key)) {
                // ignore
            } else {
                mClientResource.addHeader(key, value);
            }
        }
    }

    @Override
    public final String getHost() {
        String result;
        try {
            result = URI.create(mClientResource.getURI()).getAuthority();
        } catch (Exception ex) {
            result = "";
            LogHandler.w(TAG, "String getHost() Exception " + ex.getMessage());
        }
        return result;
    }

    @Override
    public final String getURI() {
        String host = this.getHost();
        String result;

        if (host == null || host.length() < 0) {
            result = "";
        } else {
            String fullUrl = mClientResource.getURI();
            int index = fullUrl.indexOf(host);
            if (index == -1) {
                result = "";
            } else {
                result = fullUrl.substring(index + host.length());
            }
        }
        return result;
    }

    @Override
    public List<Header> getHeaders() {
        // Null when no resource was supplied.
        if (mClientResource != null) {
            return mClientResource.getHeader();
        }
        return null;
    }
}
