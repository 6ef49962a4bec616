/*
 * Keeps objects of one value class under string keys, both in a HashMap and, when a Context was
 * given, as JSON strings in the SharedPreferences file called name. get checks memory first, then
 * parses the stored JSON and caches the result, while put and remove update both stores. Every key
 * goes through String.valueOf, so the Integer 1 and the String "1" share one entry and a null key
 * becomes "null". The public methods synchronize on the cache instance.
 */
package com.nd.hy.android.commons.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.HashMap;
import java.util.Map;

/**
 * 对象缓存：对象以 JSON 存入名为 name 的 SharedPreferences，并在内存中保留一份。
 * 没有上下文时只存内存。
 */
public class ObjectCache<K, V> {

    private static final String TAG = "ObjectCache";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    static {
        // These settings let Jackson read and write private fields directly without getters or
        // setters, skip JSON properties that have no matching field, and serialize empty beans
        // instead of throwing.
        MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        MAPPER.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
        MAPPER.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
    }

    private final Context context;

    private final String name;

    private final Class<V> valueClass;

    private final Map<String, V> memory = new HashMap<String, V>();

    public ObjectCache(Context context, String name, Class<V> valueClass) {
        // Keeps the application context when there is one, otherwise the given context; a null
        // context leaves the cache memory-only, because prefs() then returns null.
        this.context = context == null ? null
                : (context.getApplicationContext() != null ? context.getApplicationContext() : context);
        this.name = name;
        this.valueClass = valueClass;
    }

    /**
     * @return 缓存的对象，没有时为 null
     */
    public synchronized V get(K key) {
        String k = String.valueOf(key);
        if (memory.containsKey(k)) {
            return memory.get(k);
        }
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return null;
        }
        String json = prefs.getString(k, null);
        if (json == null) {
            return null;
        }
        // A parse failure is logged and returns null without caching anything, so the next get
        // reads and parses the same stored string again.
        try {
            V value = MAPPER.readValue(json, valueClass);
            memory.put(k, value);
            return value;
        } catch (Exception e) {
            Log.w(TAG, "cannot read " + name + "/" + k, e);
            return null;
        }
    }

    /**
     * @return 缓存的对象，没有时为 defaultValue
     */
    public V get(K key, V defaultValue) {
        V value = get(key);
        return value == null ? defaultValue : value;
    }

    /**
     * 存入对象；value 为 null 时同 {@link #remove(Object)}
     */
    public synchronized void put(K key, V value) {
        if (value == null) {
            remove(key);
            return;
        }
        String k = String.valueOf(key);
        memory.put(k, value);
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            // apply() writes to disk asynchronously; if serialization fails, the value stays in
            // memory but is not written to the preferences.
            prefs.edit().putString(k, MAPPER.writeValueAsString(value)).apply();
        } catch (Exception e) {
            Log.w(TAG, "cannot write " + name + "/" + k, e);
        }
    }

    public synchronized void remove(K key) {
        String k = String.valueOf(key);
        memory.remove(k);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(k).apply();
        }
    }

    private SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
