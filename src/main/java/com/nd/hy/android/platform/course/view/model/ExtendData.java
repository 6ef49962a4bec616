/*
 * HashMap of serializable values that also records, for each key, whether the entry was put as
 * persistent, and can copy out just those entries.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 扩展Map
 */
public class ExtendData extends HashMap<String, Serializable> {

    HashMap<String, Boolean> mPersistentMap = new HashMap<String, Boolean>();

    public <T extends Serializable> T get(String key, Class<? extends Serializable> typeClass) {
        // typeClass is never checked; the cast is unchecked and fails only where the result is
        // assigned.
        return (T) get(key);
    }

    public Serializable put(String key, Serializable value, boolean isPersistent) {
        mPersistentMap.put(key, isPersistent);
        return super.put(key, value);
    }

    public boolean isPersistent(String key) {
        if (mPersistentMap == null || key == null || !mPersistentMap.containsKey(key)) {
            return false;
        }
        return mPersistentMap.get(key);
    }

    /**
     * Copies the keys flagged persistent.
     */
    public ExtendData getPersistentData() {
        ExtendData persistentData = new ExtendData();
        if (mPersistentMap != null && !mPersistentMap.isEmpty()) {
            Iterator<String> iterator = mPersistentMap.keySet().iterator();

            while (iterator.hasNext()) {
                String key = iterator.next();
                // The copy is filled with the plain two-argument put, so the returned map holds
                // the values but marks none of its keys persistent.
                if (isPersistent(key)) {
                    persistentData.put(key, get(key));
                }
            }
        }
        return persistentData;
    }
}
