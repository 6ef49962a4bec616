/*
 * Builds a list of ComponentEntry objects from two JSON array files read through JsonFileUtils.
 * init stores the context and file names, parses the announce file first into a map from component
 * id to Android class name, and then parses the build file. Each build item that has a component
 * object becomes one entry, carrying its properties, its events and the class looked up in that
 * map. Entries accumulate in componentEntries. A JSON error is logged and stops parsing of that
 * file, and the entries already added are kept.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonComponentParserImp implements IComponentParser {
    private final static String TAG = "JsonComponentParserImp";
    /**
     * Filled by parserBuidJson and returned directly by getComponentEntries; nothing in this class
     * clears it, so calling init again appends a second set.
     */
    private List<ComponentEntry> componentEntries = null;
    /**
     * Initial list capacity only, not a limit.
     */
    private final static int DEFAULT_SIZE = 20;
    private Context context;
    private String buildFileName;
    private String anounceFileName;
    private static final String KEY_NATIVE = "native";

    public JsonComponentParserImp() {
        componentEntries = new ArrayList<ComponentEntry>(DEFAULT_SIZE);
    }

    @Override
    public List<ComponentEntry> getComponentEntries() {
        return componentEntries;
    }

    @Override
    public void init(Context context, String buildFileName, String anounceFileName) {
        this.context = context;
        this.buildFileName = buildFileName;
        this.anounceFileName = anounceFileName;
        LogHandler.i(TAG, "解析当前配置文件路径是 " + buildFileName + " " + anounceFileName);
        // The announce file must be parsed first because each build entry looks up its Android
        // class in this map.
        Map<String, String> announceMap = parserAnounceJson();
        parserBuidJson(announceMap);
    }

    public void parserBuidJson(Map<String, String> announceMap) {
        try {
            // Uses the context and buildFileName stored by init, so init must have run first.
            String mJsonString = JsonFileUtils.getJosnFromFile(context, buildFileName);
            JSONArray jBuildParser = new JSONArray(mJsonString);
            final int jBuildArrLen = jBuildParser.length();
            for (int i = 0; i < jBuildArrLen; i++) {
                JSONObject jBuildList = jBuildParser.getJSONObject(i);
                JSONObject component = jBuildList.optJSONObject("component");
                // optString gives the properties value as text, or "" when absent, and parseProMap
                // then parses that text.
                String properties = jBuildList.optString("properties");
                JSONObject event = jBuildList.optJSONObject("event");
                if (component != null) {
                    String namespace = component.optString("namespace");
                    String name = component.optString("name");
                    // 解析properties
                    Map<String, Object> proMap = parseProMap(properties, namespace, name);

                    // 进行event的解析
                    List<HandlerEventInfo> handlerEventInfos = parseEvent(event);
                    ComponentEntry entry = new ComponentEntry(namespace, name,
                            announceMap.get(ProtocolUtils.getComId(namespace, name)), handlerEventInfos, proMap);
                    componentEntries.add(entry);
                }
            }
        } catch (JSONException e) {
            LogHandler.w(TAG, "解析文件" + buildFileName + " 出现异常，请检查" + e.getMessage());
        }
    }

    /**
     * eventJson  解析
     * @param event 事件配置
     * @return 事件信息列表，无事件时为null
     */
    public List<HandlerEventInfo> parseEvent(JSONObject event) {
        List<HandlerEventInfo> eventInfos = null;
        // Returns null for a missing or empty event object, but an empty list when every event is
        // skipped.
        if (event != null && event.length() > 0) {
            eventInfos = new ArrayList<HandlerEventInfo>();
            Iterator<String> it = event.keys();
            while (it.hasNext()) {
                String eventNameKey = it.next();
                JSONArray eventArray = event.optJSONArray(eventNameKey);
                if (eventArray == null || eventArray.length() == 0) {
                    continue;
                }

                // Only the first handler object of each event array is used; later elements are
                // ignored.
                JSONObject handlerEventObj = eventArray.optJSONObject(0);
                if (handlerEventObj == null || handlerEventObj.length() <= 0) {
                    continue;
                }

                HandlerEventInfo eventInfo = new HandlerEventInfo();
                // 解析eventName
                eventInfo.setmWantReristerEventName(eventNameKey);
                // 解析sync
                eventInfo.setIsSyncRegister(handlerEventObj.isNull("sync")
                        || "1".equals(handlerEventObj.optString("sync"))
                );
                // 解析handler
                eventInfo.setHandlerEventDealWithMethod(handlerEventObj.optString("handler"));
                JSONObject component = handlerEventObj.optJSONObject("component");
                // The target id is set only when the handler names a component; otherwise it stays
                // unset.
                if (component != null) {
                    eventInfo.setWantReristerId(ProtocolUtils.getComId(component.optString("namespace"),
                            component.optString("name"))
                    );
                }

                eventInfos.add(eventInfo);
            }
        }
        return eventInfos;
    }

    //解析properties 字段
    private Map<String, Object> parseProMap(String proString, String parentNamespace, String parentName) {
        return JsonFileUtils.parseProMap(proString,
                "文件[build.json] id 是 " + ProtocolUtils.getComId(parentNamespace, parentName));
    }

    /**
     * 解析announce文件，返回组件id到android类名的映射
     * @return 组件id到android类名的映射
     */
    @Deprecated
    public Map<String, String> parserAnounceJson() {
        Map<String, String> map = new HashMap<String, String>();
        try {
            String mJsonString = JsonFileUtils.getJosnFromFile(context, anounceFileName);
            JSONArray jArray = new JSONArray(mJsonString);
            final int jArrLen = jArray.length();
            for (int i = 0; i < jArrLen; i++) {
                JSONObject jItem = jArray.getJSONObject(i);
                JSONObject jComponent = jItem.optJSONObject("component");
                if (jComponent != null) {
                    String namespace = jComponent.optString("namespace");
                    String name = jComponent.optString("name");
                    // optString yields "" when the item has no "android" field, so such components
                    // map to an empty class name; a repeated id keeps the last value.
                    String androidClass = jItem.optString("android");
                    map.put(ProtocolUtils.getComId(namespace, name), androidClass);
                }
            }

        } catch (JSONException e) {
            LogHandler.w(TAG, "解析文件" + anounceFileName + " 出现异常，请检查" + e.getMessage());
        }
        return map;
    }
}
