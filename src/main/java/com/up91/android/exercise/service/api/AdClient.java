/*
 * Builds three Retrofit ExerciseApi proxies, one per configured ad endpoint, when the enum class
 * is first initialized, and hands them out through the single INSTANCE constant. All three
 * adapters log under the same tag and use AdConverter, which returns the raw body text for String
 * results and otherwise defers to Jackson. The static block also registers a RetrofitErrorHandler
 * on ActionRequestHandler; AppClient's initializer makes the same call.
 */
package com.up91.android.exercise.service.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.hermes.assist.base.RetrofitErrorHandler;
import com.nd.hy.android.hermes.assist.base.AdaptiveHttpClient;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.frame.action.ActionRequestHandler;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.up91.android.exercise.config.ExerciseConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

/**
 * The enum's one constant acts as a singleton: the JVM runs the static block once, on first use of
 * the class, and the getters only return the static fields that block filled.
 */
@SuppressWarnings("ImmutableEnumChecker")
public enum AdClient {

    INSTANCE;

    private static ExerciseApi smApi;
    private static ExerciseApi adApi;
    private static ExerciseApi yzApi;
    static {
        // This adapter sets no client, so Retrofit's default HTTP client is used. Its log level is
        // read from AssistSession once, at class load: NONE when the session is ready, FULL
        // otherwise.
        RestAdapter smAdapter = new RestAdapter.Builder()
                .setEndpoint(ExerciseConfig.SM_AD_URL)
                .setLog(new AdLogger())
                .setConverter(new AdConverter(ObjectMapperUtils.getMapperInstance()))
                .setLogLevel(AssistSession.getInstance().isReady() ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(RequestInterceptor.NONE)
                .build();

        // The ad and yz adapters send requests through AdaptiveHttpClient with the application
        // context, and they always log at FULL, whatever the session state.
        RestAdapter adAdapter = new RestAdapter.Builder()
                .setEndpoint(ExerciseConfig.ADVIEW_AD_URL)
                .setLog(new AdLogger())
                .setClient(new AdaptiveHttpClient(AppContext.getAppContext()))
                .setConverter(new AdConverter(ObjectMapperUtils.getMapperInstance()))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(RequestInterceptor.NONE)
                .build();

        RestAdapter yzAdapter = new RestAdapter.Builder()
                .setEndpoint(ExerciseConfig.YZ_AD_URL)
                .setLog(new AdLogger())
                .setClient(new AdaptiveHttpClient(AppContext.getAppContext()))
                .setConverter(new AdConverter(ObjectMapperUtils.getMapperInstance()))
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .setRequestInterceptor(RequestInterceptor.NONE)
                .build();

        // Each proxy implements every ExerciseApi method, and its relative paths resolve against
        // that adapter's endpoint.
        smApi = smAdapter.create(ExerciseApi.class);
        adApi = adAdapter.create(ExerciseApi.class);
        yzApi = yzAdapter.create(ExerciseApi.class);
        ActionRequestHandler.setExceptionHandler(new RetrofitErrorHandler());
    }

    public ExerciseApi getSmApi(){
        return smApi;
    }

    public ExerciseApi getAdApi(){
        return adApi;
    }

    public ExerciseApi getYzApi() {
        return yzApi;
    }

    private static class AdLogger implements RestAdapter.Log {
        @Override
        public void log(String s) {
            Log.d("ssydt", s);
        }
    }

    private static class AdConverter extends JacksonConverter {

        private AdConverter(ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // The check is an exact type match. A method declared to return String gets the body
            // as plain text, with no JSON parsing. Any other type, such as SnmiAdResult, goes to
            // Jackson. A read failure is wrapped in ConversionException so Retrofit reports it as
            // a conversion error.
            if(type.equals(String.class)) {
                try {
                    return StreamUtils.readAsString(body.in());
                } catch (IOException e) {
                    throw new ConversionException(e);
                }
            }
            return super.fromBody(body, type);
        }
    }

}
