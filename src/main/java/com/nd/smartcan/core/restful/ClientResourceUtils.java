/*
 * Static helpers the REST client uses around a request. They build the body from whichever
 * parameters are given, read and decode the response, and turn a failed PerformException into a
 * ResourceException with parsed error details. They also produce header values: cookies,
 * User-Agent and Accept-Language. The only state is the app language: setAppLanguage writes it,
 * and getAppMafAcceptLanguage falls back to the system locale while it is empty.
 * toResourceException relies on readFromInputStream and parseExtraErrorInfo, and
 * ExtraErrorInfo.toObject reuses the same parser.
 */
package com.nd.smartcan.core.restful;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.MultipartTypedOutput;
import com.nd.android.smartcan.network.mime.TypedByteArray;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * ClientResource 的辅助方法：请求体生成、响应读取、JSON 转换、User-Agent 和 Accept-Language
 */
public final class ClientResourceUtils {
    private static final String TAG = "ClientResourceUtils";
    private static final String UTF_8 = "UTF-8";

    /** RFC 2616 定义的请求头，不允许通过扩展请求头覆盖 */
    private static final List<String> RFC_HEADERS = Arrays.asList("accept", "accept-charset",
            "accept-encoding", "accept-language", "authorization", "cache-control", "connection",
            "content-length", "content-type", "cookie", "date", "expect", "from", "host", "if-match",
            "if-modified-since", "if-none-match", "if-range", "if-unmodified-since", "max-forwards",
            "pragma", "proxy-authorization", "range", "referer", "te", "trailer", "transfer-encoding",
            "upgrade", "user-agent", "via", "warning");

    /**
     * Volatile, so a language set on one thread is seen by request threads; null or empty means
     * the system locale is used.
     */
    private static volatile String sAppLanguage;

    private ClientResourceUtils() {
    }

