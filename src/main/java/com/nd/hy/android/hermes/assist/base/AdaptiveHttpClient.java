/*
 * Runs each Retrofit request through one of four HTTP client classes, chosen per host and HTTP
 * method. A client is looked up first in the in-memory map, then as a type number in private
 * shared preferences. Otherwise types are tried in turn, starting from the shared failure count,
 * and a type is stored in both caches only once a request through it returns without throwing.
 */
package com.nd.hy.android.hermes.assist.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.Nullable;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit.appengine.UrlFetchClient;
import retrofit.client.ApacheClient;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;
import retrofit.client.UrlConnectionClient;

/**
 * Picks the first HTTP client implementation that works for a host and method,
 * and remembers the choice in shared preferences.
 */
public class AdaptiveHttpClient implements Client {

    /**
     * Serves as the preferences file name; the entries inside are keyed by cacheKey.
     */
    private final String cacheTypeKey = "CACHE_CLIENT_TYPE";
    private SharedPreferences prefs = null;
    private Map<String, Client> clientCache;
    /**
     * Counts RuntimeExceptions over all requests and is never reset, so a key with no saved choice
     * starts at this type: after two failures a new host starts with ApacheClient.
     */
    private int failureCount = 0;

    public AdaptiveHttpClient(Context context) {
        prefs = context.getSharedPreferences(cacheTypeKey, Context.MODE_PRIVATE);
        clientCache = new HashMap<>();
    }

    @Override
    public Response execute(Request request) throws IOException {
        String cacheKey = cacheKey(request);
        Response response;
        if (clientCache.containsKey(cacheKey)) {
            response = clientCache.get(cacheKey).execute(request);
        } else {
            // -1 means no saved type; saved values run from 0 to 4, where 4 comes from the last
            // fallback and maps back to OkClient.
            int cached = prefs.getInt(cacheKey, -1);
            if (cached != -1) {
                clientCache.put(cacheKey, createClient(cached));
                response = createClient(cached).execute(request);
            } else {
                response = executeAndCache(request, failureCount);
            }
        }
        return response;
    }

    private String cacheKey(Request request) {
        // Example: host h with method GET gives "h_GET"; a URL without a host gives a key starting
        // with "null".
        return extractHost(request.getUrl()) + "_" + request.getMethod();
    }

    private Response executeAndCache(Request request, int clientType) throws IOException {
        Response response = null;
        Client client = createClient(clientType);
        try {
            response = client.execute(request);
            String key = cacheKey(request);
            clientCache.put(key, client);
            saveClientType(key, clientType);
        } catch (RuntimeException e) {
            failureCount++;
            // Types above 3 become OkClient in createClient; once a type above 3 throws, no retry
            // follows and the exception is rethrown.
            if (clientType <= 3) {
                // Starting from 0, repeated throws walk through OkClient, UrlConnectionClient,
                // ApacheClient, UrlFetchClient, then OkClient again as type 4.
                response = executeAndCache(request, failureCount);
            } else {
                throw e;
            }

        } catch (IOException e) {
            // An IOException propagates at once, with no fallback and nothing cached.
            throw e;
        }
        return response;
    }

    private Client createClient(int clientType) {
        Client client;
        switch (clientType) {
            case 0: {
                client = new OkClient();
                break;
            }
            case 1: {
                client = new UrlConnectionClient();
                break;
            }
            case 2: {
                client = new ApacheClient();
                break;
            }
            case 3: {
                client = new UrlFetchClient();
                break;
            }
            default: {
                client = new OkClient();
                break;
            }
        }
        return client;
    }

    private void saveClientType(String url, int clientType) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(url, clientType);
        editor.commit();
    }

    @Nullable
    private String extractHost(String url) {
        Uri uri = Uri.parse(url);
        return uri.getHost();
    }
}
