/*
 * Reflection helpers that find a field by name on an object's class or on any superclass below
 * Object. The setter also lifts access checks before writing; when no field is found, setField
 * does nothing.
 */
package com.nd.android.skin.util;

import java.lang.reflect.Field;

/**
 *
 *反射的工具类
 */
public final class ReflectionUtil {
    /**
     * 获取字段的映射
     *
     * @param instance 字段所属的类的实例的引用
     * @param fieldName 字段名称
     * @return 该字段的映射
     */
    public static Field findField(Object instance, String fieldName) {
        Class destClass = instance.getClass();

        Field field = null;

        // The search stops before Object, so Object's own fields are never found, and any
        // exception from the lookup, not only a missing field, moves the search one class up.
        while (destClass != Object.class) {
            try {
                field = destClass.getDeclaredField(fieldName);
                break;
            } catch (Exception e) {
                destClass = destClass.getSuperclass();
            }
        }

        return field;
    }

    /**
     * 设置对象的字段数值
     *
     * @param instance 字段所属的类的实例的引用
     * @param fieldName 字段名称
     * @param newValue 新的数值
     */
    public static void setField(Object instance, String fieldName, Object newValue) {
        Field resField = findField(instance, fieldName);
        if (resField != null) {
            try {
                // 改变属性的访问权限
                resField.setAccessible(true);
                resField.set(instance, newValue);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }
}
