/*
 * Runs an Action on the request system's side. It reads the action class stored under
 * "bundle-action", creates an instance with its no-argument constructor, fills each declared field
 * whose name is a key in the request, calls execute and puts a non-null result into the returned
 * Bundle under "bundle-result". Failures from execute go first to the shared static
 * ExceptionHandler: a handled failure yields a Bundle without a result, and an unhandled one is
 * thrown as HermesException. A request without the action key, or an action that cannot be
 * created, also yields an empty Bundle.
 */
package com.nd.hy.android.hermes.frame.action;

import android.content.Context;
import android.os.Bundle;

import com.nd.hy.android.commons.util.ErrorLogger;
import com.nd.hy.android.hermes.frame.base.Request;
import com.nd.hy.android.hermes.frame.base.RequestProcessor;
import com.nd.hy.android.hermes.frame.exception.HermesException;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * 用于处理所有Action请求
 */
public class ActionRequestHandler<Task extends Action<Result>, Result extends Serializable> implements RequestProcessor {

    /**
     * Shared by every instance; while it is null, no failure counts as handled.
     */
    private static ExceptionHandler exceptionHandler;

    /**
     * 设置异常处理器
     *
     * @param exceptionHandler 异常处理器
     */
    public static void setExceptionHandler(ExceptionHandler exceptionHandler) {
        ActionRequestHandler.exceptionHandler = exceptionHandler;
    }

    @Override
    public Bundle process(Context context, Request request) throws HermesException {
        Bundle bundle = new Bundle();
        if (request.containsKey("bundle-action")) {
            Class actionClass = (Class) request.getSerializable("bundle-action");
            if (actionClass != null) {
                Task action = (Task) createAction(request, actionClass);
                if (action != null) {
                    Result result = null;
                    try {
                        result = action.execute();
                    } catch (Exception e) {
                        // When handleException returns true the result stays null, so the caller
                        // gets no "bundle-result" entry.
                        if (!handleException(e)) {
                            // Only non-Hermes exceptions reach here, because an unhandled
                            // HermesException is already rethrown unchanged inside
                            // handleException.
                            throw new HermesException(e);
                        }
                    }
                    if (result != null) {
                        bundle.putSerializable("bundle-result", result);
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * 处理异常
     *
     * @param e 异常对象
     *
     * @return TRUE-已处理， 否则未处理
     */
    private boolean handleException(Exception e) throws HermesException {
        boolean isHandled = false;
        // The handler is consulted before the type check, so it can also swallow a
        // HermesException.
        if (null != exceptionHandler) {
            isHandled = exceptionHandler.handle(e);
        }

        if (isHandled) {
            return true;
        } else if (e instanceof HermesException) {
            throw (HermesException) e;
        }
        return false;
    }

    /**
     * 根据请求信息中的现场参数，构建Action
     *
     * @param request 请求信息
     * @param clazz   Action类
     *
     * @return Action
     */
    private Task createAction(Request request, Class<Task> clazz) {
        Task action = null;
        try {
            // Needs an accessible no-argument constructor. A non-static inner class has none, so
            // creation fails, the failure is logged, and null is returned.
            action = clazz.newInstance();

            Field[] actionFields = clazz.getDeclaredFields();

            String fieldName;
            for (Field field : actionFields) {
                fieldName = field.getName();
                // Fields missing from the request keep whatever the constructor set.
                if (request.containsKey(fieldName)) {
                    field.setAccessible(true);
                    field.set(action, readValue(request, field.getType(), fieldName));
                }
            }
        } catch (InstantiationException e) {
            ErrorLogger.log(e, "实例化Action失败，请确认：1. Action具有匿名构造函数；2. Action作为内部类时声明为static.");
        } catch (IllegalAccessException e) {
            ErrorLogger.log(e, "实例化Action失败，请确认：1. Action具有匿名构造函数；2. Action作为内部类时声明为static.");
        }
        return action;
    }


    /**
     * Mirrors ActionHandler.putValue. int, String, boolean and char come back through typed
     * getters, and any Serializable field type is read through getSerializable before the later
     * branches are tested.
     */
    private static Object readValue(Request request, Class<?> fieldType, String fieldName) {
        Object value = null;
        if (fieldType.isAssignableFrom(int.class)) {
            value = request.getInt(fieldName);
        } else if (fieldType.isAssignableFrom(String.class)) {
            value = request.getString(fieldName);
        } else if (fieldType.isAssignableFrom(boolean.class)) {
            value = request.getBoolean(fieldName);
        } else if (fieldType.isAssignableFrom(char.class)) {
            value = request.getChar(fieldName);
        } else if (Serializable.class.isAssignableFrom(fieldType)) {
            value = request.getSerializable(fieldName);
        } else if (fieldType.isAssignableFrom(Date.class)) {
            value = new Date(request.getLong(fieldName));
        } else if (fieldType.isAssignableFrom(byte.class)) {
            // ActionHandler stores a byte as its Byte (a Serializable), so it is read back as one.
            value = request.getSerializable(fieldName);
        } else if (fieldType.isAssignableFrom(float.class)) {
            value = request.getFloat(fieldName);
        } else if (fieldType.isAssignableFrom(short.class)) {
            value = request.getShort(fieldName);
        } else if (fieldType.isAssignableFrom(double.class)) {
            value = request.getDouble(fieldName);
        } else if (fieldType.isAssignableFrom(long.class)) {
            value = request.getLong(fieldName);
        } else if (fieldType.isEnum()) {
            // Treats the stored int as an ordinal; for example, 2 selects the third declared
            // constant.
            value = fieldType.getEnumConstants()[request.getInt(fieldName)];
        }
        return value;
    }
}