    /**
     * Whitespace-only counts as empty here, unlike TextUtils.isEmpty used further down, so a
     * single space is empty for this method but not for appendUserAgent.
     */
    public static boolean isEmptyString(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 按参数类型生成请求体：有文件时为 multipart；FORM 为表单编码；JSON 依次取字符串、对象、键值对
     */
    public static TypedOutput genTypedOutput(ParamsType paramsType, String paramsString, Object paramsObj,
                                             Map<String, String> paramsMap, Map<String, File> uploadFileMap)
            throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Files take priority over paramsType: once any entry exists the body is multipart, and
        // paramsString and paramsObj are ignored.
        if (uploadFileMap != null && !uploadFileMap.isEmpty()) {
            MultipartTypedOutput multipart = new MultipartTypedOutput();
            if (paramsMap != null) {
                // Plain map entries become text parts, added ahead of the file parts.
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    multipart.addPart(entry.getKey(), entry.getValue());
                }
            }
            for (Map.Entry<String, File> entry : uploadFileMap.entrySet()) {
                // Entries with a null File are skipped, so a map holding only nulls still yields a
                // multipart body with no file parts.
                if (entry.getValue() != null) {
                    multipart.addPart(entry.getKey(), entry.getValue());
                }
            }
            return multipart;
        }
        // FORM uses only paramsMap; a null map gives an empty body rather than null.
        if (paramsType == ParamsType.FORM) {
            StringBuilder sb = new StringBuilder();
            if (paramsMap != null) {
                for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    // Keys and values are URL-encoded as UTF-8, so q mapped to a b becomes q=a+b,
                    // and a null value is sent as an empty string.
                    sb.append(urlEncode(entry.getKey())).append('=').append(urlEncode(entry.getValue()));
                }
            }
            return new TypedByteArray("application/x-www-form-urlencoded; charset=UTF-8", utf8(sb.toString()));
        }
        // For JSON the first non-null source wins. paramsString is used as given, then paramsObj
        // serialized by JsonConverter, then paramsMap as a flat JSON object.
        String json = null;
        if (paramsString != null) {
            json = paramsString;
        } else if (paramsObj != null) {
            try {
                json = new JsonConverter().toString(paramsObj);
            } catch (ResourceException e) {
                // The converter's ResourceException is wrapped to match this method's declared
                // exceptions; callers reach it through getCause.
                throw new InvocationTargetException(e);
            }
        } else if (paramsMap != null) {
            json = new JSONObject(paramsMap).toString();
        }
        // With no source at all there is no body, and null is returned.
        if (json == null) {
            return null;
        }
        return new TypedByteArray("application/json; charset=UTF-8", utf8(json));
    }

    private static String urlEncode(String value) {
        try {
            // URLEncoder turns spaces into + and encodes every character except letters, digits
            // and . - * _.
            return URLEncoder.encode(value == null ? "" : value, UTF_8);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this fallback to the raw
            // value is not reached in practice.
            return value;
        }
    }

    private static byte[] utf8(String str) {
        try {
            return str.getBytes(UTF_8);
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default charset if UTF-8 is ever refused.
            return str.getBytes();
        }
    }

    /** 读出响应体（UTF-8），没有响应体时返回 null */
    public static String readFromInputStream(HttpResponse response) {
        // Null is returned both when the entity is missing and, further down, when reading fails,
        // so callers cannot tell the two apart.
        if (response == null || response.getEntity() == null) {
            return null;
        }
        HttpEntity entity = response.getEntity();
        InputStream in = null;
        try {
            in = entity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // The whole body is buffered in memory and decoded as UTF-8, whatever charset the
            // response declares.
            return new String(out.toByteArray(), UTF_8);
        } catch (IOException e) {
            Logger.w(TAG, "readFromInputStream " + e.getMessage());
            return null;
        } finally {
            // The stream is closed even after a failed read, and a failure while closing is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static <T> T stringToObj(String str, Class<T> clazz) throws ResourceException {
        return new JsonConverter().toObject(str, clazz);
    }

    /**
     * Unchecked cast: the converter's result is returned as whatever T the caller expects, so a
     * mismatch shows up as ClassCastException where the caller uses it.
     */
    public static <T> T stringToObj(String str, IJsonConverter jsonConverter) {
        return (T) jsonConverter.toObject(str);
    }

    /**
     * 网络错误转成资源异常：有响应时状态为 HTTP 状态码，错误体解析为 ExtraErrorInfo；
     * 没有响应时为网络连接失败
     */
    public static ResourceException toResourceException(PerformException e) {
        HttpResponse response = e.getResponse();
        if (response == null) {
            // No response means no HTTP answer arrived, so the status is the 1000
            // connection-failure code and the original message is kept.
            return new ResourceException(Status.CONNECTOR_ERROR_NETWORK_CONNECTION_FAILED, e.getMessage(), e);
        }
        int code = response.getStatusLine().getStatusCode();
        // The HTTP code is used as it is, for example 404 with reason Not Found, and the
        // PerformException stays as the cause.
        ResourceException re = new ResourceException(new Status(code, response.getStatusLine().getReasonPhrase()), e);
        // Reading the body consumes the response entity; a missing, unreadable or blank body
        // leaves the extra info null.
        String body = readFromInputStream(response);
        re.setExtraErrorInfo(parseExtraErrorInfo(body));
        return re;
    }

    static ExtraErrorInfo parseExtraErrorInfo(String body) {
        // Blank bodies give null rather than an empty info object.
        if (isEmptyString(body)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(body);
            // Every top-level key, including the five named ones, is also kept in the extension
            // map with its org.json value.
            Map<String, Object> exInfo = new HashMap<String, Object>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                exInfo.put(key, json.get(key));
            }
            // optString with a null default leaves absent fields null, so a body holding only code
            // X gives code X and a null message.
            ExtraErrorInfo info = new ExtraErrorInfo(json.optString("code", null), json.optString("message", null),
                    json.optString("request_id", null), json.optString("host_id", null),
                    json.optString("server_time", null), exInfo);
            info.setJson(body);
            return info;
        } catch (JSONException ex) {
            // A body that is not a JSON object, such as an HTML error page, becomes the message,
            // and all other fields are null.
            ExtraErrorInfo info = new ExtraErrorInfo(null, body, null, null, null, null);
            info.setJson(body);
            return info;
        }
    }

    /** JSON 对象字符串转 Map（值为 org.json 类型），不是合法 JSON 时为空 Map */
    public static Map<String, Object> turnJsonStringToMap(String json) {
        // A new mutable map is returned on every path, never null.
        Map<String, Object> map = new HashMap<String, Object>();
        if (isEmptyString(json)) {
            return map;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only top-level keys are copied; nested objects stay JSONObject or JSONArray
                // values.
                map.put(key, obj.get(key));
            }
        } catch (JSONException e) {
            // Invalid JSON is logged and gives an empty map, because the JSONObject constructor
            // fails before any key is copied.
            Logger.w(TAG, "turnJsonStringToMap " + e.getMessage());
        }
        return map;
    }

    /** JSON 对象字符串转标准 Map（Map / List / 基本类型） */
    public static Map<String, Object> turnJsonStringToMapByJson2Std(String json) {
        // Null input and a null result from Json2Std both give an empty mutable map.
        Map<String, Object> map = json == null ? null : new Json2Std(json).getResultMap();
        return map == null ? new HashMap<String, Object>() : map;
    }

    /**
     * Joins cookies into one header value: (a,1) and (b,null) become a=1; b= , and a null or empty
     * list gives null.
     */
    public static String turnCookieListToString(List<NameValuePair> cookies) {
        if (cookies == null || cookies.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : cookies) {
            // Pairs without a name are dropped; if all are dropped the result is an empty string,
            // not null.
            if (pair.getName() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("; ");
            }
            sb.append(pair.getName()).append('=').append(pair.getValue() == null ? "" : pair.getValue());
        }
        return sb.toString();
    }

    public static boolean isRfcDefinedHeadField(String key) {
        // Case-insensitive, so Content-Type and content-type both match; Locale.ENGLISH keeps
        // lower-casing independent of the device language.
        return key != null && RFC_HEADERS.contains(key.toLowerCase(Locale.ENGLISH));
    }

    /** 请求头允许原样出现的字符（Uri.encode 的 allow 参数），其余字符按百分号编码 */
    public static String getCharsInISO8859_1() {
        // Collects printable ASCII from space 0x20 through ~ 0x7e, 95 characters, leaving out % to
        // give 94. A literal % in a value is therefore still encoded.
        StringBuilder sb = new StringBuilder();
        for (char c = 0x20; c < 0x7f; c++) {
            if (c != '%') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static String appendUserAgent(String userAgent, String append) {
        // Empty parts are dropped instead of leaving a stray space: null with X/1 gives X/1, and
        // A/1 with X/1 gives A/1 X/1.
        if (TextUtils.isEmpty(userAgent)) {
            return append;
        }
        if (TextUtils.isEmpty(append)) {
            return userAgent;
        }
        return userAgent + " " + append;
    }

    /** 框架默认 User-Agent：包名/版本 (Android 版本; 机型) */
    public static String getMafUserAgent(Context context) {
        String app = "";
        String version = "";
        if (context != null) {
            app = context.getPackageName();
            try {
                // A failed version lookup is only logged and leaves the version empty, so the
                // result keeps its fixed shape.
                PackageInfo info = context.getPackageManager().getPackageInfo(app, 0);
                version = info.versionName == null ? "" : info.versionName;
            } catch (Exception e) {
                Logger.w(TAG, "getMafUserAgent " + e.getMessage());
            }
        }
        // Package p with version 2.1 on Android 9 gives p/2.1 (Android 9; followed by Build.MODEL
        // and a closing bracket. A null context leaves both p and the version empty, so the value
        // starts with a bare slash.
        return app + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    /** 系统语言，如 zh-CN */
    public static String getMafAcceptLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        // A locale without a country gives only the language, for example zh rather than zh-.
        return TextUtils.isEmpty(country) ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }

    /** 应用设置的语言，未设置时为系统语言 */
    public static String getAppMafAcceptLanguage() {
        // Empty counts as unset, so calling setAppLanguage with null or an empty string restores
        // the system language.
        return TextUtils.isEmpty(sAppLanguage) ? getMafAcceptLanguage() : sAppLanguage;
    }

    public static void setAppLanguage(String language) {
        sAppLanguage = language;
    }
}
