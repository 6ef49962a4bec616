/*
 * Wraps Java reflection so that a missing class, failed construction or failed invocation is
 * logged as a warning and reported as null instead of thrown; getMethod returns null without
 * logging. getSuperClassGenericType reads a type argument from the direct superclass.
 */
package com.nd.smartcan.commons.util.language;

import com.nd.smartcan.commons.util.logger.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 反射工具：失败时记录日志并返回 null
 */
public final class ReflectHelper {
    private static final String TAG = "ReflectHelper";

    private ReflectHelper() {
    }

    public static Class getClass(String className) {
        try {
            // Class.forName also initializes the class, so a failing static initializer is caught
            // here as a Throwable and gives null.
            return Class.forName(className);
        } catch (Throwable e) {
            Logger.w(TAG, "getClass " + className + ": " + e);
            return null;
        }
    }

    public static Object getClassInstance(Class clazz) {
        try {
            // Needs an accessible no-argument constructor; a null clazz also ends as null, because
            // the NullPointerException is caught.
            return clazz.newInstance();
        } catch (Throwable e) {
            Logger.w(TAG, "getClassInstance " + clazz + ": " + e);
            return null;
        }
    }

    /** 公有方法（含继承的），找不到时为 null */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Object invoke(Method method, Object target, Object... args) {
        try {
            // A null result is ambiguous: the method returned null, was void, or threw. Exceptions
            // from the target arrive wrapped in InvocationTargetException.
            return method.invoke(target, args);
        } catch (Throwable e) {
            Logger.w(TAG, "invoke " + method.getName() + ": " + e);
            return null;
        }
    }

    /** 父类第 index 个泛型参数的类型，取不到时为 Object.class */
    public static Class getSuperClassGenericType(Class<?> clazz, int index) {
        Type type = clazz.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            return Object.class;
        }
        Type[] params = ((ParameterizedType) type).getActualTypeArguments();
        // Arguments that are not plain classes, such as List<Integer> or a type variable, give
        // Object.class. For class A extends B<String, List<Integer>>, index 0 gives String and
        // index 1 gives Object.
        if (index < 0 || index >= params.length || !(params[index] instanceof Class)) {
            return Object.class;
        }
        return (Class) params[index];
    }
}
