package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;
import com.activeandroid.util.Log;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.Date;

/**
 * Part of the ActiveAndroid stand-in: column types and value conversion between model fields,
 * ContentValues and cursors. Numbers and booleans are INTEGER/REAL, enums their name, dates
 * milliseconds, models their id, isJsonText fields JSON text (Jackson, on fields).
 */
final class ColumnValues {

    private static final ObjectMapper JSON = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

    private ColumnValues() {
    }

    static String sqlType(Field field) {
        Class<?> t = field.getType();
        if (isJson(field)) {
            return "TEXT";
        }
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || Date.class.isAssignableFrom(t)
                || Model.class.isAssignableFrom(t)) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    private static boolean isJson(Field field) {
        Column c = field.getAnnotation(Column.class);
        return c != null && c.isJsonText();
    }

    static void put(ContentValues values, String name, Field field, Object value) {
        Class<?> t = field.getType();
        if (value == null) {
            values.putNull(name);
        } else if (isJson(field)) {
            try {
                values.put(name, JSON.writeValueAsString(value));
            } catch (Exception e) {
                Log.e("Couldn't write " + field + " as JSON text; the column is left empty", e);
                values.putNull(name);
            }
        } else if (t == boolean.class || t == Boolean.class) {
            values.put(name, ((Boolean) value) ? 1 : 0);
        } else if (t == int.class || t == Integer.class || t == short.class || t == Short.class
                || t == byte.class || t == Byte.class) {
            values.put(name, ((Number) value).intValue());
        } else if (t == long.class || t == Long.class) {
            values.put(name, (Long) value);
        } else if (t == float.class || t == Float.class) {
            values.put(name, (Float) value);
        } else if (t == double.class || t == Double.class) {
            values.put(name, (Double) value);
        } else if (Date.class.isAssignableFrom(t)) {
            values.put(name, ((Date) value).getTime());
        } else if (Model.class.isAssignableFrom(t)) {
            Long id = ((Model) value).getId();
            if (id == null) {
                values.putNull(name);
            } else {
                values.put(name, id);
            }
        } else if (t == byte[].class) {
            values.put(name, (byte[]) value);
        } else if (t.isEnum()) {
            values.put(name, ((Enum<?>) value).name());
        } else if (t == char.class || t == Character.class) {
            values.put(name, value.toString());
        } else {
            values.put(name, value.toString());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object read(Cursor cursor, int index, Field field) {
        Class<?> t = field.getType();
        if (cursor.isNull(index)) {
            return t.isPrimitive() ? primitiveDefault(t) : null;
        }
        if (isJson(field)) {
            try {
                return JSON.readValue(cursor.getString(index), jsonType(field));
            } catch (Exception e) {
                return null;
            }
        }
        if (t == boolean.class || t == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (t == int.class || t == Integer.class) {
            return cursor.getInt(index);
        } else if (t == long.class || t == Long.class) {
            return cursor.getLong(index);
        } else if (t == short.class || t == Short.class) {
            return cursor.getShort(index);
        } else if (t == byte.class || t == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (t == float.class || t == Float.class) {
            return cursor.getFloat(index);
        } else if (t == double.class || t == Double.class) {
            return cursor.getDouble(index);
        } else if (t == char.class || t == Character.class) {
            String s = cursor.getString(index);
            return s.length() > 0 ? s.charAt(0) : (t.isPrimitive() ? (Object) '\0' : null);
        } else if (Date.class.isAssignableFrom(t)) {
            return new Date(cursor.getLong(index));
        } else if (Model.class.isAssignableFrom(t)) {
            return Model.load((Class<? extends Model>) t, cursor.getLong(index));
        } else if (t == byte[].class) {
            return cursor.getBlob(index);
        } else if (t.isEnum()) {
            try {
                return Enum.valueOf((Class<? extends Enum>) t, cursor.getString(index));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return cursor.getString(index);
    }

    private static JavaType jsonType(Field field) {
        TypeFactory tf = JSON.getTypeFactory();
        Column c = field.getAnnotation(Column.class);
        if (field.getGenericType() instanceof ParameterizedType || c.element() == void.class) {
            return tf.constructType(field.getGenericType());
        }
        if (Collection.class.isAssignableFrom(field.getType())) {
            Class<? extends Collection> coll = c.collection() != void.class && Collection.class.isAssignableFrom(c.collection())
                    ? c.collection().asSubclass(Collection.class) : field.getType().asSubclass(Collection.class);
            return tf.constructCollectionType(coll, c.element());
        }
        return tf.constructType(c.element());
    }

    private static Object primitiveDefault(Class<?> t) {
        if (t == boolean.class) {
            return false;
        }
        if (t == char.class) {
            return '\0';
        }
        if (t == float.class) {
            return 0f;
        }
        if (t == double.class) {
            return 0d;
        }
        if (t == long.class) {
            return 0L;
        }
        if (t == short.class) {
            return (short) 0;
        }
        if (t == byte.class) {
            return (byte) 0;
        }
        return 0;
    }
}
