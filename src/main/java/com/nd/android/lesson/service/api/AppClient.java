/*
 * Builds five Retrofit proxies of LessonApi once, when the class is loaded, and hands them out
 * through the single enum constant. Two shared builders differ in how they attach the user's
 * access token. The API builder sends it as an Authorization header and logs basic request lines.
 * The net builder sends it as a query parameter and logs nothing. The plain proxies keep default
 * error handling, the rx ones add an ApiErrorHandler, and all share one logging HTTP client and a
 * converter that reads String bodies as raw text and everything else as JSON.
 */
package com.nd.android.lesson.service.api;

import android.text.TextUtils;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.commons.util.useragent.UserAgent;
import com.nd.hy.android.hermes.assist.AssistLogManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.RetrofitErrorHandler;
import com.nd.hy.android.hermes.assist.base.ApiConfig;
import com.nd.hy.android.hermes.assist.base.ApiErrorHandler;
import com.nd.hy.android.hermes.frame.action.ActionRequestHandler;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.http.log.LoggingClient;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

public enum AppClient {
    INSTANCE;

    /** 授权的拦截器 */
    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // 添加access_token，授权
            if (!TextUtils.isEmpty(AssistModule.INSTANCE.getUserState().getAccessToken())) {
                // The token is wrapped in literal double quotes, e.g. token abc gives the header
                // value Bearer "abc".
                request.addHeader("Authorization", "Bearer \"" + AssistModule.INSTANCE.getUserState().getAccessToken() + "\"");
                request.addHeader("Content-Type", "application/json");
                final String userAgent = UserAgent.getUserAgent(AppContext.getContext());
                // The User-Agent header is skipped when no user agent string is available.
                if (userAgent != null) {
                    request.addHeader("User-Agent", userAgent);
                }
            }
        }
    };

    /** 以查询参数授权的拦截器 */
    private static RequestInterceptor netInterceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // 添加access_token，授权
            if (!TextUtils.isEmpty(AssistModule.INSTANCE.getUserState().getAccessToken())) {
                request.addQueryParam("accessToken", AssistModule.INSTANCE.getUserState().getAccessToken());
            }
        }
    };

    /**
     * Assigned once by the static block below, so the getters only return what was built at class
     * initialization.
     */
    private static LessonApi api;
    private static LessonApi netApi;
    private static LessonApi rxApi;
    private static LessonApi rxV2Api;
    private static LessonApi rxNetApi;

    /**
     * 获取 ApiClient 实例
     */
    public LessonApi getApi() {
        return api;
    }

    /**
     * 获取 ApiClient 实例
     */
    public LessonApi getNetApi() {
        return netApi;
    }

    /**
     * 获取 ApiClient 实例
     */
    public LessonApi getRxApi() {
        return rxApi;
    }

    /**
     * 获取 ApiClient 实例，支持版本v2
     */
    public LessonApi getRxV2Api() {
        return rxV2Api;
    }

    /**
     * 获取 ApiClient 实例
     */
    public LessonApi getRxNetApi() {
        return rxNetApi;
    }

    static {
        // Static initializers run in textual order, so interceptor and netInterceptor above are
        // already set when the builders capture them here.
        final LoggingClient client = AssistLogManager.getInstance().getLogger();
        final RestAdapter.Builder builder = new RestAdapter.Builder()
                .setClient(client)
                .setLog(new LogcatLog())
                .setLogLevel(RestAdapter.LogLevel.BASIC).setConverter(new StringAwareConverter(ObjectMapperUtils.getMapperInstance()))
                .setRequestInterceptor(interceptor);

        final RestAdapter.Builder netBuilder = new RestAdapter.Builder()
                .setClient(client)
                .setLog(new LogcatLog())
                .setLogLevel(RestAdapter.LogLevel.NONE).setConverter(new StringAwareConverter(ObjectMapperUtils.getMapperInstance()))
                .setRequestInterceptor(netInterceptor);

        // Built before any error handler is set on the builders, so api and netApi keep Retrofit's
        // default error handling.
        api = builder.setEndpoint(ApiConfig.API_ENDPOINT).build().create(LessonApi.class);
        netApi = netBuilder.setEndpoint(ApiConfig.NET_ENDPOINT).build().create(LessonApi.class);
        // Sets a static handler on ActionRequestHandler, so merely loading this class changes that
        // handler's error handling.
        ActionRequestHandler.setExceptionHandler(new RetrofitErrorHandler());

        // Builder setters mutate and return the same builder, so the endpoint is overwritten on
        // each build and the error handler set here stays in place for the rxV2Api build on the
        // next line.
        rxApi = builder.setEndpoint(ApiConfig.API_ENDPOINT).setErrorHandler(new ApiErrorHandler()).build().create(LessonApi.class);
        // String.replace swaps every occurrence of v1 in the endpoint, e.g. a base ending in /v1
        // ends in /v2.
        rxV2Api = builder.setEndpoint(ApiConfig.API_ENDPOINT.replace("v1", "v2")).setErrorHandler(new ApiErrorHandler()).build().create(LessonApi.class);
        rxNetApi = netBuilder.setEndpoint(ApiConfig.NET_ENDPOINT).setErrorHandler(new ApiErrorHandler()).build().create(LessonApi.class);
    }

    private static class LogcatLog implements RestAdapter.Log {
        @Override
        public void log(String message) {
            // Gets only what each adapter's log level lets through: request and status lines of the
            // API adapter (no headers or bodies), nothing of the net adapter, so no token is logged.
            Log.d("91up-lesson", message);
        }
    }

    /** String 类型的响应直接读取为文本，其余交给 Jackson 解析 */
    private static class StringAwareConverter extends JacksonConverter {
        private StringAwareConverter(final ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Object fromBody(final TypedInput body, final Type type) throws ConversionException {
            // Only the raw String class matches; generic and other types fall through to Jackson.
            // Only response bodies are affected, since request bodies, String ones included, still
            // go through JacksonConverter.toBody.
            if (type.equals(String.class)) {
                try {
                    return StreamUtils.readAsString(body.in());
                } catch (IOException e) {
                    // A read failure is reported as a ConversionException, which Retrofit treats
                    // as a conversion error.
                    throw new ConversionException(e);
                }
            } else {
                return super.fromBody(body, type);
            }
        }
    }
}
