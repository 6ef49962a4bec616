package com.nd.smartcan.appfactory.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.Config.Bean.IConfigBean;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.appfactory.R;
import com.nd.smartcan.appfactory.businessInterface.ApfCommand;
import com.nd.smartcan.appfactory.businessInterface.IGetAsertsStrategy;
import com.nd.smartcan.appfactory.businessInterface.IJsonFactory;
import com.nd.smartcan.appfactory.keying.ProtocolConstant;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;
import com.nd.smartcan.appfactory.script.webkit.utils.UrlUtils;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.appfactory.vm.RouteBean;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResourceUtils;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;
import com.nd.smartcan.core.security.ErrorHandler;
import com.nd.smartcan.core.security.IRequestDelegate;
import com.nd.smartcan.core.security.SecurityDelegate;
import com.nd.smartcan.frame.log.ConfigureLog4J;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Level;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class ProtocolUtils is helper class
 */
public final class ProtocolUtils {
    private static final String TAG = "ProtocolUtils";
    /**
     * DEV_TOOL and the two log URLs are matched with contains, not equality, by openDevTool and
     * changeLogLevel, so any input that embeds one of them, even with a path or query after it,
     * triggers the action.
     */
    public static final String DEV_TOOL = "http://appfactory.dev.com";
    public static final String LOG_DEFAULT = "http://appfactory.dev.default";
    public static final String LOG_ALL = "http://appfactory.dev.all";
    /**
     * Process-wide cache from a stripped drawable name (no "images/" prefix, no extension) to its
     * resource id, filled by getDrawableId; failed lookups are stored as 0 but never treated as
     * hits.
     */
    private static Map<String, Integer> idMap = new HashMap<>();
    // 私有构造器
    private ProtocolUtils() {
    }

    /**
     * parseProtocol from url
     * @param url format is philo://
     * @return return protocol string or null if error happened.
     */
    public static String parseProtocol(String url) {
        String protocol = null;
        String[] arr;
        if (!TextUtils.isEmpty(url) && url.contains(":")) {
            arr = url.split(":");
            if (arr != null && arr.length >= 1) {
                protocol = arr[0];
            }
        }

        return protocol;
    }

    /**
     * parsePlugin from url
     * @param url format is philo://
     * @return return plugin string or null if error happened.
     */
    public static String parsePlugin(String url) {
        String str = null;
        if (!TextUtils.isEmpty(url) && !url.trim().startsWith("http") && !url.trim().startsWith("https")) {
            url = deleteParamData(url);

            String[] arr = url.split("//");
            if (arr != null && arr.length > 1) {
                String[] add = arr[1].split("/");
                if (arr[1] != null) {
                    str = add[0];
                }
            }
        }

        return str;
    }

    /**
     * parsePageName from url
     * @param url format is philo://
     * @return return parsePageName string or null if error happened.
     */
    public static String parsePageName(String url) {
        String str = null;
        if (!TextUtils.isEmpty(url) && !url.trim().startsWith("http") && !url.trim().startsWith("https")) {
            if (url.startsWith("local://")) {
                str = UrlUtils.getUrlPath(url);
            } else {
                url = deleteParamData(url);

                String[] arr = url.split("//");
                if (arr != null && arr.length > 1) {
                    if (arr[1] != null) {
                        String[] add = arr[1].split("/");
                        if (add != null && add.length > 1) {
                            str = add[1];
                            if (str == null || str.length() <= 0) {
                                str = null;
                            }
                        }
                    }
                }
            }
        }

        return str;
    }

    /**
     * parsePageSeq from url
     * @param url format is philo://
     * @return return seq string or null if error happened.
     */
    public static String parsePageSeq(String url) {
        String pageSeq = null;

        if (!TextUtils.isEmpty(url) && !url.trim().startsWith("http") && !url.trim().startsWith("https")) {
            url = deleteParamData(url);

            String[] arr = url.split("//");
            if (arr != null && arr.length > 1) {
                if (arr[1] != null) {
                    String[] add = arr[1].split("/");
                    if (add != null && add.length > 2 && add[2] != null) {
                        pageSeq = add[2];
                    }
                }
            }
        }

        return pageSeq;
    }

