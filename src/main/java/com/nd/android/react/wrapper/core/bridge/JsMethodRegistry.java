/*
 * Collects the public methods annotated with JsMethod for each module name, using reflection. It
 * then serializes them as JSON keyed by module name, then method name, with each entry giving its
 * call type.
 */
package com.nd.android.react.wrapper.core.bridge;

import com.nd.smartcan.frame.js.annotation.JsMethod;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsMethodRegistry {
    private Map<String, Map<String,JsMethodEntry>> methodsByModule = new HashMap<>();

    /**
     * Registering again under an existing name merges into that name's map. Methods sharing a
     * name, overloads included, overwrite each other, so the last one reflected wins.
     */
    public void register(String name, Object module){
        Map<String, JsMethodEntry> configModule = methodsByModule.get(name);
        if(configModule == null){
            configModule = new HashMap<>();
            methodsByModule.put(name, configModule);
        }
        for(Method method: module.getClass().getMethods()){
            JsMethod anno = method.getAnnotation(JsMethod.class);
            if(anno != null){
                JsMethodEntry entry = new JsMethodEntry(module, method,  anno.sync(), true);
                configModule.put(method.getName(), entry);
            }
        }
    }

    public String toJson() throws JSONException {
        JSONObject jsonModules = new JSONObject();

        for(String moduleName : methodsByModule.keySet()){
            JSONObject jsonModule = new JSONObject();
            Map<String, JsMethodEntry> infos = methodsByModule.get(moduleName);
            for(String item: infos.keySet()){
                JSONObject method = new JSONObject();
                JsMethodEntry info = infos.get(item);
                // Each method becomes an object with a type of sync or async, e.g.
                // {"Mod":{"show":{"type":"async"}}}.
                method.put("type",  info.isSync() ? "sync" : "async");
                jsonModule.put(item, method);
            }

            jsonModules.put(moduleName, jsonModule);
        }
        return jsonModules.toString();
    }
}
