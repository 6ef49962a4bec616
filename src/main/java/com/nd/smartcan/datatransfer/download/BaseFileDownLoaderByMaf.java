/*
 * Downloads through ClientResource instead of a direct HttpURLConnection, so the framework's
 * request handling applies. The caller's headers are added first, then the response entity is
 * wrapped with its length.
 */
package com.nd.smartcan.datatransfer.download;

import android.content.Context;

import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * 通过框架的 ClientResource 下载：地址中的 ${var} 按全局参数替换，请求带框架的请求头和 MAC 签名
 */
public class BaseFileDownLoaderByMaf extends BaseFileDownLoader {

    public BaseFileDownLoaderByMaf(Context context) {
        super(context);
    }

    @Override
    public ContentLengthInputStream getStream(String uri, Object extra, Map<String, Object> headers)
            throws IOException {
        ClientResource resource = new ClientResource(uri);
        if (headers != null) {
            for (Map.Entry<String, Object> header : headers.entrySet()) {
                // Values pass through String.valueOf, as in the parent class.
                resource.addHeader(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        try {
            HttpResponse response = resource.handelRequest(0);
            HttpEntity entity = response.getEntity();
            // A response without an entity is reported as an IOException rather than as a null
            // stream.
            if (entity == null) {
                throw new IOException("empty response: " + uri);
            }
            return new ContentLengthInputStream(entity.getContent(), entity.getContentLength());
        } catch (ResourceException e) {
            // ResourceException is rethrown as an IOException with its cause, so callers handle
            // only the exception the interface declares.
            throw new IOException(e.getMessage(), e);
        }
    }
}
