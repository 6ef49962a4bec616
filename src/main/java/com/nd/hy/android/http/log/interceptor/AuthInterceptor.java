/*
 * Signs outgoing Retrofit requests and recovers from authentication errors in their responses.
 * prepareRequest supplies an empty body where a method needs one and has none. addAuthHeaders adds
 * a MAC Authorization header when a user is logged in, plus Accept, User-Agent and
 * Accept-Language. handleResponse buffers the body of a 401 or 500 response and parses its error
 * code; handleApiError may then refresh the token or resync server time, re-sign the original
 * request with rebuildAuthorization and run it again through the given Client. Login state, MAC
 * content and tokens all come from the AccountProvider field.
 */
package com.nd.hy.android.http.log.interceptor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.http.log.account.AccountAdapter;
import com.nd.hy.android.http.log.account.AccountProvider;
import com.nd.hy.android.http.log.modle.ApiError;
import com.nd.hy.android.http.log.support.HttpMethodCode;
import com.nd.hy.android.http.log.support.RequestBodyConstants;
import com.nd.hy.android.http.log.support.RequestUtils;
import com.nd.hy.android.http.log.support.TypedInputFactory;
import com.nd.hy.android.http.log.support.UrlPathUtils;
import com.nd.smartcan.accountclient.core.AccountException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Client;
import retrofit.client.Header;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * MAC (Message Authentication Code) 请求类.
 */
public class AuthInterceptor implements RequestInterceptor {

    private AccountProvider accountProvider = new AccountAdapter();
    /**
     * Optional hook applied to the request before headers are added; when null, the request is
     * used as given.
     */
    private com.nd.hy.android.http.log.RequestInterceptor requestInterceptor;

    @Override
    public Request prepareRequest(Request request) {
        // Methods that OkHttp requires a body for, such as POST, get the shared empty body when
        // their body is null; method, URL and headers are kept.
        if (RequestUtils.hasRequestBody(request) && RequestUtils.hasNoBody(request)) {
            return new Request(request.getMethod()
                    , request.getUrl()
                    , request.getHeaders()
                    , RequestBodyConstants.emptyBody);
        }
        return request;
    }

    @Override
    public Request addAuthHeaders(@NonNull Request originalRequest) {
        Request request = originalRequest;
        if (requestInterceptor != null) {
            request = requestInterceptor.intercept(originalRequest);
        }

        // Headers are copied into a new list so the incoming request is left unchanged.
        List<Header> headers = new ArrayList<Header>(request.getHeaders());

        if (accountProvider.isLoggedIn()) {
            headers.add(new Header("Authorization", buildMacHeader(request)));
        }

        headers.add(new Header("Accept", "application/sdp+json"));
        headers.add(new Header("User-Agent", accountProvider.getUserAgent()));
        headers.add(new Header("Accept-Language", accountProvider.getAcceptLanguage()));

        return new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
    }

