/*
 * Base for download parse handlers. Subclasses implement downloadResource, which parse calls, and
 * parse turns a SysException wrapped as an undeclared throwable into a DownloadException.
 * Subclasses can call findAvailableHost to pick the first host that answers a test request.
 */
package com.nd.hy.android.platform.course.view.download;

import android.util.Log;

import com.nd.hy.android.download.core.data.model.ResourceRepository;
import com.nd.hy.android.download.core.exception.DownloadException;
import com.nd.hy.android.download.core.service.handler.DownloadTaskListener;
import com.nd.hy.android.platform.course.data.exception.SysException;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public abstract class DownloadResourceHandler extends DownloadTaskListener {

    protected String findAvailableHost(List<String> validHosts, String testUrl) throws DownloadException {
        for (String host : validHosts) {
            HttpURLConnection httpConnection = null;
            try {
                URL url = new URL((host + testUrl));
                httpConnection = (HttpURLConnection) url.openConnection();
                // Only the connect step is bounded, at 20 seconds per host.
                httpConnection.setConnectTimeout(20000);
                httpConnection.setInstanceFollowRedirects(true);
                // 不压缩
                httpConnection.setRequestProperty("Accept-Encoding", "identity");
                // Any 2xx status accepts the host (206 / 100 = 2), after redirects have been
                // followed. Other codes or IO errors move on to the next host, and running out of
                // hosts throws "Hosts Invalid".
                int responseCode = httpConnection.getResponseCode();
                if (responseCode / 100 == 2) {
                    return host;
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("RepositoryHandler", e.getMessage());
            } finally {
                if (httpConnection != null) {
                    httpConnection.disconnect();
                }
            }
        }
        throw new DownloadException("Hosts Invalid");
    }

    @Override
    /** {@inheritDoc} */
    public final ParseResult parse(ResourceRepository repository, final long downloadTaskId) throws Exception {
        try {
            return downloadResource(repository, downloadTaskId);
        } catch (UndeclaredThrowableException e) {
            /** 将包装的 SysException 转为 DownloadException */
            if (e.getCause() instanceof SysException) {
                throw new DownloadException(e.getCause().getMessage());
            }
            // Undeclared throwables with any other cause, and every other exception type, reach
            // the caller unchanged.
            throw e;
        }
    }

    abstract ParseResult downloadResource(ResourceRepository repository, final long downloadTaskId) throws Exception;
}
