/*
 * Static helpers that parse a JSON config into nested maps and lists, read single values and
 * indexed groups out of that structure, write such a map back to JSON text, and choose the app's
 * display language. Group lookups expect a property map in which a group is a list of maps, so
 * getGroupItemCount gives the index range that getPropertyObject accepts. The language helpers
 * read the environment entries language_list, language_enable, language_default and language_group
 * through AppFactory.instance(). getEnableLanguageName resolves an app language name,
 * getAndroidLanguageFromLanguageList maps that name to its Android locale text, and
 * updateResConfig applies the locale to the context's resources. The remaining helpers choose a
 * component list by language, compare asset strategy config paths and test the debuggable flag.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.component.ComponentEntry;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class ConfigUtils {
    private static final String TAG = "ConfigUtils";

    /**
     * The private constructor keeps the class static-only.
     */
    private ConfigUtils(){
    }

    /**
     * 解析所有的数据
     *
     * @param context  上下文句柄
     * @param fileName json文件名称
     * @param isLocal  是否来自本地
     * @return map
     */
    public static Map<String, Object> parseAllConfig(Context context, String fileName, boolean isLocal) {
        // A null context or an empty file name returns null before anything is read, so callers
        // must handle a null map as well as an empty one.
        if (context == null || TextUtils.isEmpty(fileName)) {
            Logger.e(TAG, "请检查上下文句柄是否为空，或者文件名称是否为空 ConfigUtils=[" + fileName + "]");
            return null;
        }
        String json;
        // The local branch reads through the context, while the other branch passes only fileName,
        // which serves as the location for the HTTP-or-local loader.
        if (isLocal) {
            json = JsonFileUtils.getJosnFromFile(context, fileName);
        } else {
            json = JsonFileUtils.getJsonStringFromHttpOrLocal(fileName);
        }
        if (TextUtils.isEmpty(json)) {
            Logger.e(TAG, "文件[" + fileName + "] 中内容是否为空-----");
            return null;
        }
        // Json2Std turns the JSON text into a map whose values are nested maps, lists or scalars,
        // and every other helper in this class works on that shape.
        Json2Std json2Std = new Json2Std(json);
        return json2Std.getResultMap();
    }

    /**
     * 从配置文件中获取某个分组的属性item的Object
     *
     * @param propertyData 配置文件解析json的属性集合
     * @param groupName    分组名称
     * @param index        分组索引
     * @param key          属性索引
     * @param configId     配置的id,为了打组序列出错，可以有根据打印查找
     * @return property
     */
    public static Object getPropertyObject(Map<String, Object> propertyData, String groupName, int index, String key,
                                           String configId) {
        Object object = null;
        // Both the key check and the group-name check run before any lookup, and each failure
        // yields null rather than an exception.
        if (isProEmpty(propertyData, key, configId) || TextUtils.isEmpty(groupName)) {
            return null;
        }
        // propertyData[groupName] must be a List of Map rows, and index picks one row. For
        // example, with group "tabs" = [{title:"A"},{title:"B"}], index 1 and key "title" give
        // "B".
        Object groupObj = propertyData.get(groupName);
        if (groupObj != null && groupObj instanceof List) {
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> group = (List<Map<String, Object>>) groupObj;
            if (group != null) {
                int size = group.size();
                // An index outside 0..size-1 is only logged, not thrown, so the method falls
                // through and returns null.
                if (index < 0 || index >= size) {
                    Logger.w("ConfigBean",
                            "configId is " + configId + "groupName=" + groupName + "index=" + index + " group size " + "is " + size);
                } else {
                    Object objTemp = group.get(index);
                    if (objTemp != null && objTemp instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> map = (Map<String, Object>) objTemp;
                        if (map != null) {
                            // The method returns the row value as stored, or null when the key is
                            // absent or the row is not a Map.
                            object = map.get(key) != null ? map.get(key) : null;
                        }
                    }
                }
            }
        }
        return object;
    }

    /**
     * 某个属性类型是否为空，或者key是否为空，或者相关文件太丢失
     *
     * @param propertyData 属性层的数据
     * @param key          属性的key
     * @param configId     上层文件配置的id，用于打印log信息，找出问题的文件
     * @return boolean
     */
    public static boolean isProEmpty(Map<String, Object> propertyData, String key, String configId) {
        // A null map or an empty key counts as empty. The warning includes configId so that the
        // faulty config file can be found from the log.
        if (TextUtils.isEmpty(key) || propertyData == null) {
            Logger.w("ConfigBean", "configId is " + configId + "key=" + key + "propertyData is null" + (propertyData == null));
            return true;
        }
        return false;
    }

    /**
     * 获取某个属性的分组个数
     *
     * @param propertyData 配置文件解析json的属性集合
     * @param key          属性key
     * @param configId     配置的id,用于打印log信息
     * @return int
     */
    public static int getGroupItemCount(Map<String, Object> propertyData, String key, String configId) {
        int size = 0;
        if (isProEmpty(propertyData, key, configId)) {
            return size;
        }
        // The count comes only from a List value. A missing key, a scalar or a Map all give 0,
        // which matches the indexes getPropertyObject accepts.
        Object value = propertyData.get(key);
        if (value != null && value instanceof List) {
            List<?> list = (List<?>) value;
            size = list.size();
        }
        return size;
    }

    /**
     * 获取到单个的属性集HashMap<String,String> 没有的话，返回null
     *
     * @param propertyData 配置文件解析json的属性集合
     * @return HashMap
     */
    public static HashMap<String, String> getAllSinglePro(Map<String, Object> propertyData) {
        if (propertyData == null) {
            return null;
        }
        // The map is created only when the first qualifying entry appears, so input with no scalar
        // entries returns null, not an empty map.
        HashMap<String, String> proMap = null;
        Set<String> keys = propertyData.keySet();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                Object object = propertyData.get(key);
                // List values (groups) and null values are skipped. Nested Map values are kept and
                // stored as their toString() text.
                if (object == null || object instanceof List) {
                    continue;
                }
                if (proMap == null) {
                    proMap = new HashMap<String, String>();
                }
                // Every kept value is flattened with toString(), so numbers and booleans become
                // text. The object variant below keeps the original objects.
                proMap.put(key, object.toString());
            }
        }

        return proMap;
    }

    /**
     * 获取到单个的属性集Map<String, Object> 没有的话，返回null
     *
     * @param propertyData 配置文件解析json的属性集合
     * @return HashMap
     */
    public static Map<String, Object> getAllSingleProWithObject(Map<String, Object> propertyData) {
        if (propertyData == null) {
            return null;
        }
        // This follows the same filtering as getAllSinglePro, including returning null when
        // nothing qualifies, but it stores the values unconverted.
        Map<String, Object> proMap = null;
        Set<String> keys = propertyData.keySet();
        if (keys != null && keys.size() > 0) {
            for (String key : keys) {
                Object object = propertyData.get(key);
                if (object == null || object instanceof List) {
                    continue;
                }
                if (proMap == null) {
                    proMap = new HashMap<String, Object>();
                }
                proMap.put(key, object);
            }
        }

        return proMap;
    }

    /**
     * 将map转换成Json字符串
     *
     * @param map          需要转换的map
     * @param nullJsonText map为空时，转换JsonString的替换值,如 "{}", "[ ]", "null"  默认 "" 这三种(必须有双引号)即使不为空的空字符，为了避免歧义也当成空
     * @return jsonString
     */
    public static String toJsonString(Map<String, Object> map, String nullJsonText) {
        // A null or empty map returns nullJsonText unchanged. Any non-empty map is serialized with
        // the literal null written for null values.
        if (map == null || map.size() == 0) {
            return nullJsonText;
        }
        StringBuilder builder = new StringBuilder();
        toJsonString(builder, map, nullJsonText, "null");
        return builder.toString();
    }

    /**
     * 将Map转换成Json字符串形式，
     *
     * @param builder       转换string的时候的builder
     * @param map           需要转换的map
     * @param nullJsonText  map为空时，转换JsonString的替换值,如 "{}", "[ ]", "null"  默认 "" 这三种(必须有双引号)即使不为空的空字符，为了避免歧义也当成空
     * @param nullValueText map转换为json字符串时 Object为null的替换替换值,必须加两边的双引号
     */
    public static void toJsonString(StringBuilder builder, Map<String, Object> map, String nullJsonText, String nullValueText) {
        // This recursive writer appends into the shared builder. Nested maps and list elements
        // reuse it, so the output is built in one pass.
        if (builder == null) {
            return;
        }
        // An empty or null map, including a nested one, is written as nullJsonText. With "{}", the
        // input {"a":{}} becomes {"a":{}}.
        if (map == null || map.size() == 0) {
            builder.append(nullJsonText);
            return;
        }
        Set<String> keys = map.keySet();
        if (keys.size() > 0) {
            // Each entry is written as "key": value followed by a comma. The last comma is removed
            // after the loop, so keys appear in the map's iteration order.
            builder.append("{");
            for (String key : keys) {
                Object object = map.get(key);
                // A null value is written as nullValueText with no quotes added. The caller must
                // pass valid JSON text such as "null", as the public overload does.
                if (object == null) {
                    builder.append("\"" + key + "\":" + nullValueText);
                } else if (object instanceof String) {
                    // JSONObject.quote adds the surrounding quotes and escapes quotes, backslashes
                    // and control characters inside the string value.
                    builder.append("\"" + key + "\":" + JSONObject.quote(object.toString()));
                } else if (object instanceof Boolean) {
                    // Booleans and the numeric boxes in this chain are written as quoted strings.
                    // For example, {"n":1,"b":true} becomes {"n":"1","b":"true"}.
                    builder.append("\"" + key + "\":\"" + object + "\"");
                } else if (object instanceof Integer) {
                    builder.append("\"" + key + "\":\"" + object + "\"");
                } else if (object instanceof Long) {
                    builder.append("\"" + key + "\":\"" + object + "\"");
                } else if (object instanceof Double) {
                    builder.append("\"" + key + "\":\"" + object + "\"");
                } else if (object instanceof Float) {
                    builder.append("\"" + key + "\":\"" + object + "\"");
                } else if (object instanceof Map) {
                    @SuppressWarnings("unchecked") Map<String, Object> keyMap = (Map<String, Object>) object;
                    builder.append("\"" + key + "\":");
                    // A nested map recurses with the same placeholders, so its empty and null
                    // handling matches the top level.
                    toJsonString(builder, keyMap, nullJsonText, nullValueText);
                } else if (object instanceof List) {
                    builder.append("\"" + key + "\":");
                    // A map element is written as an object; a string or number element is
                    // quoted and escaped, as the string values above are.
                    @SuppressWarnings("unchecked") List<Object> keyMap
                            = (List<Object>) object;
                    builder.append("[");
                    boolean isAppend = false;
                    for (Object element : keyMap) {
                        // A null element goes through the map branch and is written as
                        // nullJsonText. Any other non-Map element is written as a quoted string,
                        // so [1,"x"] becomes ["1","x"].
                        if (element == null || element instanceof Map) {
                            toJsonString(builder, (Map<String, Object>) element, nullJsonText, nullValueText);
                        } else {
                            builder.append(JSONObject.quote(String.valueOf(element)));
                        }
                        if (!isAppend) {
                            isAppend = true;
                        }
                        builder.append(",");
                    }
                    // The trailing comma is removed only if at least one element was written, so
                    // an empty list produces [].
                    if (isAppend) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    builder.append("]");
                }
                builder.append(",");
            }
            // This removes the comma after the final entry. The keys check above guarantees that
            // at least one entry was written.
            builder.deleteCharAt(builder.length() - 1);
            builder.append("}");
        }
    }

    /**
     * 校验当前的即将要读取的读取策略和之前的读取策略，是否是不同的两种策略
     *
     * @param oldGetAsertsStrategy 已经设置的读取策略
     * @param newGetAsertsStrategy APP设置的新的读取文件策略
     * @return true 新策略有效且与已设置的策略不同，否则为 false
     */
    public static boolean checkIGetAsertsStrategy(IGetAsertsStrategy oldGetAsertsStrategy, IGetAsertsStrategy newGetAsertsStrategy) {
        // The new strategy is accepted only when it is non-null, its getLocalConfig() is non-empty
        // and that value differs from the old strategy's.
        if (newGetAsertsStrategy == null) {
            Logger.w(TAG, "设置的读取策略为空!!!");
            return false;
        }
        String appConfig = newGetAsertsStrategy.getLocalConfig();
        if (TextUtils.isEmpty(appConfig)) {
            Logger.w(TAG, "设置的读取策略为空!!!");
            return false;
        }

        // With no previous strategy, any valid new one is reported as a change.
        if (oldGetAsertsStrategy != null) {
            String filePath = oldGetAsertsStrategy.getLocalConfig();
            if (TextUtils.equals(filePath, appConfig)) {
                Logger.w(TAG, "读取assets文件夹策略相同,忽略 : " + filePath);
                return false;
            }
        }
        Logger.i(TAG, "读取assets文件夹策略有效 : " + appConfig);
        return true;
    }

    //更新app中资源文件res的语言环境，影响使用R资源文件的地方
    public static void updateResConfig(Context context, String env) {
        Logger.i(TAG, "切换应用内res语言资源 env = " + env);
        if (context == null) {
            Logger.w(TAG, "updateResConfig : context is null");
            return;
        }
        if (TextUtils.isEmpty(env)) {
            Logger.w(TAG, "updateResConfig : env is null");
            return;
        }

        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // env is an app language name such as one from getEnableLanguageName. It is translated to
        // the Android locale text through the alias.android field of language_list.
        String androidLanguage = getAndroidLanguageFromLanguageList(env);

        Logger.i(TAG, "切换应用内res语言资源 androidLanguage = " + androidLanguage);

        // When no mapping is found, the resources fall back to the JVM default locale instead of
        // leaving the previous override in place.
        if (androidLanguage == null || TextUtils.isEmpty(androidLanguage.trim())) {
            configuration.locale = Locale.getDefault();
            resources.updateConfiguration(configuration, dm);
            return;
        }

        androidLanguage = androidLanguage.trim();

        //包含了"-"，如"zh-CN"
        if (androidLanguage.contains("-")) {
            // "zh-CN" splits into language "zh" and country "CN", giving Locale("zh","CN"). If
            // either part is empty, the locale is left as it was and only the update below runs.
            String[] str = androidLanguage.split("-");
            if (str.length > 0) {
                String language = str[0];
                String country = str[1];
                if (!TextUtils.isEmpty(language) && !TextUtils.isEmpty(country)) {
                    configuration.locale = new Locale(language, country);
                }
            }
        } else {
            // Text without a hyphen, such as "en", becomes a language-only Locale.
            configuration.locale = new Locale(androidLanguage);
        }

        // Resources that are loaded after this call resolve against the updated locale.
        resources.updateConfiguration(configuration, dm);

    }

    //读取环境配置中language数据，结合“系统当前语言”信息，获取实际可用的应用语言环境。本方法返回的只是app内定义的名称。
    public static String getEnableLanguageName(String env) {

        Logger.i(TAG, "获取应用可接受的语言环境 入参 = " + env);
        String resultLanguage = null;
        // Resolution happens only for the value "default". Any other env is returned unchanged at
        // the end, because resultLanguage stays null.
        if (TextUtils.equals(env, "default")) {

            //判断json中配置的app 与系统当前语言是否一致
            Object obj_list = AppFactory.instance().getEnvironmentObject("language_list");
            // This pass scans language_list for an entry whose alias.android equals the system
            // language and returns that entry's name if language_enable lists it. A matched but
            // unsupported name is kept for the fallbacks below.
            if (obj_list != null && obj_list instanceof ArrayList) {

                try {
                    @SuppressWarnings("unchecked")
                    ArrayList<HashMap<String, Object>> data_language_list = (ArrayList<HashMap<String, Object>>) obj_list;
                    for (int i = 0; i < data_language_list.size(); i++) {
                        Object item = data_language_list.get(i);
                        if (item == null || !(item instanceof HashMap)) {
                            continue;
                        }
                        HashMap<String, Object> item_language = (HashMap<String, Object>) item;
                        Object item_alias_obj = item_language.get("alias");
                        if (item_alias_obj == null || !(item_alias_obj instanceof HashMap)) {
                            continue;
                        }
                        HashMap<String, Object> item_alias = (HashMap<String, Object>) item_alias_obj;

                        Object item_android_obj = item_alias.get("android");
                        if (item_android_obj != null && item_android_obj instanceof String &&
                                isEqualSystemDefaultLanguage(item_android_obj.toString())) {
                            // If an item has no name, the resulting exception is caught below,
                            // which ends the scan.
                            resultLanguage = item_language.get("name").toString();
                            if (isLanguageSupported(resultLanguage)) {
                                Logger.i(TAG, "获取应用可接受的语言环境 返回 = " + resultLanguage);
                                return resultLanguage;
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "exception : " + e.getMessage());
                }
            }


            // The fallbacks run in this order: equivalents from language_group, then
            // language_default keyed by the language part alone, then language_default["default"],
            // then the first entry of language_enable.
            if (!TextUtils.isEmpty(resultLanguage)) {
                //查看语言等价项
                List<String> languageGroup = getLanguageGroup(resultLanguage);
                if (languageGroup != null && languageGroup.size() > 0) {
                    for (int i = 0; i < languageGroup.size(); i++) {
                        String currentLanguage = languageGroup.get(i);
                        if (isLanguageSupported(currentLanguage)) {
                            Logger.i(TAG, "获取应用可接受的语言环境 返回 = " + currentLanguage);
                            return currentLanguage;
                        }
                    }
                }

                //查看默认列表中，是否有一个语言环境 与 系统当前语言环境的语言进行对等
                String languageOnly = resultLanguage;
                if (resultLanguage.contains("-")) {
                    //只取语言名称，不取国家名称
                    languageOnly = resultLanguage.split("-")[0];
                }

                resultLanguage = getLanguageFromDefaultList(languageOnly);
                if (!TextUtils.isEmpty(resultLanguage)) {
                    Logger.i(TAG, "获取应用可接受的语言环境 返回 = " + resultLanguage);
                    return resultLanguage;
                }

            }


            //根据default字段，找到对应默认语言
            resultLanguage = getLanguageFromDefaultList("default");

            if (isLanguageSupported(resultLanguage)) {
                Logger.i(TAG, "获取应用可接受的语言环境 返回 = " + resultLanguage);
                return resultLanguage;
            }

            //查看支持语言第一个字段
            Object obj = AppFactory.instance().getEnvironmentObject("language_enable");
            if (obj != null && obj instanceof ArrayList) {
                try {
                    Object languageObj = ((ArrayList<Object>) obj).get(0);
                    if (languageObj != null && languageObj instanceof String) {
                        resultLanguage = languageObj.toString();
                        Logger.i(TAG, "获取应用可接受的语言环境 返回 = " + resultLanguage);
                        return resultLanguage;
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }

        // resultLanguage may still hold an unsupported language_default["default"] value here, and
        // if so it replaces "default" as the return value.
        if (resultLanguage != null) {
            env = resultLanguage;
        }

        Logger.i(TAG, "获取应用可接受的语言环境 返回 = " + env);
        return env;
    }

    //判断指定的语言 与 当前系统环境 是否相同
    public static boolean isEqualSystemDefaultLanguage(String language) {

        Logger.i(TAG, "判断所选语言是否与系统当前语言相同 language = " + language);
        // A hyphen in the input selects a comparison that includes the country. For example,
        // "zh-CN" is compared with "zh-CN" built from the system, while "zh" is compared with the
        // language part alone.
        boolean isContainCountry = (!TextUtils.isEmpty(language) && language.contains("-"));

        if (!TextUtils.isEmpty(language) && TextUtils.equals(language, getCurrentSystemLanguage(isContainCountry))) {
            Logger.i(TAG, "所选语言与系统当前语言相同");
            return true;
        }

        Logger.i(TAG, "所选语言与系统当前语言不相同");
        return false;
    }

    //获取env的android字段
    public static String getAndroidLanguageFromLanguageList(String language) {

        // The method returns alias.android of the first language_list item whose name equals
        // language, or null when no item matches or the list is malformed.
        Object obj_list = AppFactory.instance().getEnvironmentObject("language_list");
        String resultLanguage = null;                        //地区，如zh-CN

        if (obj_list != null && obj_list instanceof ArrayList) {

            try {
                @SuppressWarnings("unchecked")
                ArrayList<HashMap<String, Object>> data_language_list = (ArrayList<HashMap<String, Object>>) obj_list;
                for (int i = 0; i < data_language_list.size(); i++) {
                    Object item = data_language_list.get(i);
                    if (item == null || !(item instanceof HashMap)) {
                        continue;
                    }
                    HashMap<String, Object> item_language = (HashMap<String, Object>) item;
                    Object item_alias_obj = item_language.get("alias");
                    if (item_alias_obj == null || !(item_alias_obj instanceof HashMap)) {
                        continue;
                    }
                    HashMap<String, Object> item_alias = (HashMap<String, Object>) item_alias_obj;

                    Object item_name_obj = item_language.get("name");
                    // The name must match exactly. Items without an alias map are skipped before
                    // the name is even checked.
                    if (item_name_obj != null && item_name_obj instanceof String &&
                            TextUtils.equals(item_name_obj.toString(), language)) {
                        Object item_android_obj = item_alias.get("android");
                        if (item_android_obj != null && item_android_obj instanceof String) {
                            resultLanguage = item_android_obj.toString();
                            return resultLanguage;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }

        return resultLanguage;
    }

    //从环境配置中获取各语言类别对应的显示文案
    public static Map<String, Object> getDisplays(final ArrayList<String> data_list) {

        // The result maps each language name in data_list to its display text. Items missing
        // either string are skipped, and a null data_list throws inside the try, which is logged
        // and leaves the map empty or partly filled.
        Object obj_list = AppFactory.instance().getEnvironmentObject("language_list");
        Map<String, Object> dataMap = new HashMap<>();

        if (obj_list != null && obj_list instanceof ArrayList) {

            try {
                @SuppressWarnings("unchecked")
                ArrayList<HashMap<String, Object>> data_language_list = (ArrayList<HashMap<String, Object>>) obj_list;
                for (int i = 0; i < data_language_list.size(); i++) {
                    Object item = data_language_list.get(i);
                    if (item == null || !(item instanceof HashMap)) {
                        continue;
                    }
                    HashMap<String, Object> item_language = (HashMap<String, Object>) item;
                    Object item_name_obj = item_language.get("name");
                    Object item_display_obj = item_language.get("display");

                    if (item_name_obj == null || !(item_name_obj instanceof String) ||
                            item_display_obj == null || !(item_display_obj instanceof String)) {
                        continue;
                    }

                    // contains uses equals, so a String name matches a String entry in data_list.
                    if (data_list.contains(item_name_obj)) {
                        dataMap.put(item_name_obj.toString(), item_display_obj.toString());
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }

        return dataMap;
    }

    //遍历环境配置中language_enable字段，判断应用是否支持某种语言
    public static boolean isLanguageSupported(final String languageName) {

        Logger.i(TAG, "判断应用是否支持该语言 languageName = " + languageName);
        if (!TextUtils.isEmpty(languageName)) {
            // Support means an exact string match against an entry in language_enable. An empty
            // name, a missing list or a list that is not an ArrayList all give false.
            Object obj = AppFactory.instance().getEnvironmentObject("language_enable");
            if (obj != null && obj instanceof ArrayList) {
                try {
                    @SuppressWarnings("unchecked")
                    ArrayList<Object> languageList = (ArrayList<Object>) obj;
                    for (int i = 0; i < languageList.size(); i++) {
                        Object languageObj = languageList.get(i);
                        if (languageObj != null && languageObj instanceof String &&
                                TextUtils.equals(languageName, languageObj.toString())) {
                            Logger.i(TAG, "应用支持该语言");

                            return true;
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "Exception : " + e.getMessage());
                }
            }
        }

        Logger.i(TAG, "应用不支持该语言");

        return false;
    }

    //从环境配置中language_default字段，根据key值，获取语言环境
    public static String getLanguageFromDefaultList(String key) {

        String resultLanguage = null;
        // The result is language_default[key] when it is a String, otherwise null. Both a language
        // code and the literal "default" are used as keys.
        Object obj_default = AppFactory.instance().getEnvironmentObject("language_default");
        if (obj_default != null && obj_default instanceof HashMap) {

            @SuppressWarnings("unchecked")
            HashMap<String, Object> languageDefaultMap = (HashMap<String, Object>) obj_default;

            Object languageObj = languageDefaultMap.get(key);
            if (languageObj != null && languageObj instanceof String) {
                resultLanguage = languageObj.toString();
            }
        }

        return resultLanguage;
    }

    public static List<String> getLanguageGroup(String language) {

        // language_group is a list of lists of equivalent language names, and the first sub-list
        // containing language is returned. A badly typed entry throws a ClassCastException that is
        // caught, and the method then returns null.
        Object obj = AppFactory.instance().getEnvironmentObject("language_group");

        if (obj != null && obj instanceof ArrayList) {
            try {
                @SuppressWarnings("unchecked")
                ArrayList<List<String>> languageGroup = (ArrayList<List<String>>) obj;
                for (int i = 0; i < languageGroup.size(); i++) {
                    // Each sub-list is cast to ArrayList, so other List types fall into the catch.
                    List<String> subGroup = (ArrayList<String>) languageGroup.get(i);
                    if (subGroup.contains(language)) {
                        return subGroup;
                    }
                }
            } catch (Exception e) {
                Logger.w(TAG, "Exception : " + e.getMessage());
            }
        }

        return null;
    }

    //查找Component数据中正确的组件列表数据
    public static List<ComponentEntry> getComponentEntries(HashMap<String, List<ComponentEntry>> componentListMap, String language) {
        if (componentListMap == null || componentListMap.isEmpty() || TextUtils.isEmpty(language)) {
            return null;
        }
        // The lookup order is the requested language, then "zh-CN", then "en", then the first
        // value in the HashMap's iteration order. Lists that are missing and lists that are empty
        // are treated the same.
        List<ComponentEntry> componentEntries = componentListMap.get(language);
        Log.i(TAG, "componentEntries is null : " + (componentEntries == null));
        if (componentEntries == null || componentEntries.isEmpty()) {
            Log.w(TAG, "找不到应用当前语言环境的各组件配置项，尝试寻找简体中文配置项");
            componentEntries = componentListMap.get("zh-CN");
            if (componentEntries == null || componentEntries.isEmpty()) {
                Log.w(TAG, "找不到应用当前语言环境的各组件配置项，尝试寻找英文配置项");
                componentEntries = componentListMap.get("en");
                if (componentEntries == null || componentEntries.isEmpty()) {
                    Log.w(TAG, "中英文均找不到，则从已有配置项里随便找一个");
                    // The map was checked as non-empty on entry, so next() always has a value. The
                    // value it returns may itself be null or empty.
                    componentEntries = componentListMap.values().iterator().next();
                }
            }


        }

        return componentEntries;
    }

    /**
     * 获取当前系统语言环境
     */
    public static String getCurrentSystemLanguage(boolean containCountry) {

        String defaultLanguage;
        // On API 24 and above the language and country come from AppFactory. Below API 24 they
        // come from Locale.getDefault(), and only that branch logs the value.
        if (Build.VERSION.SDK_INT >= 24) {
            // 7.0 或以上版本
            if (containCountry) {
                defaultLanguage = AppFactory.instance().getLang() + "-" + AppFactory.instance().getCountry();
            } else {
                defaultLanguage = AppFactory.instance().getLang();
            }
        } else {
            // 7.0 以下版本
            if (containCountry) {
                defaultLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
            } else {
                defaultLanguage = Locale.getDefault().getLanguage();
            }
            Logger.i(TAG, "当前系统默认语言环境为 " + defaultLanguage);
        }
        return defaultLanguage;
    }

    //判断是否为release正式包
    public static boolean isRelease(Context context){
        // The package counts as a release build when FLAG_DEBUGGABLE is clear in its
        // ApplicationInfo flags. A null context throws.
        return (context.getApplicationInfo().flags &
                ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