    @Override
    public Response handleResponse(Client client, Response response, Request originalRequest) {
        // Error recovery runs only for a logged-in user.
        if (!accountProvider.isLoggedIn()) {
            return response;
        }
        if (response == null) {
            return response;
        }

        int status = response.getStatus();
        if (status == 401 || status == 500) {
            try {
                // The body stream is read once into a string. A new Response is then built around
                // a byte stream of the same text, keeping the status, reason, headers, MIME type
                // and original length.
                String validateResponse = StreamUtils.readAsString(response.getBody().in());
                ApiError apiError = RequestUtils.parseError(validateResponse);

                InputStream stream = new ByteArrayInputStream(validateResponse.getBytes());

                response = new Response(response.getUrl()
                        , response.getStatus()
                        , response.getReason()
                        , response.getHeaders()
                        , TypedInputFactory.create(response.getBody().mimeType(), response.getBody().length(), stream));

                // A body that is not JSON or has no code field yields an empty code, and the
                // buffered response is returned.
                if (!TextUtils.isEmpty(apiError.getCode())) {
                    response = handleApiError(client, apiError, response, originalRequest);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return response;
    }

    @Override
    public boolean isAnonymous(Request request) {
        for (Header header : request.getHeaders()) {
            if (header.getName().equals("Authorization")) {
                return false;
            }
        }
        return true;
    }

    /**
     * 构建 MAC 头
     *
     * @param request {@link Request}
     * @return MAC 头信息
     */
    private String buildMacHeader(Request request) {
        final String method = request.getMethod();
        final String formatUrl = request.getUrl().replace("+", "%20");
        final URI uri = URI.create(formatUrl);
        String authority = uri.getAuthority();
        String reqUri = UrlPathUtils.substringAfter(authority, uri.toString());
        int methodId = HttpMethodCode.methodCode(method);
        // The final false asks for MAC content without a body hash; the result is read as JSON
        // with access_token, nonce and mac fields.
        String content = accountProvider.calculateMac(methodId, authority, reqUri, false);

        String macHeader = "";
        try {
            JSONObject macJson = new JSONObject(content);
            macHeader = String.format(" MAC id=\"%s\",nonce=\"%s\",mac=\"%s\"",
                    macJson.optString("access_token"),
                    macJson.optString("nonce"),
                    macJson.optString("mac"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return macHeader;
    }

    /**
     * 根据错误处理 Api 错误信息
     *
     * @param client          {@link Client}
     * @param apiError        {@link ApiError}
     * @param response        {@link Response}
     * @param originalRequest {@link Request}
     * @return {@link Response}
     */
    private Response handleApiError(Client client, ApiError apiError, Response response, Request originalRequest) {
        switch (apiError.getCode()) {
            case "UC/AUTH_TOKEN_EXPIRED":
                // The request is re-signed and retried whatever refreshToken returns. An exception
                // from the refresh or the retry leaves the error response in place.
                String oldRefreshToken = accountProvider.getRefreshToken();
                try {
                    accountProvider.refreshToken(oldRefreshToken);

                    Request request = rebuildAuthorization(originalRequest);
                    response = client.execute(request);
                } catch (AccountException | IOException ignore) {
                    // 刷新失败时保留原响应
                }
                break;
            case "UC/AUTH_INVALID_TIMESTAMP":
                try {
                    // Server time is synced before the request is re-signed and retried.
                    accountProvider.updateServerTime();
                    Request request2 = rebuildAuthorization(originalRequest);
                    response = client.execute(request2);
                } catch (AccountException | IOException e) {
                    e.printStackTrace();
                }
                break;
            case "UC/AUTH_INVALID_TOKEN":
                // An invalid token is not retried: sticky events are cleared, the code is posted
                // on EventBus and the error response is returned.
                EventBus.clearStickyEvents();
                EventBus.post("UC/AUTH_INVALID_TOKEN");
                break;
            case "UC/NONCE_INVALID":
                try {
                    // Only a fresh signature is built before retrying.
                    Request request3 = rebuildAuthorization(originalRequest);
                    response = client.execute(request3);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case "ELEARNING/PROJECT_NOT_AVAILABLE":
                accountProvider.postEvent("EleProjectNotAvailable", apiError.getMessage());
                break;
            default:
                break;
        }
        return response;
    }

    /**
     * Drops the first Authorization header, if any, and appends a newly built one. Breaking right
     * after the removal stops the loop from continuing over the changed list.
     */
    public Request rebuildAuthorization(Request request) {
        List<Header> headers = new ArrayList<>(request.getHeaders());
        int index = 0;
        for (Header header : headers) {
            if (header.getName().equals("Authorization")) {
                headers.remove(index);
                break;
            }
            index++;
        }

        headers.add(new Header("Authorization", buildMacHeader(request)));
        return new Request(request.getMethod(), request.getUrl(), headers, request.getBody());
    }
}
