/*
 * A ClientResource built from a reference string. Its getDataNotAccess ignores the timeout and
 * download flag and makes no request.
 */
package com.nd.smartcan.appfactory.script.webkit.utils;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;

/**
 * 不采用默认的数据获取，getDataNotAccess 直接返回 null
 * 
 */

public class MyClientResource extends ClientResource {

    private static final String TAG = "MyClientResource";

    public MyClientResource(final String referenceRef) {
        super(referenceRef);
    }

    /**
     * Declared to throw ResourceException, but the body never throws.
     */
    public String getDataNotAccess(final int timeoutMs, final boolean isDownload) throws ResourceException {
        return null;
    }

}
