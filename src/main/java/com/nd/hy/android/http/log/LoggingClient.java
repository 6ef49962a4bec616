/*
 * Retrofit Client that wraps each call with logging, optional interception and a per-host choice
 * of underlying HTTP client. execute records the request, lets the interceptor rewrite it, runs it
 * through executeCached, records timing and body, logs the message in its finally block, and then
 * lets the interceptor rework the response. The client for a host and method comes from an
 * in-memory map or else from SharedPreferences. An unknown key goes through executeAndCache, which
 * moves on to further client types after runtime failures and remembers the type that worked.
 */
package com.nd.hy.android.http.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.nd.hy.androd.cache.log.model.HttpMessage;
import com.nd.hy.android.http.log.interceptor.DefaultHttpInterceptor;
import com.nd.hy.android.http.log.interceptor.HttpInterceptor;
import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit.appengine.UrlFetchClient;
import retrofit.client.ApacheClient;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

public class LoggingClient implements Client {

    private final String prefsName = "CACHE_CLIENT_TYPE";// sharedPreference的名字

    private SharedPreferences prefs = null;// 用来保存使用的client的类型

    private HttpLogSink logger;

    /**
     * Keyed by host_method; it is filled from preferences or after a successful first call and
     * lasts as long as this instance.
     */
    private Map<String,Client> clientCache;

    private HttpInterceptor interceptor;

    /**
     * Counts runtime failures across all requests of this instance and is never reset; it also
     * picks the next client type to try.
     */
    private int failCount = 0;

    /**
     * When false, only failed calls and non-200 replies are logged.
     */
    private boolean logAllResponses = true;

    public LoggingClient(Context context) {
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        logger = CacheHttpLogger.getInstance();
        clientCache = new HashMap<>();
        interceptor = new DefaultHttpInterceptor();
    }

    @Override
    public Response execute(Request request) throws IOException {
        // Built before interception, so the log shows the request as it was passed to execute.
        HttpMessage message = HttpLogHelper.createRequestMessage(request);
        Response response = null;
        boolean interceptorUsed = interceptor.shouldIntercept(request);
        try {
            if (interceptorUsed){
                Request interceptedRequest ;
                interceptedRequest = interceptor.interceptRequest(request);
                request = interceptor.prepareRequest(interceptedRequest);
            }

            long start = System.nanoTime();
            response = executeCached(request);
            // With a 200 reply and logAllResponses off, the body is not buffered, and the early
            // return also skips interceptResponse.
            if (logAllResponses || (response == null) || response.getStatus() != 200) {
                long duration = System.nanoTime() - start;
                long durationMillis = TimeUnit.NANOSECONDS.toMillis(duration);
                if (message != null && response != null) {
                    response = HttpLogHelper.recordResponse(message, response, durationMillis);
                }

            }
            else {
                // 不记录全部响应时，成功的响应直接返回
                return response;
            }
        }
        catch (RuntimeException e) {
            e.printStackTrace();
            if (message != null) {
                message.errorMessage = HttpLogHelper.createErrorMessage(e);
            }
            // The error is attached before rethrowing so that the finally block logs it.
            throw e;
        }
        catch (IOException e) {
            e.printStackTrace();
            if (message != null) {
                message.errorMessage = HttpLogHelper.createErrorMessage(e);
            }
            throw e;
        }
        finally {
            // Runs on every path; a thrown call leaves response null, so it is logged in either
            // mode.
            if (logAllResponses) {
                logger.log(message);
            }
            else if ((response == null) || (response.getStatus() != 200)) {
                logger.log(message);
            }
        }

        // 交给拦截器处理Response
         if (interceptorUsed) {
             // Runs after logging, so the logged reply is the one that came back before
             // interceptResponse changes it.
             response = interceptor.interceptResponse(this, response, request);
         }
        return response;
    }

    /**
     * 使用为该host和请求方法记录的client类型执行请求
     */
    private Response executeCached(Request request) throws IOException {
        String cacheKey = cacheKey(request);
        // A client already chosen for this key is reused without reading preferences.
        if (clientCache.containsKey(cacheKey)){
            return clientCache.get(cacheKey).execute(request);
        }
        int clientType = prefs.getInt(cacheKey, -1);// 查询首选项中是否有这个key
        // -1 is the getInt default and means no type was saved for this key.
        if (clientType == -1) {
            return executeAndCache(request,clientType);
        }
        else {
            // The cached client and the one that executes are separate instances of the stored
            // type.
            clientCache.put(cacheKey,createClient(clientType));
            return createClient(clientType).execute(request);
        }
    }

    private String cacheKey(Request request) {
        // Host and method are joined by an underscore: host h with GET gives h_GET, and a URL
        // without a host gives null_GET.
        return getHost(request.getUrl())+"_"+request.getMethod();
    }


    private Response executeAndCache(Request request,int clientType) throws IOException {
        Client client = createClient(clientType);
        Response response = null;
        // execute has already intercepted the request; it is sent as it is
        try {
            // The client and its type are remembered only after a call returns without a runtime
            // error.
            response = client.execute(request);
            String hosds = cacheKey(request);
            clientCache.put(hosds,client);
            saveClientType(hosds, clientType);
        }
        catch (RuntimeException e) {
            failCount++;
            // On a runtime failure it retries with failCount as the client type and returns the
            // retry's result.
            if (clientType <= 3) {
                // Starting from type -1 with failCount 0, failures move through types 1, 2 and 3
                // and then 4, which createClient maps to the default OkClient; a failure at type 4
                // is rethrown. Because failCount is shared, later keys start further along.
                return executeAndCache(request,failCount);
            }
            throw e;
        }
        catch (IOException e) {
            // An IO error ends the attempt without trying another client or saving a type.
            throw e;
        }
        return response;
    }

    private Client createClient(int clientType) {
        Client client;
        // Types outside 0 to 3, including -1, fall to the default OkClient with a new
        // OkHttpClient.
        switch (clientType) {
            case 0:
                client = new OkClient();
                break;
            case 1:
                client = new UrlConnectionClient();
                break;
            case 2:
                client = new ApacheClient();
                break;
            case 3:
                client = new UrlFetchClient();
                break;
            default:
                client = new OkClient(new OkHttpClient());
                break;
        }
        return client;
    }

    private void saveClientType(String cacheKey, int clientType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(cacheKey, clientType);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    @Nullable
    private String getHost(String requestUrl) {
        // getHost returns null when the URL has no host part.
        Uri httpUri = Uri.parse(requestUrl);
        return httpUri.getHost();
    }

    public void setLogAllResponses(boolean logAllResponses) {
        this.logAllResponses = logAllResponses;
    }
}
