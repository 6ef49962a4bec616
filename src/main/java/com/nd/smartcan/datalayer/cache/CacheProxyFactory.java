/*
 * Builds CacheProxy objects that parse server JSON responses directly. Both public entry points go
 * through create. create logs a warning when a script converter file is named, though the file is
 * never used. It then binds the proxy to the HTTP wrapper and API through init, and fixes list or
 * detail mode. The nested JsonCacheProxy fills the parse hooks of CacheProxy. It reads the
 * response the base class has already parsed: mResponseJson for an object and lResponseJson for an
 * array.
 */
package com.nd.smartcan.datalayer.cache;

import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.network.HttpWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 创建缓存代理。服务端返回 JSON：列表为数组，或对象中的 "items" 数组（对象其余字段为全局字段，
 * "deleted" 为增量删除的主键）；详情为对象本身；错误说明在 "message"；时间戳在 "tick"
 */
public final class CacheProxyFactory {
    private static final String TAG = "CacheProxyFactory";

    private CacheProxyFactory() {
    }

    public static CacheProxy initListRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api, String jsConvertorFile) {
        return create(httpWrapper, api, jsConvertorFile, CacheMode.listCache);
    }

    public static CacheProxy initDetailRequestWithHttpWrapper(HttpWrapper httpWrapper, Api api, String jsConvertorFile) {
        return create(httpWrapper, api, jsConvertorFile, CacheMode.detailCache);
    }

    private static CacheProxy create(HttpWrapper httpWrapper, Api api, String jsConvertorFile, CacheMode mode) {
        if (!StringUtils.isEmpty(jsConvertorFile)) {
            Logger.w(TAG, "js convertor not supported, json response used: " + jsConvertorFile);
        }
        // init runs before setCacheMode, and create sends no request itself. The caller gets a
        // configured proxy.
        CacheProxy proxy = new JsonCacheProxy();
        proxy.init(httpWrapper, api);
        proxy.setCacheMode(mode);
        return proxy;
    }

    private static final class JsonCacheProxy extends CacheProxy {
        private static final String ITEMS = "items";

        @Override
        protected long getResponseTick() {
            // A numeric tick is used as it is. Any other value is parsed from its text. An absent
            // tick gives 0.
            Object tick = mResponseJson == null ? null : mResponseJson.get("tick");
            if (tick instanceof Number) {
                return ((Number) tick).longValue();
            }
            return tick == null ? 0 : StringUtils.parseStringToLong(tick.toString(), 0);
        }

        @Override
        protected List<Object> getListDataFromResponse() {
            // A top-level array response wins. Otherwise the "items" array of an object response
            // is used. A missing or non-array field gives a new empty list, so callers never get
            // null.
            if (lResponseJson != null) {
                return lResponseJson;
            }
            Object items = mResponseJson == null ? null : mResponseJson.get(ITEMS);
            return items instanceof List ? (List<Object>) items : new ArrayList<Object>();
        }

        @Override
        protected Map<String, Object> getListGlobalFromResponse() {
            // Copies every top-level field except "items". For {"items":[...],"total":3} the
            // global map is {"total":3}. The map is always new, and it is empty when there is no
            // object response.
            Map<String, Object> global = new HashMap<String, Object>();
            if (mResponseJson != null) {
                global.putAll(mResponseJson);
                global.remove(ITEMS);
            }
            return global;
        }

        @Override
        protected String getErrorMsgFromResponse() {
            Object message = mResponseJson == null ? null : mResponseJson.get("message");
            return message == null ? null : message.toString();
        }

        @Override
        protected String getDetailFromResponse() {
            if (mResponseJson == null) {
                return null;
            }
            try {
                // The whole object response is the detail, written back out as a JSON string. A
                // serialisation failure is logged and yields null, the same as a missing response.
                return JsonUtils.map2jsonStr(mResponseJson);
            } catch (Exception e) {
                Logger.w(TAG, "getDetailFromResponse " + e.getMessage());
                return null;
            }
        }

        @Override
        protected String getDeletedFromResponse() {
            Object deleted = mResponseJson == null ? null : mResponseJson.get("deleted");
            // An array of keys is joined with commas, so [3,"a",7] becomes "3,a,7". An empty array
            // gives "" rather than null. A single value is returned as its text.
            if (deleted instanceof List) {
                StringBuilder sb = new StringBuilder();
                for (Object id : (List<?>) deleted) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(id);
                }
                return sb.toString();
            }
            return deleted == null ? null : deleted.toString();
        }
    }
}
