/*
 * Creates the single ExerciseApi proxy for ExerciseConfig.BASE_URL when the enum class is first
 * initialized and exposes it through INSTANCE.getApi(). Requests go through the LoggingClient
 * supplied by AssistLogManager. Responses pass through AppConverter, which returns raw text for
 * String results and otherwise defers to Jackson. Initialization also registers a
 * RetrofitErrorHandler on ActionRequestHandler, the same call AdClient makes.
 */
package com.up91.android.exercise.service.api;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.hy.android.commons.data.ObjectMapperUtils;
import com.nd.hy.android.commons.util.StreamUtils;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.AssistLogManager;
import com.nd.hy.android.hermes.assist.base.RetrofitErrorHandler;
import com.nd.hy.android.hermes.frame.action.ActionRequestHandler;
import com.nd.hy.android.http.log.LoggingClient;
import com.up91.android.exercise.config.ExerciseConfig;

import java.io.IOException;
import java.lang.reflect.Type;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.ConversionException;
import retrofit.converter.JacksonConverter;
import retrofit.mime.TypedInput;

public enum AppClient {

    INSTANCE;

    private static ExerciseApi api;
    private static RequestInterceptor interceptor = new RequestInterceptor() {
        @Override
        public void intercept(RequestFacade request) {
            // 不添加任何请求头
        }
    };

    static {

        // The logging client is fetched once and becomes the HTTP transport, so every request from
        // this proxy passes through it.
        LoggingClient loggingClient = AssistLogManager.getInstance().getLogger();
        // The log level is fixed at class load: NONE when AssistSession is ready, FULL otherwise.
        // Later changes to the session do not affect it.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(ExerciseConfig.BASE_URL)
                .setClient(loggingClient)
                .setLog(new AppLogger())
                .setConverter(new AppConverter(ObjectMapperUtils.getMapperInstance()))
                .setLogLevel(AssistSession.getInstance().isReady() ? RestAdapter.LogLevel.NONE : RestAdapter.LogLevel.FULL)
                .build();
        api = restAdapter.create(ExerciseApi.class);
        ActionRequestHandler.setExceptionHandler(new RetrofitErrorHandler());
    }

    public ExerciseApi getApi(){
        return api;
    }

    private static class AppLogger implements RestAdapter.Log {
        @Override
        public void log(String s) {
            // Every Retrofit log line from this adapter goes to logcat at debug level under one
            // tag.
            Log.d("91up-exercise", s);
        }
    }

    private static class AppConverter extends JacksonConverter {

        private AppConverter(ObjectMapper mapper) {
            super(mapper);
        }

        @Override
        public Object fromBody(TypedInput body, Type type) throws ConversionException {
            // Only an exact String return type is read as raw text. Any other type is parsed by
            // Jackson. An IOException while reading becomes a ConversionException.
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
