/*
 * Copies fields marked with Restore between an object and a Bundle by reflection. Both directions
 * walk from the object's own class up through its superclasses and stop at the first class whose
 * name starts with java., javax., android. or androidx., so platform base classes are never
 * scanned. The key is the annotation value, or the field name when that value is empty, and static
 * fields are skipped.
 */
package com.nd.hy.android.commons.data;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 按 {@link Restore} 标注读写对象字段
 */
public final class RestoreUtil {

    private static final String TAG = "RestoreUtil";

    private RestoreUtil() {
    }

    /**
     * 把 bundle 中有的键写入 target 中对应的 {@link Restore} 字段（含父类字段）；bundle 为空时不做任何事
     */
    public static void loadState(Bundle bundle, Object target) {
        if (bundle == null || target == null) {
            return;
        }
        // Subclass fields are visited before superclass fields; if two fields share a key, both
        // receive the same bundle value.
        for (Class<?> clazz = target.getClass(); clazz != null && !isPlatformClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Restore ann = field.getAnnotation(Restore.class);
                if (ann == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                String key = keyOf(field, ann);
                if (!bundle.containsKey(key)) {
                    continue;
                }
                Object value = bundle.get(key);
                // Field.set rejects null for a primitive field, so a stored null leaves an int or
                // boolean field at its current value.
                if (value == null && field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "cannot restore " + key, e);
                } catch (IllegalArgumentException e) {
                    Log.w(TAG, "value of " + key + " does not fit field " + field.getName(), e);
                }
            }
        }
    }

    /**
     * 把 target 的 {@link Restore} 字段写入 bundle
     */
    public static void saveState(Bundle bundle, Object target) {
        if (bundle == null || target == null) {
            return;
        }
        for (Class<?> clazz = target.getClass(); clazz != null && !isPlatformClass(clazz); clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                Restore ann = field.getAnnotation(Restore.class);
                if (ann == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    // With a duplicate key, the field processed later (the one in the superclass)
                    // overwrites the earlier entry.
                    put(bundle, keyOf(field, ann), field.get(target));
                } catch (IllegalAccessException e) {
                    Log.w(TAG, "cannot save " + field.getName(), e);
                }
            }
        }
    }

    /**
     * 平台的基类中没有要处理的成员，扫描到它们为止
     */
    private static boolean isPlatformClass(Class<?> clazz) {
        String name = clazz.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.")
                || name.startsWith("androidx.");
    }

    private static String keyOf(Field field, Restore ann) {
        return ann.value().length() == 0 ? field.getName() : ann.value();
    }

    private static void put(Bundle bundle, String key, Object value) {
        // A null field writes nothing, so an older value already under that key in the bundle
        // stays in place.
        if (value == null) {
            return;
        }
        if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        }
    }
}
