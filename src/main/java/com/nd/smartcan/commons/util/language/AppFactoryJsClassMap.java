/*
 * Resolves a class, finds a public method on it by name and parameter types, and calls it
 * reflectively with the context and an input object. Any failure becomes a logged warning and a
 * null result.
 */
package com.nd.smartcan.commons.util.language;

import android.content.Context;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 按类名反射调用 JS 桥暴露的方法：className.methodName(context, inObject)，参数类型为 paramTypes。
 * 只调用标有 @AppFactoryJSBridge 的方法，其他方法按找不到处理。
 * 静态方法直接调用，实例方法用无参构造创建对象后调用；cl 为 null 时用 className 加载
 */
public final class AppFactoryJsClassMap {
    private static final String TAG = "AppFactoryJsClassMap";

    private AppFactoryJsClassMap() {
    }

    public static Object invokeMethod(Context context, String className, String methodName, Object inObject,
                                      Class cl, Class... paramTypes) {
        try {
            // A class passed in takes precedence, and className then only appears in log and
            // exception text.
            Class<?> clazz = cl != null ? cl : Class.forName(className);
            Method method = clazz.getMethod(methodName, paramTypes);
            if (!method.isAnnotationPresent(AppFactoryJSBridge.class)) {
                throw new NoSuchMethodException(className + "." + methodName + " is not an @AppFactoryJSBridge method");
            }
            Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.newInstance();
            // Exactly two arguments are passed, so any other paramTypes length fails in invoke and
            // returns null.
            return method.invoke(target, context, inObject);
        } catch (Throwable e) {
            Logger.w(TAG, "invokeMethod " + className + "." + methodName + ": " + e);
            return null;
        }
    }
}
