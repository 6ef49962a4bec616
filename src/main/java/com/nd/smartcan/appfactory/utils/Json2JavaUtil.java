/*
 * Loads the app's JSON configuration files through an IJsonFactory and reshapes them into maps
 * keyed by component id, route name, plugin id or similar. Each preset method reads one file path
 * and skips entries of unexpected shape, and most log how long the step took. A null factory
 * yields an empty map from most methods but null from presetPagesToMap, presetDatasourceToMap and
 * presetPageAttrToMap. The getMapStringProp helpers return "" instead of null for missing values,
 * while queryString and queryInteger convert single values taken from the loaded maps.
 */
package com.nd.smartcan.appfactory.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.nd.smartcan.appfactory.Config.dao.AnnounceJsonBean;
import com.nd.smartcan.appfactory.Config.dao.ComponentJsonBean;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Json2JavaUtil {

    /**
     * Keys shared by the parsers below; KEY_COMPONENT holds the nested object that carries
     * namespace and name.
     */
    final static String KEY_COMPONENT = "component";
    final static String KEY_NAME = "name";
    final static String KEY_NAMESPACE = "namespace";
    final static String KEY_TYPE = "type";
    final static String KEY_PROPERTIES = "properties";
    final static String KEY_VERSION = "version";
    final static String KEY_HOST = "host";
    final static String KEY_PLUGIN_ID  = "plugin_id";
    private final static String TAG = "Json2JavaUtil";
    /**
     * Language folder used when the requested language path yields no widgets.json or pages.json
     * map.
     */
    public final static String DEFAULT_LANG_ENV = "zh-CN";

    public static Map<String, AnnounceJsonBean> presetAnnounceToBeanMap (IJsonFactory jsonFactory,
                                                                         String frame) {
        Map<String, AnnounceJsonBean> finalMap = new HashMap<>();
        long start = System.currentTimeMillis();
        if (jsonFactory != null) {
            Map<String, Object> announceMap = jsonFactory.getMapByPath("app/announce.json");
            // announce.json is read as an object keyed by frame; only the list under the requested
            // frame is converted, and any other value type yields an empty map.
            Object componentListObj = announceMap.get(frame);
            if (componentListObj instanceof List) {
                for (Object itemObj : (List<?>) componentListObj) {
                    if (!(itemObj instanceof Map)) {
                        continue;
                    }
                    Map<String, Object> item = (Map<String, Object>) itemObj;
                    // Missing names or namespaces become "", so several incomplete entries can
                    // collapse onto the same component id, with the last one winning.
                    String name = getMapStringProp(item, KEY_COMPONENT, KEY_NAME);
                    String namespace = getMapStringProp(item, KEY_COMPONENT, KEY_NAMESPACE);
                    // trim never sees null here, because getMapStringProp returns "" for a missing
                    // host.
                    String host = getMapStringProp(item, KEY_HOST).trim();
                    String version = getMapStringProp(item, KEY_VERSION);

                    AnnounceJsonBean json = new AnnounceJsonBean(frame, namespace, name, host, version);
                    finalMap.put(ProtocolUtils.getComId(namespace, name), json);
                }
            }
        }

        long end = System.currentTimeMillis();
        Logger.i(TAG, "Make-announce.json costs " + (end - start) + " ms");
        return finalMap;
    }

    public static Map<String, ComponentJsonBean> presetComponentToBeanMap (IJsonFactory jsonFactory) {
        Map<String, ComponentJsonBean> finalMap = new HashMap<>();
        long start = System.currentTimeMillis();
        if (jsonFactory != null) {
            // The raw List cast lets getListByPath's result be treated as a list of maps without
            // checking its elements.
            List<Map<String, Object>> componentList = (List<Map<String, Object>>) (List) jsonFactory.getListByPath("app/components.json");
            for (Map<String, Object> item : componentList) {
                String name = getMapStringProp(item, KEY_COMPONENT, KEY_NAME);
                String namespace = getMapStringProp(item, KEY_COMPONENT, KEY_NAMESPACE);
                // "type" lists type names, and each name is also a key of the item holding that
                // type's settings: with type ["android","ios"] and only an android object present,
                // properties becomes {android: {...}} and ios is left out.
                List<String> types = (List<String>)item.get(KEY_TYPE);
                Map<String, Map> properties = new HashMap<>();
                for (String type : types) {
                    Object propObj = item.get(type);
                    if (propObj instanceof Map) {
                        properties.put(type, (Map<String, Object>) propObj);
                    }
                }
                ComponentJsonBean bean = new ComponentJsonBean(namespace, name, types, properties);
                finalMap.put(ProtocolUtils.getComId(namespace, name), bean);
            }
        }

        long end = System.currentTimeMillis();
        Logger.i(TAG, "Make-components.json costs " + (end - start) + " ms");
        return finalMap;
    }

    /**
     * Reads d[mainKey][subKey] through toString, e.g. {"component":{"name":"im"}} gives "im" and a
     * number 2 gives "2"; a missing level or a non-map middle value gives "".
     */
    static String getMapStringProp (Map<String, Object> d, String mainKey, String subKey) {
        String ret = "";
        if (d != null) {
            Object mapObj = d.get(mainKey);
            if (mapObj instanceof Map) {
                Map<String, Object> require = (Map<String, Object>) mapObj;
                if (require != null && require.get(subKey) != null) {
                    ret = require.get(subKey).toString();
                }
            }
        }

        return ret;
    }

    /**
     * One-level variant: d[subKey].toString(), or "" when d or the value is null.
     */
    static String getMapStringProp (Map<String, Object> d, String subKey) {
        String ret = "";
        if (d != null) {
            Object obj = d.get(subKey);
            if (obj != null) {
                ret = obj.toString();
            }
        }
        return ret;
    }

    public static Map<String, Map<String, Object>> presetServiceToMap (IJsonFactory jsonFactory) {
        long start = System.currentTimeMillis();
        Map<String, Map<String, Object>> serviceConfig = new HashMap<String, Map<String, Object>>();
        if (jsonFactory != null) {
            List<?> serviceList = jsonFactory.getListByPath("/app/service.json");
            for (Object item : serviceList) {
                if (!(item instanceof Map)) {
                    continue;
                }

                Map<String, Object> jsonItem = (Map<String, Object>) item;
                Map<String, Object> componentInfo = (Map<String, Object>) jsonItem.get(Json2JavaUtil.KEY_COMPONENT);
                // The key is namespace + "." + name, e.g. "com.x" and "im" give "com.x.im"; the
                // value is the entry's properties object, which may be null.
                serviceConfig.put(new StringBuilder().append(componentInfo.get(Json2JavaUtil.KEY_NAMESPACE).toString()).append(".")
                        .append(componentInfo.get(Json2JavaUtil.KEY_NAME).toString()).toString(),
                        (Map<String, Object>) jsonItem.get(Json2JavaUtil.KEY_PROPERTIES));
            }
        }
        long end = System.currentTimeMillis();
        Logger.i(TAG, "Make-services.json costs " + (end - start) + " ms");
        return serviceConfig;
    }

    public static Map<String, Map<String, Object>> presetWidgeToMap (IJsonFactory jsonFactory, String language) {
        long start = System.currentTimeMillis();
        Map<String, Map<String, Object>> widgetsConfig = new HashMap<String, Map<String, Object>>();
        if (jsonFactory != null) {
            // First, read from /{language}/pages/widgets.json
            Map<String, Object> configJson = jsonFactory.getMapByPath("/" + language + "/pages/widgets.json");
            // The fallback fires only when getMapByPath returns null for the language path, so an
            // existing but empty file is used as is. For language "en-US" the paths tried are
            // /en-US/pages/widgets.json, then /zh-CN/pages/widgets.json.
            if (configJson == null) {
                // Fall back to /zh-CN/pages/widgets.json
                configJson = jsonFactory.getMapByPath("/" + DEFAULT_LANG_ENV + "/pages/widgets.json");
            }
            if (configJson != null) {
                Iterator<String> keysIter = configJson.keySet().iterator();
                while (keysIter.hasNext()) {
                    String key = keysIter.next();
                    Object subItemObj = configJson.get(key);
                    // Only object-valued widget entries are kept; scalars and arrays at the top
                    // level are dropped.
                    if (subItemObj instanceof Map) {
                        Map<String, Object> subItem = (Map<String, Object>) subItemObj;
                        widgetsConfig.put(key, subItem);
                    }
                }
            }
        }
        long end = System.currentTimeMillis();
        Logger.i(TAG, "Make-widgets.json costs " + (end - start) + " ms");
        return widgetsConfig;
    }

    public static Map<String, Object> presetPagesToMap (IJsonFactory jsonFactory, String language) {
        long start = System.currentTimeMillis();
        Map<String, Object> pagesConfig = null;
        if (jsonFactory != null) {
            // First, read from /{language}/pages/pages.json
            pagesConfig = jsonFactory.getMapByPath("/" + language + "/pages/pages.json");
            // Same language fallback as presetWidgeToMap; the map is returned without further
            // conversion and can still be null.
            if (pagesConfig == null) {
                // Fall back to /zh-CN/pages/pages.json
                pagesConfig = jsonFactory.getMapByPath("/" + DEFAULT_LANG_ENV + "/pages/pages.json");
            }
        }

        long end = System.currentTimeMillis();
        Logger.i(TAG, "Make-pages.json costs " + (end - start) + " ms");
        return pagesConfig;
    }

    /**
     * 表路由表转bean
     * @param factory json工厂
     * @return 路由名到页面url的映射
     */
    public static Map<String, String> presetRouteToRouteBean(IJsonFactory factory) {
        Map<String, String> finalMap = new HashMap<>();
        long start = System.currentTimeMillis();
        if (factory != null) {
            Map<String, Object> routeMap = factory.getMapByPath("/app/routes.json");
            if (routeMap != null) {
                Set<String> set = routeMap.keySet();
                for (String name : set) {
                    Object pageUrlObj = routeMap.get(name);
                    // Each value is converted with toString, so a non-string route target is
                    // stored as its string form.
                    String url = pageUrlObj.toString();
                    finalMap.put(name, url);
                }
            }
        }
        long end = System.currentTimeMillis();
        Logger.i(TAG, "Make-routes.json costs " + (end - start) + " ms");
        return finalMap;
    }

    public static Map<String, Object> getConfigJson (IJsonFactory jsonFactory) {
        Map<String, Object> result = new HashMap<>();
        if (jsonFactory != null) {
            long start = System.currentTimeMillis();
            // When a factory is given, its result replaces the empty default, so the return is
            // whatever getMapByPath gives.
            result = jsonFactory.getMapByPath("/app/app.json");
            long end = System.currentTimeMillis();
            Logger.i(TAG, "Make-config.json costs " + (end - start) + " ms");
        }

        return result;
    }

    public static  Map<String, Map<String, Object>> presetDatasourceToMap(IJsonFactory jsonFactory) {
        Map<String, Map<String, Object>> datasourceConfig = null;
        if (jsonFactory != null) {
            List<?> datasourceList = jsonFactory.getListByPath("/app/datasources.json");
            for (Object item : datasourceList) {
                if (!(item instanceof Map)) {
                    continue;
                }
                Map<String, Object> jsonItem = (Map<String, Object>) item;
                if (jsonItem == null || jsonItem.get(Json2JavaUtil.KEY_PLUGIN_ID) == null) {
                    continue;
                }

                String plugin_id = (String)jsonItem.get(Json2JavaUtil.KEY_PLUGIN_ID);
                // The map is created lazily, so the method returns null, not an empty map, when no
                // entry has a plugin_id.
                if (datasourceConfig == null) {
                    datasourceConfig = new HashMap<>();
                }
                // A repeated plugin_id overwrites the earlier entry, and the stored properties may
                // be null.
                datasourceConfig.put(plugin_id, (Map<String, Object>)jsonItem.get(Json2JavaUtil.KEY_PROPERTIES));
            }
        }

        return datasourceConfig;
    }


    public  static  Map<String, Object> presetPageAttrToMap(IJsonFactory jsonFactory) {
        if (jsonFactory == null) {
            return null;
        }

        return jsonFactory.getMapByPath("/app/page_attributes.json");
    }

    public static String queryString(Map<String, Object> m, String key) {
        String ret = null;
        // Null or blank keys (whitespace only) return null, as does a missing value.
        if (m == null || key == null || key.trim().length() == 0) {
            return ret;
        }

        Object valueObj = m.get(key);
        if (valueObj == null) {
            return ret;
        }

        // Map values are serialized to JSON text with Jackson, e.g. {a=1} becomes {"a":1};
        // anything else, lists included, uses toString. A serialization error is logged and null
        // is returned.
        if (valueObj instanceof Map) {
            try {
                ret = new ObjectMapper().writeValueAsString(valueObj);
            } catch (JsonProcessingException e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        else {
            ret = valueObj.toString();
        }

        return ret;
    }

    public static Integer queryInteger(Map<String, Object> m, String key) {
        Integer ret = null;

        if (m == null || key == null || key.trim().length() == 0) {
            return ret;
        }

        Object valueObj = m.get(key);
        if (valueObj == null) {
            return ret;
        }

        // Only Integer and String values convert: "42" gives 42, while " 42" or "4.2" fail parsing
        // and give null, and Long or Double values give null since neither branch matches.
        if (valueObj instanceof Integer) {
            ret = (Integer) valueObj;
        }
        else if (valueObj instanceof String) {
            try {
                ret = Integer.valueOf((String) valueObj);
            } catch (NumberFormatException e) {
                Logger.e(TAG, e.getMessage());
            }
        }

        return ret;
    }
}