    /**
     * 获取纯的路由信息，去掉？问号的参数
     * @param url
     * @return
     */
    private static String deleteParamData(String url) {
        String[] newArray;
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                newArray = url.split("[?]");
                if (newArray != null && newArray.length > 1) {
                    url = newArray[0];
                } else {
                    url = null;
                }
            }
        }
        return url;
    }

    /**
     * parseParam from url
     * @param url format is philo://
     * @return return param map or null if error happened.
     */
    public static Map<String, String> parseParam(String url) {
        Map<String, String> paramMap = null;
        String[] newArray;
        String[] array;
        // Only the text between the first and any second "?" is parsed, e.g. "a?x=1&y=2" gives
        // {x=1, y=2}; values are not URL-decoded and a repeated key keeps its last value.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("?")) {
                newArray = url.split("[?]");
                if (newArray != null && newArray.length > 1) {
                    String vs = newArray[1];
                    if (vs != null) {
                        array = vs.split("&");
                        if (array != null && array.length >= 1) {
                            paramMap = new HashMap<String, String>();
                            // A pair is kept only when it splits into exactly two parts, so
                            // "flag", "x=" (split drops the empty value) and "a=b=c" are all
                            // dropped.
                            for (String str : array) {
                                String[] strArr;
                                if (str != null) {
                                    strArr = str.split("=");
                                    if (strArr != null && strArr.length == 2) {
                                        paramMap.put(strArr[0], strArr[1]);
                                    }
                                }
                            }

                            // Callers get null, never an empty map, when no pair survived, so
                            // every caller must null-check.
                            if (paramMap.size() <= 0) {
                                paramMap = null;
                            }
                        }
                    }
                }
            }
        }

        return paramMap;
    }

    /**
     * parseUrlWithoutProtocal from url
     * @param str url
     * @return return key url string
     */
    public static String parseUrlWithoutProtocal(String str) {
        String newUrl = null;
        if (!TextUtils.isEmpty(str)) {
            String[] newArray = str.split("//");
            if (newArray != null && newArray.length > 1) {
                newUrl = newArray[1];
            }
        }

        return newUrl;
    }

    public static String getComId(String id1, String id2) {
        // Both ids must be non-null; surrounding spaces are trimmed, so " a" and "b " give "a.b".
        return id1.trim() + "." + id2.trim();
    }

    /**
     * 根据配置的状态码获取不同的环境
     */
    @Deprecated
    public static ProtocolConstant.ENV_TYPE getEnvByKey(int key) {
        ProtocolConstant.ENV_TYPE type;
        // Maps the configured integer code to an environment; any code not listed, such as 3 or 4,
        // yields UNKNOWN.
        switch (key) {
            case 1:
                type = ProtocolConstant.ENV_TYPE.DEV;
                break;
            case 2:
                type = ProtocolConstant.ENV_TYPE.TEST;
                break;
            case 6:
                type = ProtocolConstant.ENV_TYPE.PRESSUER_TEST;
                break;
            case 7:
                type = ProtocolConstant.ENV_TYPE.INTEGRATION;
                break;
            case 5:
                type = ProtocolConstant.ENV_TYPE.PRE_FORMAL;
                break;
            case 8:
                type = ProtocolConstant.ENV_TYPE.FORMAL;
                break;
            case 9:
                type = ProtocolConstant.ENV_TYPE.FORMAL_B;
                break;
            case 16:
                type = ProtocolConstant.ENV_TYPE.PARTY_HOME;
                break;
            case 10:
                type = ProtocolConstant.ENV_TYPE.AWS;
                break;
            default:
                type = ProtocolConstant.ENV_TYPE.UNKNOWN;
        }
        return type;
    }

    /**
     * @return 返回国际化的标识
     */
    public static String getLocalConfig() {
        String local = null;
        // An injected asset strategy, when AppFactory has one, overrides the accept-language
        // configured in ClientResourceUtils.
        IGetAsertsStrategy iGetAsertsStrategy = AppFactory.instance().getIGetAsertsStrategy();
        // 有其它方注入的策略时，由该策略提供 assets 前缀文件夹名称
        if (iGetAsertsStrategy != null) {
            Logger.w(TAG, "使用其它方注入的策略，读取aserts 前缀文件夹名称-----------");
            local = iGetAsertsStrategy.getLocalConfig();
        } else {
            local = ClientResourceUtils.getAppMafAcceptLanguage();
        }

        return local;
    }

    /**
     * 根据语言获取配置信息的地方
     * @param context 上下文
     * @param local 语言
     * @return 前缀字符串
     */
    public static String getConfigPrePath(Context context, String local) {
        // Defaults to app_factory/zh-CN, which is also what is returned for a null, empty or
        // unmatched locale and when listing the assets throws.
        String configPrePath = "app_factory" + File.separator + "zh-CN";
        if ("zh-CN".equals(local)) {
            configPrePath = "app_factory" + File.separator + "zh-CN";
            return configPrePath;
        }

        // 语言对应的不是 assets 中的语言包的话，使用zh-CN 对应的配置
        if (!TextUtils.isEmpty(local)) {
            try {
                if (context != null) {
                    // Only an entry under assets/app_factory whose name equals the locale exactly
                    // (case-sensitive) is accepted, e.g. "en" with entries zh-CN and en gives
                    // "app_factory/en".
                    String[] list = context.getAssets().list("app_factory");
                    if (list != null && list.length > 0) {
                        for (String aList : list) {
                            if (aList != null && aList.equals(local)) {
                                configPrePath = "app_factory" + File.separator + local;
                                return configPrePath;
                            }
                        }
                    }
                } else {
                    LogHandler.w(TAG, "getConfigPrePath find context is null ");
                }
            } catch (Exception e) {
                LogHandler.e(TAG, "list assets app_factory 出错" + e.getMessage());
            }
        }

        return configPrePath;
    }

    /**
     * @return app_factory/ 文件路径
     */
    public static String getAssertAppFactoryRoot() {
        return "app_factory" + File.separator;
    }

    public static boolean isConfigValid(Context context, String local) {
        // Same exact-name test as getConfigPrePath, but it reports the match instead of falling
        // back; a null context, empty locale or IOException gives false.
        boolean isValid = false;
        // 检查 assets/app_factory 下是否存在该语言对应的配置
        if (context != null && !TextUtils.isEmpty(local)) {
            String[] filesPath = null;
            try {
                filesPath = context.getAssets().list("app_factory");
                if (filesPath != null && filesPath.length > 0) {
                    for (String path : filesPath) {
                        if (path != null && path.equals(local)) {
                            isValid = true;
                            break;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogHandler.e(TAG, "list assets app_factory 出错" + e.getMessage());
            }
        }
        return isValid;
    }

    /**
     * 切换日志信息，形式如下 http://appfactory.dev.all
     * @param context 上下文
     * @param strURL 输入的url
     * @return 是否处理了该url，如果返回true的话，那么该strURL就不会在被处理了
     */
    public static boolean changeLogLevel(Context context, String strURL) {
        boolean isHandleAction = false;

        if (context == null) {
            Logger.e(TAG, "context is null ");
        } else if (TextUtils.isEmpty(strURL)) {
            Logger.e(TAG, "strURL is null ");
        } else {
            // LOG_ALL is tested first; a match selects Level.ALL, a LOG_DEFAULT match selects
            // Level.INFO, and each shows a toast and reports the URL as handled so callers stop
            // processing it.
            if (strURL.contains(ProtocolUtils.LOG_ALL)) {
                setLogConfig(false);
                Toast.makeText(context, R.string.appfactory_log_level_all, Toast.LENGTH_LONG).show();
                isHandleAction = true;
            } else if (strURL.contains(ProtocolUtils.LOG_DEFAULT)) {
                setLogConfig(true);
                Toast.makeText(context, R.string.appfactory_log_level_info, Toast.LENGTH_LONG).show();
                isHandleAction = true;
            }
        }
        return isHandleAction;
    }

    /**
     * 打开调试工具 http://appfactory.dev.com
     * @param context 上下文
     * @param strURL 输入的url
     * @return 是否处理了该url，如果返回true的话，那么该strURL就不会在被处理了
     */
    public static boolean openDevTool(Context context, String strURL) {
        boolean isHandleAction = false;

        if (context == null) {
            Logger.e(TAG, "context is null ");
        } else if (TextUtils.isEmpty(strURL)) {
            Logger.e(TAG, "strURL is null ");
        } else {
            // A match fires the event_open_devtool event with no parameters and marks the URL
            // handled; any other URL returns false untouched.
            if (strURL.contains(ProtocolUtils.DEV_TOOL)) {
                AppFactory.instance().triggerEvent(context, "event_open_devtool", null);
                isHandleAction = true;
            }
        }
        return isHandleAction;
    }

    /**
     * 设置log4j 的日志等级
     * @param isInfo true 默认的日志等级 false:全部日志
     */
    public static void setLogConfig(boolean isInfo) {
        // Only two levels are available: INFO when isInfo is true, ALL otherwise.
        if (isInfo) {
            ConfigureLog4J.getInstance().setRootLevel(Level.INFO);
        } else {
            ConfigureLog4J.getInstance().setRootLevel(Level.ALL);
        }
        // Both file and logcat appenders are switched on each time, and configure() must run after
        // the setters so the new level and appenders take effect.
        ConfigureLog4J.getInstance().setUseFileAppender(true);
        ConfigureLog4J.getInstance().setUseLogCatAppender(true);
        ConfigureLog4J.getInstance().configure();
    }

    public static void doExitApplication() {
        try {
            LogHandler.i(TAG, "开始，执行退出语句--------------------------------");
            // Components are destroyed through AppFactory before the process is killed; any
            // exception during the sequence is logged and swallowed, so the caller simply returns.
            AppFactory.instance().onDestroy();
            LogHandler.i(TAG, "所有组件销毁结束，执行退出语句--------------------------------");
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
            System.exit(0);
        } catch (Exception e) {
            LogHandler.e(TAG, "当前退出出现异常，不影响使用" + e.getMessage());
        }
    }

    /**
     * 国际化切换，语言或国家发生变化时退出应用
     * @param configuration 新的配置
     */
    public static void configurationLocalChange(Configuration configuration) {
        LogHandler.w(TAG, "configurationLocalChange-------------begin---------------------");
        if (configuration != null) {
            // Locale callbacks that arrive before AppFactory finished initialising are ignored, so
            // nothing is stored and the process keeps running.
            if (!AppFactory.instance().isInited()) {
                LogHandler.w(TAG, "还没有初始化完成就不相应语言切换功能，有些手机一开机也会调用----------------------------------");
                return;
            }
            String langHis = AppFactory.instance().getLang();
            String countryHis = AppFactory.instance().getCountry();

            // Language is compared first and country only when the language is unchanged; the new
            // value is stored before exiting. If no language was recorded, no comparison is made
            // at all.
            if (langHis != null) {
                if (!langHis.equals(configuration.locale.getLanguage())) {
                    // 重新初始化语义
                    AppFactory.instance().setLang(configuration.locale.getLanguage());
                    LogHandler.w(TAG, "切换语言需要关闭程序，并重新初始化----------------------------------");
                    doExitApplication();
                } else if (countryHis != null && !countryHis.equals(configuration.locale.getCountry())) {
                    // 重新初始化国家
                    AppFactory.instance().setCountry(configuration.locale.getCountry());
                    LogHandler.w(TAG, "切换语言需要关闭程序，并重新初始化----------------------------------");
                    doExitApplication();
                }
            }
        }
    }

    /**
     * 功能 ： 使用 utf-8 进行 url 编码
     * @param strURL 需要编码的url eg: strURL=测试名称
     * @return 返回编码后的名称 eg: %E6%B5%8B%E8%AF%95%E5%90%8D%E7%A7%B0
     */
    public static String URLEncoder(String strURL) {
        // Form-encodes with UTF-8, so a space becomes "+" (unlike UriEncode, which gives "%20");
        // null or empty input is returned as is, and on failure the original string comes back.
        if (!TextUtils.isEmpty(strURL)) {
            try {
                strURL = java.net.URLEncoder.encode(strURL, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.w(TAG, "编码出现异常 " + strURL + e.getMessage());
            }
        }
        return strURL;
    }

    /**
     * 功能 ： 使用 utf-8 进行 url 解码
     * @param strURL 需要解码的url eg: %E6%B5%8B%E8%AF%95%E5%90%8D%E7%A7%B0
     * @return 返回解码后的名称 eg: strURL=测试名称
     */
    public static String URLDecoder(String strURL) {
        // Reverses URLEncoder: "+" becomes a space and %XX sequences are decoded as UTF-8; null or
        // empty input is returned unchanged.
        if (!TextUtils.isEmpty(strURL)) {
            try {
                strURL = java.net.URLDecoder.decode(strURL, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Logger.w(TAG, "解码出现异常 " + strURL + e.getMessage());
            }
        }
        return strURL;
    }

    /**
     * 生成记录性能的json对象字符串
     * @param eventName 事件名称
     * @param eventId 事件id
     * @param isStart 表示性能是否监控开始的事件
     * @return json 字符串
     */
    public static String getPerInfo(String eventName, String eventId, boolean isStart) {
        // Same record with an empty extendInfo.
        return getPerInfo(eventName, eventId, isStart, "");
    }

    /**
     * 生成记录性能的json对象字符串
     * @param eventName 事件名称
     * @param eventId 事件id
     * @param isStart 表示性能是否监控开始的事件
     * @param extendInfo json类型，素材包性能统计多的一些信息
     * @return json 字符串
     */
    public static String getPerInfo(String eventName, String eventId, boolean isStart, String extendInfo) {
        StringBuilder builder = new StringBuilder();
        // Values are written verbatim inside quotes, including isStart and timeMillis, e.g.
        // "isStart":"true"; the arguments must hold no quote or backslash for the text to stay
        // valid JSON.
        builder.append("{").append("\n")
                .append("\"eventName\":").append("\"").append(eventName).append("\",").append("\n")
                .append("\"id\":").append("\"").append(eventId).append("\",").append("\n")
                .append("\"isStart\":").append("\"").append(isStart).append("\",").append("\n")
                .append("\"timeMillis\":").append("\"").append(System.currentTimeMillis()).append("\",").append("\n")
                .append("\"extendInfo\":").append("\"").append(extendInfo).append("\"").append("\n")
                .append("}");
        return builder.toString();
    }

    /**
     * 获取操作json字符串
     *
     * @param key 返回码
     * @return 返回对象
     */
    public static String getSuccessMessage(boolean key) {
        StringBuilder builder = new StringBuilder();
        // Gives {"result":true} or {"result":false}.
        builder.append("{\"result\":").append(key).append("}");
        return builder.toString();
    }

    /**
     * 获取操作json字符串
     * @param key 数组对应的key
     * @param jsonArray 结果数组
     * @return json 字符串
     */
    public static String getSuccessMessage(String key, JSONArray jsonArray) {
        StringBuilder builder = new StringBuilder();
        // The key is written verbatim, e.g. key "list" with [1,2] gives {"list":[1,2]}; jsonArray
        // must be non-null.
        builder.append("{\"").append(key).append("\":");
        builder.append(jsonArray.toString());
        builder.append("}");
        return builder.toString();
    }

    /**
     * 获取错误信息string
     * @param key 结果
     * @param message 错误信息
     * @return json 字符串
     */
    public static String getErrorMessage(boolean key, String message) {
        StringBuilder builder = new StringBuilder();
        // Gives e.g. {"result":false,"message":"timeout"}, with the message inserted unescaped.
        builder.append("{\"result\":").append(key).append(",").append("\"message\":\"").append(message).append("\"}");
        return builder.toString();
    }

    /**
     * 组织结果到一个 JSON 串中，填充到 callScript 参数中；
     * 使用JSON 形式进行返回
     *
     * @param success 是否执行成功
     * @param key 中间对象的key 比如 key =encrypt
     * @param value key对应的值
     * @return 返回的字符串 {"result":false,"encrypt":"sdjflsjdafjljasdflsdf"}
     */
    public static String getSuccessMessage(boolean success, String key, String value) {
        // Built with JSONObject, so the value is escaped; under org.json a null value removes the
        // key instead of writing null, leaving only "result".
        JSONObject json = new JSONObject();
        try {
            json.put("result", success);
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 包含一个boolean值的结果
     *
     * @param success 是否执行成功
     * @param key 中间对象的key 比如 key =encrypt
     * @param value key对应的 boolean 值
     * @return 返回的字符串 {"result":false,"encrypt":false}
     */
    public static String getSuccessMessage(boolean success, String key, boolean value) {
        // Same as the String overload with a boolean value, e.g. {"result":true,"encrypt":false}.
        JSONObject json = new JSONObject();
        try {
            json.put("result", success);
            json.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 获取已经存在的或者新建一个 app_factory/data/{appKeyFile}/ 目录，存放应用额外的数据
     * @param context 上下文
     * @param appKeyFile 额外的文件夹
     * @return 返回data目录地址，创建失败时返回 null
     */
    public static String getDataDir(Context context, String appKeyFile) {
        String newFilePath = null;
        // The root comes from AppFactory; when it is null no directory is created and null is
        // returned.
        String rootDir = AppFactory.instance().getAppRootSdCardDir(context);
        if (rootDir != null) {
            String addStr = "";
            rootDir = rootDir
                    + File.separator
                    + "app_factory"
                    + File.separator + "data"
                    + File.separator;
            // A null or blank appKeyFile makes the data directory itself the target instead of a
            // subfolder.
            if (appKeyFile != null && appKeyFile.trim().length() != 0) {
                addStr = appKeyFile + File.separator;
            }
            newFilePath = rootDir + addStr;
            File file = new File(newFilePath);
            boolean isDir = file.exists();
            // 创建文件夹
            if (!isDir) {
                isDir = file.mkdirs();
            }

            // The directory is created when missing; if mkdirs fails the result is null.
            // File.getPath drops the trailing separator, e.g. root /sd/x and key k give
            // /sd/x/app_factory/data/k.
            if (!isDir) {
                newFilePath = null;
            } else {
                newFilePath = file.getPath().toString();
            }
        }

        return newFilePath;
    }

    /**
     * 功能 ： 获取资源id信息
     *
     * @param context 上下文
     * @param resName 资源名称
     * @return id信息
     */
    public static int getDrawableId(Context context, String resName) {
        // 先去掉路径信息
        if (resName != null) {
            resName = resName.trim();
        }
        // Only the first "images/" is removed, e.g. "images/icon.png" becomes "icon.png" and then
        // "icon" after deleteFileType.
        resName = resName.replaceFirst("images/", "");

        // 先去掉文件后缀影响
        resName = deleteFileType(resName);

        if (context != null && !TextUtils.isEmpty(resName)) {
            // A cached id greater than 0 is returned directly; a cached 0 falls through, so a
            // missing drawable is looked up again on every call.
            Integer idInt = idMap.get(resName);
            // 说明已经获取过资源id 信息了
            if (idInt != null && idInt > 0) {
                return idInt;
            } else {
                Resources res = context.getResources();
                if (res != null) {
                    // getIdentifier returns 0 when the drawable does not exist in this package,
                    // and that 0 is both cached and returned.
                    int id = res.getIdentifier(resName, "drawable", context.getPackageName());
                    idMap.put(resName, id);
                    return id;
                }
            }
        }
        return 0;
    }

    /**
     * 删除文件后缀 抽一个公共方法
     * @param resName 资源名称
     * @return 去掉后缀的资源名称
     */
    public static String deleteFileType(String resName) {
        // Keeps only the text before the first dot: "icon.png" gives "icon", "a.b.c" gives "a",
        // ".png" gives null, and a name without a dot is returned unchanged.
        if (resName == null || resName.trim().length() == 0) {
            resName = null;
        } else {
            String[] newResNameArray = resName.split("\\.");
            // A name made only of dots, e.g. "...", splits into no pieces (trailing empty strings
            // are dropped) and is returned unchanged.
            if (newResNameArray == null || newResNameArray.length == 0) {
                return resName;
            }
            // 返回第一个组件信息
            if (newResNameArray[0].trim().length() == 0) {
                resName = null;
            } else {
                resName = newResNameArray[0];
            }
        }
        return resName;
    }

    /**
     * 检测wait 的异步执行完成可以继续执行 finish 的动作
     * @param params 处理参数
     * @return true:完成 false:任务还没有执行完成
     */
    public static boolean isWaitDown(MapScriptable params) {
        if (params != null) {
            // Only a Boolean true stored under "__wait_done" counts as done; a missing key, a null
            // map or a value of any other type gives false.
            Object tempState = params.get("__wait_done");
            if (tempState != null && tempState instanceof Boolean) {
                boolean state = (boolean) tempState;
                return state;
            }
        }
        return false;
    }

    /**
     * 获取整个路由结构
     * @param context 上下文
     * @param path assets 下面的路径
     * @return 返回Map结构说明路由信息
     */
    public static Map<String, String> parseRoutes(Context context, String path) {
        Map<String, String> mapScriptable = null;
        // Only a null context or path is rejected; the asset text is read by JsonFileUtils and
        // parsed by the regex-based splitter below.
        if (context != null && path != null && path.trim().length() >= 0) {
            String json = JsonFileUtils.getJosnFromFile(context, path);
            mapScriptable = parseJsonToMapByRegular(json);
        }
        return mapScriptable;
    }

    /**
     * 解析如下 json 字符串
     * 内部使用正则表达式对json的解析
     * {
     * "philo://position-center/controller/qryMyContractPage": "property://position-center/project/templateUrl",
     * "philo://position-center/controller/qryMyContractPage?1": "property://position-center/project/templateUrl",
     * "philo://position-center/controller/qryMyContractPage?2": "property://position-center/project/templateUrl",
     * "philo://position-center/controller/qryMyContractPage?3": "property://position-center/project/templateUrl",
     * "philo://position-center/controller/qryMyContractPage?4": "property://position-center/project/templateUrl",
     * "philo://position-center/controller/qryMyContractPage?6": "property://position-center/project/templateUrl",
     * "philo://com.nd.phone.contract/controller/todoDetailPage": "property://com.nd.phone.contract/paths/contractJs/url"
     * }
     * @param json json 格式字符串
     * @return 返回 路由的map结构
     */
    public static Map<String, String> parseJsonToMapByRegular(String json) {
        Map<String, String> mapScriptable = null;
        // A non-null string always yields a map, possibly empty; null yields null. The input must
        // be a flat object of quoted string pairs with no comma or brace inside any key or value.
        if (json != null && json.trim().length() >= 0) {
            // 1:先去掉大括号和换行
            json = json.replace("{", "");
            json = json.replace("}", "");
            json = json.replace("\r\n", "");
            json = json.trim();
            // "," 进行分割
            String[] routeStrings = json.split(",");

            mapScriptable = new HashMap<String, String>();
            if (routeStrings != null && routeStrings.length > 0) {
                // 对每一个遍历进行分析 示例文件结果如下
                /**
                 * "philo://position-center/controller/qryMyContractPage": "property://position-center/project/templateUrl",
                 * "philo://position-center/controller/qryMyContractPage?1": "property://position-center/project/templateUrl",
                 * "philo://position-center/controller/qryMyContractPage?2": "property://position-center/project/templateUrl",
                 * "philo://position-center/controller/qryMyContractPage?3": "property://position-center/project/templateUrl",
                 * "philo://position-center/controller/qryMyContractPage?4": "property://position-center/project/templateUrl",
                 * "philo://position-center/controller/qryMyContractPage?6": "property://position-center/project/templateUrl"
                 */
                for (String routeString : routeStrings) {
                    splitByRegular(routeString, mapScriptable);
                }
            }
        }
        return mapScriptable;
    }

    /**
     * 利用正则表达式对json 节点进行分解
     * @param sourceString 需要分解的字符串
     * @param mapScriptable 返回结构说明路由信息
     */
    private static void splitByRegular(String sourceString, Map<String, String> mapScriptable) {
        // 正则表达式去分割 考虑格式问题
        // "philo://position-center/controller/qryMyContractPage": "property://position-center/project/templateUrl",
        // :符号前后 只要存在双引号"就可以分割
        if (sourceString == null) {
            return;
        }
        String[] routes = sourceString.split("\"\\s*:\\s*\"");
        if (routes == null || routes.length != 2) {
            Logger.i("parseJsonToMapByRegular", "解析路由发现格式非法   " + sourceString);
        } else {
            if (routes[0] == null || routes[1] == null) {
                Logger.i("parseJsonToMapByRegular", "解析路由发现 key或者value为空" + sourceString);
            } else {
                // A duplicate key overwrites the earlier route; pieces that do not split into
                // exactly two parts are only logged.
                mapScriptable.put(
                        routes[0].replace("\"", "").trim(),
                        routes[1].replace("\"", "").trim()
                );
            }
        }
    }

    /**
     * 获取纯的路由信息，去掉？问号的参数以及 seq
     * http 开头的地址只去掉参数
     * @param url
     * @return
     */
    public static String parseUrlWithoutSeqParam(String url) {
        String newUrl = null;
        String[] newArray;
        String[] array;
        // Blank input, or input left blank after removing the query, yields null.
        if (!isEmpty(url)) {
            url = deleteParamData(url);
            if (!isEmpty(url)) {
                // http 地址直接返回
                if (url.trim().startsWith("http")) {
                    newUrl = url;
                    return newUrl;
                }
                // philo://position-center/project/templateUrl
                newArray = url.split("//");
                if (newArray != null && newArray.length > 1) {
                    String path = newArray[1];
                    array = path.split("/");
                    newUrl = url;
                    if (array != null) {
                        if (array.length > 1) {
                            path = array[0] + "/" + array[1];
                            newUrl = newArray[0] + "//" + path;
                        }
                    }
                }
            }
        }
        return newUrl;
    }

    /**
     * 功能 ： 将String 转换为路由map结构
     * 【注意】key 会去掉参数和 seq，同一页面的多个 key 只会保留其中一个路由信息
     */
    public static Map<String, RouteBean> parseRouteToRouteBean(Context context, String path) {
        Map<String, RouteBean> routeBeanMap = null;
        long t0 = System.currentTimeMillis();
        if (context != null && path != null && path.trim().length() >= 0) {
            String json = JsonFileUtils.getJosnFromFile(context, path);
            Map<String, String> mapScriptable = parseJsonToMapByRegular(json);
            if (mapScriptable != null && mapScriptable.size() > 0) {
                Set<String> key = mapScriptable.keySet();
                routeBeanMap = new HashMap<String, RouteBean>();
                for (Iterator it = key.iterator(); it.hasNext(); ) {
                    String originalKey = (String) it.next();
                    String s = parseUrlWithoutSeqParam(originalKey);
                    if (s != null) {
                        // 当前解析的 key 不包含参数，故返回的 key 信息没有参数信息
                        if (routeBeanMap.containsKey(s)) {
                            Logger.w(TAG, "当前key 已经有路由信息，这边重复 " + originalKey);
                        }
                        if (originalKey != null && mapScriptable.get(originalKey) != null) {
                            // The bean keeps the original key as its source URL, so its seq and
                            // params can still be recovered in goPageRoute.
                            RouteBean routeBean = new RouteBean(originalKey.trim(), mapScriptable.get(originalKey).trim());
                            routeBeanMap.put(s, routeBean);
                        } else {
                            Logger.w(
                                TAG,
                                "key 或者对应的值是 null key "
                                    + originalKey
                                    + " mapValue.get(key) "
                                    + mapScriptable.get(originalKey)
                            );
                        }
                    } else {
                        Logger.i(
                            TAG,
                            "parseRouteToRouteBean parseUrlWithoutSeqParam find key is null 原始的值是 " + originalKey
                        );
                    }
                }
            }
            long t1 = System.currentTimeMillis();
            Logger.i(TAG, "parseRouteToRouteBean 耗时 " + (t1 - t0) + "ms");
        }

        return routeBeanMap;
    }

    /**
     * 功能 ： 将 IJsonFactory 中预置的路由转换为路由map结构
     * 【注意】key 会去掉参数和 seq，同一页面的多个 key 只会保留其中一个路由信息
     */
    public static Map<String, RouteBean> parseRouteToRouteBean(IJsonFactory jsonFactory) {

        Map<String, RouteBean> routeBeanMap = null;
        long t0 = System.currentTimeMillis();
        // Preset routes come from Json2JavaUtil instead of an asset file, then get the same key
        // normalisation and duplicate handling as the Context overload.
        Map<String, String> mapScriptable = Json2JavaUtil.presetRouteToRouteBean(jsonFactory);
        if (mapScriptable != null && mapScriptable.size() > 0) {
            Set<String> key = mapScriptable.keySet();
            routeBeanMap = new HashMap<String, RouteBean>();
            for (Iterator it = key.iterator(); it.hasNext(); ) {
                String originalKey = (String) it.next();
                String s = parseUrlWithoutSeqParam(originalKey);
                if (s != null) {
                    // 当前解析的 key 不包含参数，故返回的 key 信息没有参数信息
                    if (routeBeanMap.containsKey(s)) {
                        Logger.w(TAG, "当前key 已经有路由信息，这边重复 " + originalKey);
                    }
                    if (originalKey != null && mapScriptable.get(originalKey) != null) {
                        RouteBean routeBean = new RouteBean(originalKey.trim(), mapScriptable.get(originalKey).trim());
                        routeBeanMap.put(s, routeBean);
                    } else {
                        Logger.w(
                                TAG,
                                "key 或者对应的值是 null key "
                                        + originalKey
                                        + " mapValue.get(key) "
                                        + mapScriptable.get(originalKey)
                        );
                    }
                } else {
                    Logger.i(
                            TAG,
                            "parseRouteToRouteBean parseUrlWithoutSeqParam find key is null 原始的值是 " + originalKey
                    );
                }
            }
        }
        // Unlike the asset overload, the timing is logged even when no routes were found and null
        // is returned.
        long t1 = System.currentTimeMillis();
        Logger.i(TAG, "[parseRouteToRouteBean] through IJsonFactory costs" + (t1-t0) + "ms");
        return routeBeanMap;
    }

    /**
     * 功能 ： 根据路由表获取目标路由地址
     */
    public static String getPageRoute(String strURL, Map<String, RouteBean> mapScriptable) {
        // 处理异常路由
        if (strURL == null || strURL.trim().length() == 0) {
            return null;
        }

        // 路由示例：
        // "philo://position-center/controller/qryMyContractPage?1&seq=1": "property://position-center/project/templateUrl?code=1"
        // "philo://position-center/controller/qryMyContractPage?id=2&other=3": "property://mywork.demo/paths/routeDemoMywork?workId=detail&id=1sdf&seq=1sdfas"
        // 简化为
        // "philo://position-center/controller/qryMyContractPage": "property://position-center/project/templateUrl?code=1"
        // "philo://position-center/controller/qryMyContractPage": "property://mywork.demo/paths/routeDemoMywork?workId=detail&id=1sdf"
        if (mapScriptable == null || mapScriptable.size() == 0) {
            return null;
        }
        strURL = strURL.trim();

        // 将传入的路径先去掉参数信息
        String key = parseUrlWithoutSeqParam(strURL);
        RouteBean value = mapScriptable.get(key);
        if (value == null) {
            return null;
        }

        // 获取到值信息 如 property://mywork.demo/paths/routeDemoMywork?workId=detail&id=1sdf" 取出property 栈信息
        String desURL = value.getDestinationUrl();
        if (desURL == null || desURL.trim().length() == 0) {
            Logger.i(TAG, "goPageRoute 目标路由是空，key是 " + key);
            return null;
        }
        String route = getRoutePropertyPage(desURL);
        if (route == null || route.trim().length() == 0) {
            Logger.i(TAG, "goPageRoute 目标路由是空，key是 " + key);
            return null;
        }
        return route;
    }

    /**
     * 功能 ：将 strURL 路由成 新的页面地址
     */
    public static PageUri goPageRoute(String strURL, Map<String, RouteBean> mapScriptable) {
        // 处理异常路由
        if (strURL == null || strURL.trim().length() == 0) {
            return null;
        }
        strURL = strURL.trim();
        long t0 = System.currentTimeMillis();
        // Blank input is the only case that returns null; when no route exists the caller gets a
        // PageUri of the original URL.
        String route = getPageRoute(strURL, mapScriptable);
        if (route == null || route.trim().length() == 0) {
            Logger.i(TAG, "goPageRoute 目标路由是空，url =  " + strURL);
            return new PageUri(strURL);
        }
        // Looked up again with the same normalised key, which is known to exist because
        // getPageRoute just found it.
        RouteBean routeBean = mapScriptable.get(parseUrlWithoutSeqParam(strURL));
        // 把 route 的解析出来 然后转换 seq  以及 参数问题
        // "philo://position-center/controller/qryMyContractPage?1&seq=1": "property://position-center/project/templateUrl?code=1"
        // "philo://position-center/controller/qryMyContractPage?id=1&other=2": "property://mywork.demo/paths/routeDemoMywork?workId=detail&id=1sdf&seq=1sdfas"
        route = route.trim();
        StringBuilder stringBuilder = new StringBuilder();
        // The seq and query of the resolved route are stripped here and rebuilt below from three
        // sources.
        String routeUrl = parseUrlWithoutSeqParam(route.trim());
        // 跳转的url 可携带有新的seq
        String inputUrlSeq = parsePageSeq(strURL);
        // 路由后的链接也可携带有新的seq
        String routeUrlSeq = parsePageSeq(route);
        // philo 注册过来的seq
        String phiSeq = parsePageSeq(routeBean.getSourceUrl());
        // 跳转的url 携带的param 参数信息
        Map<String, String> inputParam = parseParam(strURL);
        // 路由后的链接也可携带有新的参数
        Map<String, String> routeParam = parseParam(route);
        // philo 原始携带过来的参数
        Map<String, String> phiParam = parseParam(routeBean.getSourceUrl());
        stringBuilder.append(routeUrl);
        boolean isAppendLastStr = routeUrl.endsWith("/");

        // 获取最终的运行时的seq 信息
        // 跳转时传入的seq 具有最高优先级
        String finalSeq = routeUrlSeq;
        if (inputUrlSeq != null && inputUrlSeq.trim().length() != 0) {
            finalSeq = inputUrlSeq;
        }
        // 没有给定获取philo seq 信息
        if (finalSeq == null || finalSeq.trim().length() == 0) {
            finalSeq = phiSeq;
        }

        if (finalSeq != null && finalSeq.trim().length() > 0) {
            if (isAppendLastStr) {
                stringBuilder.append(finalSeq);
            } else {
                stringBuilder.append("/" + finalSeq);
            }
        } else {
            if (isAppendLastStr) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }

        // 最终参数优先级：跳转传入 > 路由后的链接 > 注册的原始地址
        Map<String, String> finalParam = new HashMap<String, String>();
        // 注册的原始地址携带的参数优先级最低
        if (phiParam != null && phiParam.size() > 0) {
            // Maps are merged from lowest to highest priority so later puts overwrite, e.g. source
            // y=2, route x=9 and z=3, input x=1 give x=1, y=2 and z=3.
            for (String param : phiParam.keySet()) {
                finalParam.put(param, phiParam.get(param));
            }
        }

        // 路由后的链接携带的参数
        if (routeParam != null && routeParam.size() > 0) {
            for (String param : routeParam.keySet()) {
                finalParam.put(param, routeParam.get(param));
            }
        }

        // 跳转时传入的参数优先级最高
        if (inputParam != null && inputParam.size() > 0) {
            for (String param : inputParam.keySet()) {
                finalParam.put(param, inputParam.get(param));
            }
        }

        if (finalParam != null && finalParam.size() > 0) {
            stringBuilder.append("?");
            for (String param : finalParam.keySet()) {
                stringBuilder.append(param + "=" + finalParam.get(param) + "&");
            }
            if (stringBuilder.toString().endsWith("&")) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
        }
        route = stringBuilder.toString().trim();
        long t2 = System.currentTimeMillis();
        Logger.i(TAG, "goPageRoute 耗时 " + (t2 - t0) + "ms " + "输入url= " + strURL + " 路由以后的url= " + route);
        PageUri pageUri = new PageUri(route);
        // 路由后的地址非法时使用原始地址
        if (!pageUri.isValid()) {
            Logger.i(TAG, "goPageRoute 路由以后的地址非法 使用原始的地址 route " + pageUri.getPageUrl());
            // If the rebuilt URL fails PageUri validation, navigation continues with the unrouted
            // input URL.
            pageUri = new PageUri(strURL);
        }
        return pageUri;
    }

    /**
     * 获取property 对应的值和栈信息
     *
     * @param route 路由值，形如 property://{组件ID}/${属性名}
     * @return 组件的属性值；不是 property: 协议时原样返回；出错时返回 null
     */
    public static String getRoutePropertyPage(String route) {
        String propertyPage = null;
        if (TextUtils.isEmpty(route)) {
            Logger.w(TAG, "route的值为空");
            return null;
        }

        String trimmedRoute = route.trim();

        //处理property://，获取property地址
        if (!route.startsWith("property:")) {
            //非 property: 协议的路由原样返回
            return route;
        } else {
            if (!route.startsWith("property://")) {
                Logger.w(TAG, "route的property必须以property://打头");
                return null;
            }

            int propertyIndex = trimmedRoute.indexOf("property://");
            //获取到property://之后的值
            String propertyStr = trimmedRoute.substring(propertyIndex + "property://".length());
            if (TextUtils.isEmpty(propertyStr)) {
                Logger.w(TAG, "route的property值为空");
                return null;
            }

            //处理property组件ID
            int lastSlashIndex = propertyStr.lastIndexOf("/");
            // The component id is everything before the last slash; a slash at index 0 means an
            // empty id and is rejected.
            if (lastSlashIndex <= 0) {
                Logger.w(TAG, "route的property值不符合规范");
                return null;
            }
            //获取组件ID
            String componentId = propertyStr.substring(0, lastSlashIndex);
            // Unknown components give null, so the route is treated as missing by getPageRoute.
            IConfigBean componentBean = AppFactory.instance().getConfigManager().getComponentConfigBean(componentId);
            if (componentBean == null) {
                Logger.w(TAG, "route的property找不到对应组件");
                return null;
            }

            //处理property名称
            String proName = propertyStr.substring(lastSlashIndex, propertyStr.length());
            // proName keeps the leading slash, e.g. "/${templateUrl}".
            if (TextUtils.isEmpty(proName)) {
                Logger.w(TAG, "route的property的属性名为空");
                return null;
            }
            //获取属性名称
            int filePathIndex = proName.indexOf("$");
            // A property segment without "$" is rejected.
            if (filePathIndex < 0 || filePathIndex > proName.length() - 1) {
                Logger.w(TAG, "route的property的属性不符合规范");
                return null;
            }
            String attrName = "";
            // Extracts the text inside the first "${...}", e.g. "/${templateUrl}" gives
            // "templateUrl".
            Pattern p = Pattern.compile("(?<=\\$\\{)(.+?)(?=\\})");
            Matcher m = p.matcher(proName);
            if (m.find()) {
                attrName = m.group();
            }
            if (attrName.isEmpty()) {
                // Without braces everything after the first "$" is used, e.g. "/$url" gives "url".
                attrName = proName.substring((filePathIndex + 1));
            }
            if (TextUtils.isEmpty(attrName)) {
                Logger.w(TAG, "route的property的属性不符合规范");
                return null;
            }
            // A missing attribute yields the null default, which callers treat as no route.
            propertyPage = componentBean.getProperty(attrName, null);
        }

        return propertyPage;
    }


    public static boolean isEmpty(@Nullable CharSequence str) {
        // Unlike TextUtils.isEmpty, a string of only whitespace also counts as empty.
        return str == null || str.toString().trim().length() == 0;
    }

    public static String UriEncode(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Uri.encode percent-encodes, so a space becomes "%20" (not "+"), and unreserved
            // characters stay as they are; null or empty input is returned unchanged.
            return Uri.encode(url);
        }
        return url;
    }

    public static String UriDecode(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Reverses UriEncode; null or empty input is returned unchanged.
            return Uri.decode(url);
        }
        return url;
    }

    public static void startStrictMode(Context context) {
        // The context must be non-null; the debuggable flag from its ApplicationInfo gates
        // StrictMode.
        int appFlags = context.getApplicationInfo().flags;

        // Only a Boolean option value counts; a String "true" or any other type leaves StrictMode
        // off.
        Object strictModeFlag = AppFactory.instance().getOption("open_strictmode");
        boolean isOpenStrictMode = false;

        if (strictModeFlag != null) {
            if (strictModeFlag instanceof Boolean) {
                isOpenStrictMode = Boolean.valueOf(strictModeFlag.toString());
            }
        }

        // Both conditions are required, so a release build never enables StrictMode even when the
        // option is set.
        isOpenStrictMode = isOpenStrictMode && (appFlags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        if (isOpenStrictMode) {
            // 仅测试开启
            if (Build.VERSION.SDK_INT >= 9) {
                // Thread violations are logged and shown in a dialog; VM violations are logged and
                // sent to DropBox.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                        .detectAll()
                        .penaltyLog()
                        .penaltyDialog()
                        .build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                        .detectAll()
                        .penaltyLog()
                        .penaltyDropBox()
                        .build());
            } else {
                isOpenStrictMode = false;
            }
        }
        Logger.i(TAG, "------------------是否启用严格模式------------StrictMode-------------" + isOpenStrictMode);
    }
    public static void addClientErrorHandler() {
        // Registers a handler with SecurityDelegate that reacts only to HTTP 409 errors carrying
        // code MAF/CLIENT_NOT_MATCH; every path returns 0.
        SecurityDelegate.getInstance().addErrorHandler(new ErrorHandler() {
            @Override
            public int handle(IRequestDelegate requestDelegate, ResourceException e) {
                if (e != null) {
                    Status status = e.getStatus();
                    if (status != null && 409 == status.getCode()) {
                        Logger.w(TAG, "发现不兼容的服务端接口, code = 409");
                        ExtraErrorInfo extraErrorInfo = e.getExtraErrorInfo();
                        if (extraErrorInfo != null) {
                            String code = extraErrorInfo.getCode();
                            Log.i(TAG, "code = " + code);
                            if ("MAF/CLIENT_NOT_MATCH".equals(code)) {
                                final String codeMsg = extraErrorInfo.getMessage();
                                Log.i(TAG, "message = " + codeMsg);
                                Log.i(TAG, "request_id = " + extraErrorInfo.getID());
                                Log.i(TAG, "host_id = " + extraErrorInfo.getHost());
                                Log.i(TAG, "server_time = " + extraErrorInfo.getServerTime());

                                int tempUpdate = 0;
                                // force_update must be an Integer; any other type throws on the
                                // cast, is caught and counts as 0, i.e. no forced exit.
                                if (extraErrorInfo.getExInfo("force_update") != null) {
                                    try {
                                        tempUpdate = (Integer) extraErrorInfo.getExInfo("force_update");
                                    } catch (Exception e1) {
                                        tempUpdate = 0;
                                        e1.printStackTrace();
                                    }
                                }

                                final int flage = tempUpdate;
                                Log.i(TAG, "force_update = " + flage);

                                // The dialog needs an Activity context; otherwise the mismatch is
                                // only logged and nothing is shown.
                                final Context context = AppFactory.instance().getCurrentActivityContext();
                                if (context != null && context instanceof Activity) {
                                    final boolean finalIsForceUpdate = flage == 1;
                                    // The dialog is built and shown in a Runnable posted to
                                    // AppFactory's UI handler rather than directly inside the
                                    // error handler.
                                    AppFactory.instance().getUiHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            new AlertDialog.Builder(context).setPositiveButton(
                                                    android.R.string.ok,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            // Only force_update equal to 1 exits the process
                                                            // after OK is pressed; other values just dismiss the
                                                            // dialog.
                                                            if (finalIsForceUpdate) {
                                                                Log.i(TAG, "强制升级，退出应用");
                                                                ProtocolUtils.doExitApplication();
                                                            }
                                                        }
                                                    }
                                            ).setMessage(codeMsg).create().show();
                                        }
                                    });
                                } else {
                                    Log.w(
                                            TAG, "cannot show dialog when client not match, "
                                            + "current context may be null or not instance of Activity"
                                    );
                                }
                            }
                        } else {
                            Log.w(TAG, "ExtraErrorInfo is null");
                        }
                    }
                }
                return 0;
            }
        });
    }

    public static boolean needAuthCheck(String url) {
        // Builds a PageUri from the string and applies the same rules.
        return needAuthCheck(new PageUri(url));
    }

    public static boolean needAuthCheck(PageUri pageUri) {
        boolean needCheck = false;
        // A logged-in user never needs the check; a null PageUri, a non-cmp protocol, an empty URL
        // or a missing ConfigManager also give false.
        if (UCManager.getInstance() != null && UCManager.getInstance().getCurrentUser() != null) {
            Logger.i(TAG, "needAuthCheck:user has login!");
        } else if (pageUri == null) {
            Logger.w(TAG, "needAuthCheck:pageUri is null!");
        } else if (!TextUtils.equals("cmp", pageUri.getProtocol())) {
            Logger.w(TAG, "needAuthCheck:only support cmp!");
        } else {
            String url = pageUri.getPageUrl();
            if(TextUtils.isEmpty(url)) {
                Logger.w(TAG, "needAuthCheck:url is empty!");
            } else if (url.startsWith("cmp://com.nd.smartcan.appfactory.demo.main_component/main")) {
                // 主组件不需要登录
            } else {
                // The main demo component is exempt; for other cmp pages the answer comes from the
                // page's config.
                ConfigManager configManager = AppFactory.instance().getConfigManagerImp();
                if (configManager == null) {
                    Logger.w(TAG, "needAuthCheck:configManager is null!");
                } else {
                    // A page with no config entry requires login; a configured page requires it
                    // unless _allow_guest is true.
                    IConfigBean configBean = configManager.getPageAttributesBean(pageUri.getPlugin(), pageUri.getPageName());
                    if (configBean == null) {
                        // 配置文件中没有此页面配置信息，默认不登录不能访问，需要登录
                        needCheck = true;
                    } else {
                        // 有此页面，并且配置可以游客模式则不需要登录，否则需要登录
                        needCheck = !configBean.getPropertyBool("_allow_guest", false);
                    }
                }
            }
        }

        return needCheck;
    }

    /**
     * 跳转到登录页
     * @param context
     * @param command
     * @param isGuestLoginForce
     */
    public static void goLogin(Context context, ApfCommand command, boolean isGuestLoginForce) {
        if(context == null) {
            Logger.w(TAG, "goLogin() param context is null");
        } else {
            // The login page receives the pending command under key_command, type 1 and the guest
            // flag through the uc_start_page_login event; a null context only logs.
            MapScriptable mapScriptable = new MapScriptable();
            mapScriptable.put("key_command", command);
            mapScriptable.put("type", 1);
            mapScriptable.put("guest_login_force", isGuestLoginForce);
            AppFactory.instance().triggerEvent(context, "uc_start_page_login", mapScriptable);
        }
    }
}
