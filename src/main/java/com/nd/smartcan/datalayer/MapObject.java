/*
 * Wraps a map as an IDataObject, with get and put working directly on it.
 */
package com.nd.smartcan.datalayer;

import com.nd.smartcan.datalayer.interfaces.IDataObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 以 Map 存放字段的数据对象
 */
public class MapObject implements IDataObject {
    private final Map<String, Object> mMap;

    public MapObject(Map<String, Object> map) {
        // The given map is kept, not copied, so changes made through put appear in the caller's
        // map and the other way round.
        mMap = map == null ? new HashMap<String, Object>() : map;
    }

    @Override
    public Map<String, Object> resultMap() {
        // Returns the live backing map, not a copy.
        return mMap;
    }

    @Override
    public Object get(String key) {
        return mMap.get(key);
    }

    @Override
    public void put(String key, Object object) {
        mMap.put(key, object);
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
