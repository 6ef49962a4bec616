/*
 * Turns an Action into a Request by copying each of the action's declared field values under the
 * field's name, plus the action class under "bundle-action", then hands the request to the
 * RequestManager given to init. ActionRequestHandler, named as the request's processor, later
 * rebuilds the action from those entries and runs it. init must be called with a non-null manager
 * before any post, because postRequest calls the stored manager directly.
 */
package com.nd.hy.android.hermes.frame.action;

import android.util.Log;

import com.nd.hy.android.hermes.frame.base.HermesLogger;
import com.nd.hy.android.hermes.frame.base.Request;
import com.nd.hy.android.hermes.frame.service.RequestManager;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * 执行Action
 */
public enum ActionHandler {
    /**
     * Single shared instance, so every caller posts through the same stored manager.
     */
    INSTANCE;

    private RequestManager requestManager;

    /**
     * A null argument is ignored, so a manager set earlier is kept.
     */
    public void init(RequestManager requestManager) {
        if (null != requestManager) {
            this.requestManager = requestManager;
        }
    }

    public RequestManager getRequestManager() {
        return requestManager;
    }

    /**
     * Posts a request that can be cancelled.
     */
    public <Result extends Serializable> Request postAction(Action<Result> action, RequestManager.RequestCallback callback) {
        return postAction(action, callback, true);
    }

    /**
     * 将Action的字段写入请求并提交
     *
     * @param action 任务实体
     */
    public <Result extends Serializable> Request postAction(Action<Result> action, RequestManager.RequestCallback callback,
                                                            boolean canCancel) {
        // The processor class tells the request system to run ActionRequestHandler for this
        // request.
        Request request = new Request(ActionRequestHandler.class);
        request.setCancelable(canCancel);
        request.put("bundle-action", action.getClass());
        // Only fields declared on the action's own class are copied, static ones included;
        // inherited fields are not. A field whose read throws IllegalAccessException is left out
        // of the request.
        Field[] fields = action.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                putValue(request, field.getName(), field.getType(), field.get(action));
            } catch (IllegalAccessException e) {
            }
        }
        postRequest(request, callback);
        return request;
    }

    public void postRequest(Request reqeust, RequestManager.RequestCallback callback) {
        requestManager.execute(reqeust, callback);
    }

    /**
     * Stores one value by the field's declared type. A null name or value writes nothing, so the
     * rebuilt action keeps its constructor's value for that field.
     */
    private static void putValue(Request request, String name, Class<?> actionType, Object value) {
        if (name == null || value == null) {
            return;
        }
        Log.d("ActionHandler", actionType.toString() + "=" + value.toString());
        // A primitive int field matches here because Field.get returns it boxed as Integer. An
        // Integer field does not match, since Integer.class is not assignable from int.class.
        if (actionType.isAssignableFrom(int.class)) {
            request.put(name, (Integer) value);
            HermesLogger.D.print("putValue int " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(boolean.class)) {
            request.put(name, (Boolean) value);
            HermesLogger.D.print("putValue boolean " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(String.class)) {
            request.put(name, (String) value);
            HermesLogger.D.print("putValue String " + name + "=" + value.toString());
        } else if (Serializable.class.isAssignableFrom(value.getClass())) {
            request.put(name, (Serializable) value);
            HermesLogger.D.print("putValue Serializable " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(Date.class)) {
            request.put(name, ((Date) value).getTime());
            HermesLogger.D.print("putValue Date " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(byte.class)) {
            request.put(name, (Byte) value);
            HermesLogger.D.print("putValue Byte " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(float.class)) {
            request.put(name, (Float) value);
            HermesLogger.D.print("putValue Float " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(short.class)) {
            request.put(name, (Short) value);
            HermesLogger.D.print("putValue Short " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(double.class)) {
            request.put(name, (Double) value);
            HermesLogger.D.print("putValue Double " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(long.class)) {
            request.put(name, (Long) value);
            HermesLogger.D.print("putValue Long " + name + "=" + value.toString());
        } else if (actionType.isEnum()) {
            Enum<?> enumValue = (Enum<?>) value;
            request.put(name, enumValue.ordinal());
            HermesLogger.D.print("putValue Enum " + name + "=" + value.toString());
        } else if (actionType.isAssignableFrom(char.class)) {
            request.put(name, (Character) value);
            HermesLogger.D.print("putValue Character " + name + "=" + value.toString());
        }
    }
}
