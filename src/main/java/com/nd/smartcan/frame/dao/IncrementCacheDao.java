/*
 * Adds incremental synchronization to CacheDao. triggerSynchronize builds a one-off data layer
 * from the default list definition with its type set to incrementCache, applies the key fields and
 * forces a retrieval. It then stores the completion time in shared preferences under a key made
 * from the API and the sorted key fields. hadSynchronize and getTick read that time back, so they
 * report true or a nonzero time only after a successful sync with the same fields.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.system.SharedPreferencesUtil;
import com.nd.smartcan.datalayer.DataLayerBase;
import com.nd.smartcan.datalayer.exception.SdkException;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 增量缓存的数据访问：triggerSynchronize 按列表定义把服务端数据增量同步到缓存表，
 * 之后从缓存表读取（searhListCache 等）；hadSynchronize 表示这组参数是否已同步过
 */
public abstract class IncrementCacheDao<T> extends CacheDao<T> {
    private static final String DATASOURCE_NAME = "base";
    private static final String SYNC_KEY_PREFIX = "increment_sync_";

    public IncrementCacheDao() {
        super();
    }

    public void triggerSynchronize(Map<String, Object> keyfields) throws DaoException {
        // The definition is converted to a map so that the type entry can be set without changing
        // the definition object.
        Map<String, Object> define = Json2Std.getObectMapper().convertValue(getDefaultListDefine(), Map.class);
        define.put("type", "incrementCache");
        DataLayerBase dataLayer = new DataLayerBase();
        dataLayer.addDataSource(DATASOURCE_NAME, define);
        dataLayer.applyParam(keyfields);
        try {
            dataLayer.retrieveData(DATASOURCE_NAME, true);
        } catch (SdkException e) {
            throw new DaoException(e);
        }
        // The time is written only after retrieveData returns. A failure throws before this line,
        // so the previous time stays in place.
        new SharedPreferencesUtil(AppContextUtils.getContext()).putLong(syncKey(keyfields),
                System.currentTimeMillis());
    }

    public boolean hadSynchronize(Map<String, Object> keyfields) {
        return getTick(keyfields) > 0;
    }

    /** 这组参数最近一次同步完成的时间（毫秒），未同步过为 0 */
    protected long getTick(Map<String, Object> keyfields) {
        return new SharedPreferencesUtil(AppContextUtils.getContext()).getLong(syncKey(keyfields), 0L);
    }

    private String syncKey(Map<String, Object> keyfields) {
        // Sorting makes the key independent of map order: {b=2, a=1} and {a=1, b=2} both give the
        // suffix {a=1, b=2}. Null keyfields are treated like an empty map.
        Map<String, Object> sorted = keyfields == null ? new TreeMap<String, Object>()
                : new TreeMap<String, Object>(keyfields);
        return SYNC_KEY_PREFIX + getApi() + sorted;
    }
}
