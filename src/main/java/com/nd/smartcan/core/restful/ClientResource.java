/*
 * Builds and sends one HTTP request to a REST resource and turns the reply into text or an object.
 * A caller creates an instance with a URI template and then sets the body with addField, along
 * with headers, cookies, ${name} bindings and options. It then calls get, post, put, patch or
 * delete; each builds the body where needed and passes a method id to handleRequestString, which
 * calls handleRequest. handleRequest fills the template from the instance and global binding maps
 * and applies the option-driven headers. It then loops through the SecurityDelegate hooks and the
 * network client until it gets a response, a non-retry error or hits the retry cap. The global
 * bindings and the default User-Agent are static and shared by every instance.
 */
package com.nd.smartcan.core.restful;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.smartcan.network.HttpExtendInfo;
import com.nd.android.smartcan.network.NetworkClientManager;
import com.nd.android.smartcan.network.NetworkClientOkImpl;
import com.nd.android.smartcan.network.NetworkRequest;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.android.smartcan.network.mime.TypedOutput;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.security.SecurityDelegate;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

/**
 * Class:ClientResource 封装的是设计态对于资源的接口方法
 * 
 */
@SuppressWarnings("deprecation")
public class ClientResource {
    private static final String TAG = "ClientResource";

    /**
     * Written into the request's retry policy by the constructor as its maximum retry count. It is
     * separate from the MAX_RETRY_TIME loop in handleRequest.
     */
    public static final int DEFAULT_MAX_NUM_RETRIES = 0;
    /**
     * Caps how often handleRequest re-sends after SecurityDelegate.handleError returns 1. With 5,
     * that loop performs the request at most 6 times.
     */
    public static final int MAX_RETRY_TIME = 5;
    /**
     * Message of the IllegalArgumentException thrown when ClientResourceUtils.genTypedOutput fails
     * with a reflection exception while the body is built.
     */
    private static final String CHANGE_TYPE_ERROR = "object 对象转型失败！";
    /**
     * Compared with resultClass.getName(), so asking for String.class returns the raw response
     * text instead of parsing it.
     */
    private static final String STRING_TYPE = "java.lang.String";
    /**
     * Substituted for a bound placeholder whose value is null, so ${key} becomes an empty segment
     * rather than the text null.
     */
    private static final String EMPTY_STRING = "";
    // 构造默认HTTP头
    private static String mDefaultUserAgent;
    /**
     * The URI template as given to the constructor; it is never changed, and every send rebuilds
     * the final URL from it plus the current bindings.
     */
    private String mResourceURI;
    /**
     * Body format handed to genTypedOutput; JSON unless setParamsType changes it.
     */
    private ParamsType mParamsType = ParamsType.JSON;
    /**
     * Field pairs from addField(key, value) and addField(Map), created lazily; handelRequest
     * treats a non-null map as a sign that a body exists.
     */
    private Map<String, String> mParamsMap;
    /**
     * Files added by addField(key, File); stays null until the first file is added.
     */
    private Map<String, File> mUploadFileMap;
    /**
     * Single object body slot; each addField(Object) call replaces the previous value.
     */
    private Object mParamsObj;
    /**
     * Single string body slot filled by addField(String). Whether an argument lands here or in
     * mParamsObj depends on its static type at the call site.
     */
    private String mParamsString;
    /**
     * Per-instance ${key} bindings. getURIBindMap applies them before the global ones, so they win
     * on a shared key.
     */
    private Map<String, Object> mBindMaps = new HashMap<String, Object>(1);
    /**
     * Cookies collected by setCookie, duplicates included; handleRequest joins them into one
     * Cookie header at each send.
     */
    private List<NameValuePair> mCookies;
    /**
     * The one request object this instance configures and reuses for every send: headers,
     * timeouts, retry policy, body, URL and method are all written into it.
     */
    private NetworkRequest mNetworkRequest;
    /**
     * Client obtained from NetworkClientManager in the constructor, chosen by the extended
     * platform info when one is given.
     */
    private NetworkClientOkImpl mNetworkClient;
    /**
     * Bindings shared by all instances and threads. A ConcurrentHashMap rejects null keys and
     * values, which is why bindGlobalArgument filters them.
     */
    private static ConcurrentHashMap<String, Object> sBindMaps = new ConcurrentHashMap<String, Object>(1);
    /**
     * Default for whether handleRequest(int) runs SecurityDelegate.handleBeforeSend on each
     * attempt.
     */
    private boolean mIsUseBeforeSend = true;
    /**
     * Either 1 or 0; getTraceInfo writes it into the X-B3-Sampled header.
     */
    private int mSampled = 1;
    /**
     * Generated on first use by getTraceId and then reused, so the span id derived from it stays
     * consistent.
     */
    private String mTraceId;
    private String mSpanId;
    
    /**
     * Connection timeout in milliseconds (10 s) that the constructor applies.
     */
    private static final int CONNECTION_TIMEOUT = 10 * 1000;
    /**
     * Read timeout in milliseconds (60 s) that the constructor applies.
     */
    private static final int READ_TIMEOUT = 60 * 1000;
    
    /**
     * 客户端是否要求对于网络请求开启反劫持
     * true 开启反劫持；false 关闭反劫持
     */
    protected boolean isOptimizeDns(){
    	//默认开启反劫持；
    	return true;
    }
    
    /**
     * Options read at each send. The keys used are _maf_no_authorization, X-B3-Sampled,
     * X-B3-TraceId, X-B3-SpanId, _maf_user_agent and _maf_header.
     */
    private Map<String, Object> mOptions;
    /**
     * Merges into the existing options rather than replacing them: a key given again overwrites
     * the old value, and a null map is ignored. Returns this for chaining.
     */
    public final ClientResource setOptions( Map<String, Object> options) {
         if (options != null){
             if (null == mOptions){
                 mOptions = new HashMap<String ,Object>();
             }
             this.mOptions.putAll(options);
         }
         return this;
    }

    /**
     * @deprecated
     */
    @Deprecated
    public ClientResource(String resourceURI, String extra) {
        // The extra argument is dropped; this behaves exactly like the single-argument
        // constructor.
        this(resourceURI);
    }

    /**
     * 构造函数
     * @param resourceURI   访问资源的URL
     * @param extPlatformInfo   扩张平台信息 Key关键字、Value字段
     * @param extplatformDetailInfo 进一步的详细信息
     * @param traceInfos 请求资源时，可添加的 trace 信息（优先级最高）
     */
    public ClientResource(String resourceURI, String extPlatformInfo,
            String extplatformDetailInfo,List<Header> traceInfos) {
        // 构造NetworkClient
        if (extPlatformInfo != null && extPlatformInfo.trim().length() != 0) {
            // Non-blank platform info selects a client keyed by that info. Null, empty or
            // whitespace-only info falls to the else branch, which asks for the client with a null
            // argument.
            HttpExtendInfo httpExtendInfo = new HttpExtendInfo(extPlatformInfo, extplatformDetailInfo);
            mNetworkClient = NetworkClientManager.instance().getNetworkClient(httpExtendInfo);
        } else {
            mNetworkClient = NetworkClientManager.instance().getNetworkClient(null);
        }

        this.mResourceURI = resourceURI;
        // The request starts with the raw template; handleRequest replaces its URL with the bound
        // one on each send. The timeout and retry calls below must come after this line, because
        // they write into mNetworkRequest.
        this.mNetworkRequest = NetworkRequest.url(this.mResourceURI);
        this.setConnectionTimeout(CONNECTION_TIMEOUT);
        this.setReadTimeout(READ_TIMEOUT);
        this.setRetryAttempts(DEFAULT_MAX_NUM_RETRIES);

        // 修改Http请求的默认语言
        addHeader("Accept-Language", ClientResourceUtils.getAppMafAcceptLanguage());
        // The language and JSON Accept headers are fixed at construction, so a later
        // setAppLanguage call only affects instances created after it.
        addHeader("Accept", "application/json");
        Logger.w(TAG, "Accept-Language: "
         + ClientResourceUtils.getAppMafAcceptLanguage());
        // The static default is read here, so setDefaultUserAgent after construction does not
        // change this instance's header. handleUserHeader reads the static value again at send
        // time.
        if (!TextUtils.isEmpty(mDefaultUserAgent)){
            this.addHeader("User-Agent", mDefaultUserAgent);
        }
        
        // Caller-supplied trace headers are added as given. Otherwise getTraceInfo creates a trace
        // id and a span id from it, and takes X-B3-Sampled from mSampled, which is still 1 at this
        // point.
        if (traceInfos != null && !traceInfos.isEmpty()) {
            Logger.i(TAG, "构造 ClientResource 时 trace 相关信息由外部传入");
            addHeader(traceInfos);
        } else {
            Logger.i(TAG, "构造 ClientResource 时 trace 相关信息由 ClientResource 自己设置");
            addHeader(getTraceInfo());
        }
    }

    /**
     * 取得是否在请求时使用快速验证URL的特性。默认true，每个请求都会检测是否是合法的URL。如果非法，则拒绝请求。
     * 
     * @return 默认true，即每个请求都会检测url是否合法。
     */
    public boolean isUseBeforeSend() {
        return mIsUseBeforeSend;
    }

    /**
     * 设置是否在请求时使用快速验证URL的特性，默认true，每个请求都会检测是否是合法的URL。如果非法，则拒绝请求。
     * 
     * @note 一般情况下不需要开发者调用。如果对访问速度要求严格，才需要调用本接口禁用请求检测。
     * @param mIsUseBeforeSend
     *            是否每个请求都使用快速验证URL的特性。
     */
    public void setUseBeforeSend(boolean mIsUseBeforeSend) {
        this.mIsUseBeforeSend = mIsUseBeforeSend;
    }

    /**
     * 构造函数
     * 
     * @param resourceURI
     *            访问资源的URI
     */
    public ClientResource(String resourceURI) {
        // Passes null platform info, which selects the client chosen by a null argument.
        this(resourceURI, null, null);
    }

    /**
     * 构造函数
     * 
     * @param resourceURI   访问资源的URL
     * @param extPlatformInfo   扩张平台信息 Key关键字、Value字段
     * @param extplatformDetailInfo 进一步的详细信息
     */
    public ClientResource(String resourceURI, String extPlatformInfo, String extplatformDetailInfo) {
        // A null trace list makes the main constructor generate its own trace headers.
        this(resourceURI, extPlatformInfo, extplatformDetailInfo, null);
    }

    /**
     * 切换参数类型,参数类型默认为ParamsType.JSON
     * 
     * @param paramsType
     *            参数类型
     */
    public final ClientResource setParamsType(ParamsType paramsType) {
        // Only affects bodies built after this call; the value is stored as given, null included,
        // and passed to genTypedOutput.
        mParamsType = paramsType;
        return this;
    }

    /**
     * 发送数据
     * 
     * @param key
     *            参数名
     * @param value
     *            参数值
     */
    public final ClientResource addField(String key, String value) {
        // The map is created even when the pair below is rejected. After a call with a null key or
        // value, mParamsMap is non-null but may be empty, and handelRequest will still build a
        // body.
        if (mParamsMap == null) {
            mParamsMap = new HashMap<String, String>();
        }
        // A pair with a null key or value is dropped silently; a repeated key overwrites the
        // earlier value.
        if (key != null && value != null) {
            mParamsMap.put(key, value);
        }

        return this;
    }

    /**
     * 添加文件
     * 
     * @param key
     *            参数名
     * @param value
     *            File文件
     */
    public final ClientResource addField(String key, File value) {
        if (mUploadFileMap == null) {
            mUploadFileMap = new HashMap<String, File>();
        }
        // No null check here: a null key or File is stored as is and reaches genTypedOutput. A
        // repeated key replaces the earlier file.
        mUploadFileMap.put(key, value);

        return this;
    }

    /**
     * 添加多个Key-Value值
     * 
     * @param paramsMap
     *            Key-Value值对
     */
    public final ClientResource addField(Map<String, String> paramsMap) {
        if (mParamsMap == null) {
            mParamsMap = new HashMap<String, String>();
        }
        // paramsMap must not be null, because HashMap.putAll dereferences it; entries with
        // existing keys overwrite the old values.
        mParamsMap.putAll(paramsMap);
        return this;
    }

    /**
     * 发送对象数据,对象转化为Json发送
     * 
     * @param value
     *            对象
     */

    public final ClientResource addField(Object value) {
        // Replaces any earlier object. A String passed through a variable of static type Object
        // lands here rather than in mParamsString, because Java picks the overload at compile
        // time.
        mParamsObj = value;
        return this;
    }

    /**
     * 发送字符串数据,字符串为Json
     * 
     * @param value
     *            字符串
     */
    public final ClientResource addField(String value) {
        // Replaces any earlier string body; passing null empties the slot.
        mParamsString = value;
        return this;
    }

    /**
     * 设置重试次数（默认0，次数越多，请求耗时越长）
     * 
     * @param attempts
     *            重试次数，数值不能为负数
     */
    public final void setRetryAttempts(int attempts) {
        // No range check here; the value goes straight to the request's retry policy.
        mNetworkRequest.getRetryPolicy().setMaxNumRetries(attempts);
    }

    /**
     * 设置重试间隔（单位ms,时间越长，请求耗时越长）
     * 
     * @param wait_time
     *            重试间隔，数值不能为负数
     */
    public final void setRetryDelay(int wait_time) {
        // Passed unchecked to the retry policy as its wait time.
        mNetworkRequest.getRetryPolicy().setRetryWaitTime(wait_time);
    }

    /**
     * 设置请求连接超时时间
     * 
     * @param millisecond
     *            超时时间，不大于0时忽略
     */
    public final void setConnectionTimeout(int millisecond) {
        // Zero or a negative value leaves the previous timeout in place, which is the
        // constructor's 10000 ms unless changed since.
        if (millisecond > 0) {
            mNetworkRequest.timeoutMs(millisecond);
        }
    }

    /**
     * 设置读时超时时间
     * 
     * @param millisecond
     *            读时超时时间，不大于0时忽略
     */

    public final void setReadTimeout(int millisecond) {
        // Same rule as the connection timeout: the previous read timeout, 60000 ms from the
        // constructor, stays on a non-positive value.
        if (millisecond > 0) {
            mNetworkRequest.readTimeoutMs(millisecond);
        }
    }

    /**
     * 设置用户自定义请求头，key-value值都不能为空
     * 
     * @param key
     *            请求头关键字
     * @param value
     *            请求头值
     * @deprecated 请使用 addHeader 接口
     */
    @Deprecated
    public final void setCustomRequestHead(String key, String value) {
        addHeader(key, value);
    }

    /**
     * 添加自定义请求头列表
     * 
     * @param listcustomRequestHead
     *            自定义请求头列表
     * @deprecated
     */
    @Deprecated
    public final void setCustomRequestHead(List<NameValuePair> listcustomRequestHead) {
        List<Header> list = new ArrayList<Header>();
        // Each pair becomes a BasicHeader, and the list goes through addHeader(List) with no
        // empty-value filtering. A null list throws in the for-each loop.
        for (NameValuePair nameValuePair : listcustomRequestHead) {
            list.add(new BasicHeader(nameValuePair.getName(), nameValuePair.getValue()));
        }

        addHeader(list);
    }

    /**
     * 添加自定义请求头列表
     * 
     * @param list
     *            自定义请求头列表
     * @deprecated
     */
    @Deprecated
    public final void setCustomRequestHeads(List<Header> list) {
        addHeader(list);
    }

    /**
     * 添加自定义请求头，key-value值为空时忽略
     * @param key
     * @param value
     */
    public final void addHeader(String key, String value) {
        // A header with an empty key or value is skipped without notice. A header of the same name
        // set earlier is replaced, so a retry carries the newest value (e.g. a refreshed
        // Authorization).
        if (!ClientResourceUtils.isEmptyString(key) && !ClientResourceUtils.isEmptyString(value)) {
            mNetworkRequest.addHeader(key, value);
        }
    }

    /**
     * 添加自定义请求头列表
     * @param listHeader
     */
    public final void addHeader(List<Header> listHeader) {
        // Passes the list straight to the request, without the empty-key and empty-value filtering
        // of addHeader(key, value).
        mNetworkRequest.addHeaders(listHeader);
    }

    /**
     * 返回请求头列表
     */
    public final List<Header> getHeader(){
        // Returns what the request currently holds; handleUserHeader uses this list to find names
        // that are already set.
        return mNetworkRequest.getHeaders();
    }

    /**
     * 发送Cookie数据
     * 
     * @param name
     *            Cookie名称
     * @param value
     *            Cookie值
     */
    public final void setCookie(String name, String value) {
        // An empty name or value means no cookie is stored.
        if (ClientResourceUtils.isEmptyString(name) || ClientResourceUtils.isEmptyString(value)) {
            return;
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>(1);
        list.add(new NameValuePair(name, value));
        setCookie(list);
    }

    /**
     * 设置Cookie
     * 
     * @param list
     *            Cookie
     */
    public final void setCookie(List<NameValuePair> list) {
        // A null or empty list is ignored and does not create mCookies.
        if (list == null || list.isEmpty()) {
            return;
        }

        if (mCookies == null) {
            mCookies = new ArrayList<NameValuePair>();
        }

        // Appends to the list, so adding the same cookie twice keeps both entries.
        mCookies.addAll(list);
    }

    /**
     * 绑定资源URI的参数，使用${var}定义的变量可以使用此方法进行绑定,注意：key值，不带${}
     * 
     * @param key
     *            参数名
     * @param value
     *            参数值
     */
    public final void bindArgument(String key, Object value) {
        // An empty key is ignored. A null value is allowed and becomes an empty string in the URI.
        if (!ClientResourceUtils.isEmptyString(key)) {
            this.mBindMaps.put(key, value);
        }
    }

    /**
     * 绑定资源URI的参数，使用${var}定义的变量可以使用此方法进行绑定,key值，不带${}
     * 
     * @param map
     *            Key -Value 值键对
     */
    public final void bindArgument(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }

        // Entries overwrite existing keys, including entries with null values.
        this.mBindMaps.putAll(map);
    }

    /**
     * 绑定静态变量，使用${var}定义的变量可以使用此方法进行绑定,注意：key值，不带${}
     * 
     * @param key
     *            参数名
     * @param value
     *            参数值
     */
    public static void bindGlobalArgument(String key, Object value) {
        // The null value is rejected here because ConcurrentHashMap.put would throw on it.
        if (ClientResourceUtils.isEmptyString(key) || value == null) {
            return;
        }

        sBindMaps.put(key, value);
    }

    /**
     * 绑定静态变量，使用${var}定义的变量可以使用此方法进行绑定,key值，不带${}
     * 
     * @param map
     *            绑定参数列表
     */
    public static void bindGlobalArgument(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // Every key and value in the map must be non-null, because ConcurrentHashMap.putAll
        // rejects nulls and no per-entry filtering happens here.
        sBindMaps.putAll(map);
    }

   
    /**
     * 删除绑定的变量
     */
    public final void delBindArgument(String key) {
        // Removes only this instance's binding; a global binding with the same key then fills the
        // placeholder.
        if (!ClientResourceUtils.isEmptyString(key)) {
            this.mBindMaps.remove(key);
        }
    }

    /**
     * 删除绑定的变量
     *  
     */
    public final void delBindArgument(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // Only the keys of the given map are used; its values are ignored.
        Iterator<String> it =  map.keySet().iterator();
        String key ;
        while (it.hasNext()) {
            key = it.next();
            this.mBindMaps.remove(key);
        }
    }

    
    /**
     * 删除绑定的静态变量
     * 
     */
    public static void delbindGlobalArgument(String key) {
        // Affects every instance, including ones already built, because sBindMaps is read again at
        // each send.
        if (!ClientResourceUtils.isEmptyString(key)) {
            sBindMaps.remove(key);
        }
    }

    /**
     * 删除绑定的静态变量
     */
    public static void delbindGlobalArgument(Map<String, Object> map) {
        if (map == null || map.isEmpty()) {
            return;
        }
        // Removal by key only, from the map shared by all instances.
        Iterator<String> it =  map.keySet().iterator();
        String key ;
        while (it.hasNext()) {
            key = it.next();
            sBindMaps.remove(key);
        }
    }
    
    
    /**
     * 对资源参数进行赋值后，去掉未绑定的参数，返回最终的URI
     * 
     * @return 资源的URI
     */
    public final String getURI() {
        // All bound values are substituted first; the regex then deletes whatever ${...} text
        // remains. Example: template /u/${uid}/f/${fid} with uid bound to 42 and fid unbound gives
        // /u/42/f/${fid}, then /u/42/f/.
        String url = this.getURIBindMap();
        url = url.replaceAll("\\$\\{.*\\}", "");
        return url;
    }

    /**
     * 对资源参数进行赋值后，返回最终的URI
     * 
     * @return 资源的URI
     */
    public final String getURIBindMap() {
        // 赋值
        String url = this.mResourceURI;
        // Instance bindings go first. A replaced placeholder no longer matches, so a global
        // binding for the same key is not used. Example: instance uid=1, global uid=2 and template
        // /u/${uid} give /u/1.
        if (mBindMaps.size() > 0) {
            Iterator<String> it = this.mBindMaps.keySet().iterator();
            while (it.hasNext()) {
                String key = it.next();
                // String.replace swaps every occurrence of the literal ${key}, not only the first
                // one.
                url = url.replace("${" + key + "}", getMapValues(mBindMaps, key));
            }
        }

        // The iterator over the ConcurrentHashMap is weakly consistent, so a binding changed by
        // another thread during this loop may or may not be seen.
        if (sBindMaps.size() > 0) {
            Iterator<String> it2 = sBindMaps.keySet().iterator();
            while (it2.hasNext()) {
                String key = it2.next();
                url = url.replace("${" + key + "}", getMapValues(sBindMaps, key));
            }
        }
        return url;
    }
    
    private String getMapValues(Map<String, Object> map,String key){
        // Looks the key up twice: null maps to EMPTY_STRING, and any other value maps to its
        // toString().
        return  map.get(key) == null ? EMPTY_STRING : map.get(key).toString();
    }
    
    /**
     * 发送Get请求获取数据
     * 
     * @return 消息
     */
    public final String get() throws ResourceException {
        // Method id 0 is GET, per the handleRequest documentation; no body is built here.
        return handleRequestString(0);
    }

    /**
     * 发送Get请求获取数据
     * 
     * @return 对象消息
     */
    public final <T> T get(IJsonConverter jsonConverter) throws ResourceException {
        String result = handleRequestString(0);
        // An empty response yields null without calling the converter.
        if (ClientResourceUtils.isEmptyString(result)){
            return null;
        }
        return ClientResourceUtils.stringToObj(result, jsonConverter);
    }

    /**
     * 发送Get请求获取数据
     * 
     * @return 对象消息
     */
    public final <T> T get(Class<T> resultClass) throws ResourceException {
        String result = handleRequestString(0);
        // Empty text gives null, String.class gets the text unparsed, and any other class goes
        // through ClientResourceUtils.stringToObj.
        if (ClientResourceUtils.isEmptyString(result)) {
            return null;
        } else if (resultClass.getName().equals(STRING_TYPE)) {
            return (T) result;
        } else {
            return ClientResourceUtils.stringToObj(result, resultClass);
        }
    }

    /**
     * 更新数据，以PUT的请求类型发送Obj数据，无数据返回
     * 
     * @param obj
     *            待传递的数据
     * @return Json字符串
     * @deprecated 开发请使用 addField(Object value)添加发送数据对象，其后调用无参的 put 方法。
     */
    @Deprecated
    public final String put(Object obj) throws ResourceException {
        // The object stays in mParamsObj after this call, so a later put, post or patch on this
        // instance sends it again.
        addField(obj);
        return put();
    }

    /**
     * 更新数据，以PUT的请求类型发送Obj数据，并获取输出
     * 
     * @param obj
     *            待传递的数据
     * @param jsonConverter
     *            数据解析器
     * @return 对象消息
     * @deprecated 开发请使用 addField(Object value)添加发送数据对象，其后调用无参的 put 方法。
     */
    @Deprecated
    public final <T> T put(Object obj, IJsonConverter jsonConverter) throws ResourceException {
        addField(obj);
        return put(jsonConverter);
    }

    /**
     * 更新数据，以PUT的请求类型发送Obj数据，并获取输出
     * 
     * @param obj
     *            数据
     * @param resultClass
     *            返回数据的类型
     * @return 返回数据
     * @deprecated 开发请使用 addField(Object value)添加发送数据对象，其后调用无参的 <T> T put(Class<T> resultClass) 方法。
     */
    @Deprecated
    public final <T> T put(Object obj, Class<T> resultClass) throws ResourceException {
        addField(obj);
        return put(resultClass);
    }

    /**
     * 更新数据，以PUT的请求类型发送String数据，无数据返回
     * 
     * @param text
     *            待传递的数据
     * @return Json字符串
     * @deprecated 开发请使用 addField(String value)添加发送字符串，其后调用无参的put方法。
     */
    @Deprecated
    public final String put(String text) throws ResourceException {
        // The text stays in mParamsString after this call and is sent again by any later put, post
        // or patch on this instance.
        addField(text);
        return put();
    }

    /**
     * 更新数据，以PUT的请求类型发送String数据，并获取输出
     * 
     * @param text
     *            数据
     * @param jsonConverter
     *            数据解析器
     * @return 对象消息
     * @deprecated 开发请使用 addField(String value)添加发送字符串，其后调用无参的 <T> T put(IJsonConverter
     *             jsonConverter) 方法。
     */
    @Deprecated
    public final <T> T put(String text, IJsonConverter jsonConverter) throws ResourceException {
        addField(text);
        return put(jsonConverter);
    }

    /**
     * 更新数据，以PUT的请求类型发送String数据，并获取输出
     * 
     * @param text
     *            数据
     * @param resultClass
     *            返回数据类型
     * @return 返回对象消息
     * @deprecated 开发请使用 addField(String value)添加发送字符串，其后调用无参的 <T> T put(Class<T> resultClass)
     *             方法。
     */
    @Deprecated
    public final <T> T put(String text, Class<T> resultClass) throws ResourceException {
        addField(text);
        return put(resultClass);
    }

    /**
     * 发送数据,以PUT的请求类型,数据由addField()方法设置，无数据返回
     * 
     * @return Json字符串
     */
    public final String put() throws ResourceException {
        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            // All five body sources are handed over together. A reflection failure is logged and
            // then turned into one IllegalArgumentException, and the request is never sent.
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "String put() NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, "String put() IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "String put() InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }
        // The body must be attached before handleRequestString, because handleRequest performs the
        // request with whatever mNetworkRequest holds at that point.
        mNetworkRequest.output(typedOutput);
        // Method id 2 is PUT.
        return handleRequestString(2);
    }

    /**
     * 更新数据，以PUT的请求类型发送数据，数据由addField()方法设置
     * 
     * @param jsonConverter
     *            数据解析器
     * @return 对象消息
     */
    public final <T> T put(IJsonConverter jsonConverter) throws ResourceException {
        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "put NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, "put IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "put InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }
        mNetworkRequest.output(typedOutput);

        String str = handleRequestString(2);
        // An empty reply gives null without calling the converter.
        return ClientResourceUtils.isEmptyString(str) ? null : ClientResourceUtils.stringToObj(str, jsonConverter);
    }

    /**
     * 更新数据，以PUT的请求类型发送数据，数据addField()方法设置
     * 
     * @param resultClass
     *            返回数据类型
     * @return 返回数据
     */
    public final <T> T put(Class<T> resultClass) throws ResourceException {
        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "<T> T put(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, "<T> T put(Class<T> resultClass) IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "<T> T put(Class<T> resultClass) InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }
        mNetworkRequest.output(typedOutput);

        String result = handleRequestString(2);
        // Same result rules as get(Class): empty gives null, String.class gives the raw text, and
        // anything else is parsed.
        if (ClientResourceUtils.isEmptyString(result)) {
            return null;
        } else if (resultClass.getName().equals(STRING_TYPE)) {
            return (T) result;
        } else {
            return ClientResourceUtils.stringToObj(result, resultClass);
        }
    }

    /**
     * 更新数据，以POST的请求类型发送Obj数据，无数据返回
     * 
     * @param obj
     *            待传递的数据
     * @return 返回数据
     * @deprecated 请使用无参的 post() 方法替代。开发请使用 addField(Object obj)添加对象
     */
    @Deprecated
    public final String post(Object obj) throws ResourceException {
        addField(obj);
        return post();
    }

    /**
     * 添加Obj并更新数据，以POST的请求类型发送Obj数据，并获取输出
     * 
     * @param obj
     *            待传递的数据
     * @param jsonConverter
     *            数据解析器
     * @return 返回数据
     * @deprecated 开发请使用 addField(Object obj)添加对象，其后调用无参的<T> T post(IJsonConverter
     *             jsonConverter) 方法。
     */
    @Deprecated
    public final <T> T post(Object obj, IJsonConverter jsonConverter) throws ResourceException {
        addField(obj);
        return post(jsonConverter);
    }

    /**
     * 添加Obj并更新数据，以POST的请求类型发送Obj数据，并获取输出
     * 
     * @param obj
     *            待传递的数据
     * @param resultClass
     *            返回数据的类型
     * @return 返回数据
     * @deprecated 开发请使用 addField(Object obj)添加对象，其后调用无参的 <T> T post(Class<T> resultClass)
     *             方法。
     */
    @Deprecated
    public final <T> T post(Object obj, Class<T> resultClass) throws ResourceException {
        addField(obj);
        return post(resultClass);
    }

    /**
     * 更新数据，以POST的请求类型发送String数据，无数据返回
     * 
     * @param text
     *            待传递的数据
     * @return 返回数据
     * @deprecated 开发请使用 addField(String obj)添加字符串，其后调用无参的post()方法。
     */
    @Deprecated
    public final String post(String text) throws ResourceException {
        addField(text);
        return post();
    }

    /**
     * 添加字符串并更新数据，以POST的请求类型发送String数据，并获取输出
     * 
     * @param text
     *            待传递的数据
     * @param jsonConverter
     *            数据解析器
     * @return 返回数据
     * @deprecated 开发请使用 addField(String value)添加字符串，其后调用无参的 <T> T post(IJsonConverter
     *             jsonConverter) 方法。
     */
    @Deprecated
    public final <T> T post(String text, IJsonConverter jsonConverter) throws ResourceException {
        addField(text);
        return post(jsonConverter);
    }

    /**
     * 添加字符串并更新数据，以POST的请求类型发送String数据，并获取输出
     * 
     * @param text
     *            数据
     * @param resultClass
     *            返回数据的类型
     * @return 返回数据
     * @deprecated 开发请使用 addField(String value)添加字符串，其后调用无参的 <T> T post(Class<T> resultClass)
     *             方法。
     */
    @Deprecated
    public final <T> T post(String text, Class<T> resultClass) throws ResourceException {
        addField(text);
        return post(resultClass);
    }

    /**
     * 更新数据,以POST的请求类型,数据由addField()方法设置，无数据返回
     */
    public final String post() throws ResourceException {
        boolean hasException = false;
        TypedOutput typedOutput = null;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, " String post() NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, " String post() IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, " String post() InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        // The same body steps as put; only the method id, 1 for POST, differs.
        mNetworkRequest.output(typedOutput);

        return handleRequestString(1);
    }

    /**
     * 更新数据，以POST的请求类型发送数据,数据由addField()方法设置，并获取输出
     * 
     * @param jsonConverter
     *            数据解析器
     * @return 对象消息
     */
    public final <T> T post(IJsonConverter jsonConverter) throws ResourceException {
        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.e(TAG, "  <T> T post(IJsonConverter jsonConverter) IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "  <T> T post(IJsonConverter jsonConverter) InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.output(typedOutput);

        String result = handleRequestString(1);
        return ClientResourceUtils.isEmptyString(result) ? null : ClientResourceUtils.stringToObj(result,
                jsonConverter);
    }

    /**
     * 更新数据，以POST的请求类型发送数据,数据由addField()方法设置，并获取输出
     * 
     * @param resultClass
     *            返回数据的类型
     * @return 返回数据
     * 
     */
    public final <T> T post(Class<T> resultClass) throws ResourceException {
        boolean hasException = false;
        TypedOutput typedOutput = null;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "  <T> T post(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, "  <T> T post(Class<T> resultClass) IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "  <T> T post(Class<T> resultClass) InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }

        mNetworkRequest.output(typedOutput);

        String result = handleRequestString(1);
        if (ClientResourceUtils.isEmptyString(result)) {
            return null;
        } else if (resultClass.getName().equals(STRING_TYPE)) {
            return (T) result;
        } else {
            return ClientResourceUtils.stringToObj(result, resultClass);
        }
    }

    /**
     * 更新数据，以patch的请求类型发送Obj数据，无数据返回
     * 
     * @param obj
     *            待传递的数据
     * @return 返回数据
     * @deprecated 开发请使用 addField(Object value)添加发送数据对象，其后调用无参的 PATCH 方法。
     */
    @Deprecated
    public final String patch(Object obj) throws ResourceException {
        addField(obj);
        return patch();
    }

    /**
     * 添加Obj并更新数据，以patch的请求类型发送Obj数据，并获取输出
     * 
     * @param obj
     *            待传递的数据
     * @param jsonConverter
     *            数据解析器
     * @return 返回数据
     * @deprecated 开发请使用 addField(Object value)添加发送数据对象，其后调用无参的 PATCH 方法。
     */
    @Deprecated
    public final <T> T patch(Object obj, IJsonConverter jsonConverter) throws ResourceException {
        addField(obj);
        return patch(jsonConverter);
    }

    /**
     * 添加Obj并更新数据，以patch的请求类型发送Obj数据，并获取输出
     * 
     * @param obj
     *            待传递的数据
     * @param resultClass
     *            返回数据的类型
     * @return 返回数据
     * @deprecated 开发请使用 addField(Object value)添加发送数据对象，其后调用无参的 PATCH 方法。
     */
    @Deprecated
    public final <T> T patch(Object obj, Class<T> resultClass) throws ResourceException {
        addField(obj);
        return patch(resultClass);
    }

    /**
     * 更新数据，以patch的请求类型发送String数据，无数据返回
     * 
     * @param text
     *            待传递的数据
     * @return 返回数据
     * @deprecated 开发请使用 addField(String value)添加字符串，其后调用无参的 PATCH 方法。
     */
    @Deprecated
    public final String patch(String text) throws ResourceException {
        addField(text);
        return patch();
    }

    /**
     * 添加字符串并更新数据，以patch的请求类型发送String数据，并获取输出
     * 
     * @param text
     *            待传递的数据
     * @param jsonConverter
     *            数据解析器
     * @return 返回数据
     * @deprecated 开发请使用 addField(String value)添加字符串，其后调用无参的 PATCH 方法。
     */
    @Deprecated
    public final <T> T patch(String text, IJsonConverter jsonConverter) throws ResourceException {
        addField(text);
        return patch(jsonConverter);
    }

    /**
     * 添加字符串并更新数据，以patch的请求类型发送String数据，并获取输出
     * 
     * @param text
     *            数据
     * @param resultClass
     *            返回数据的类型
     * @return 返回数据
     * @deprecated 开发请使用 addField(String value)添加字符串，其后调用无参的 PATCH 方法。
     */
    @Deprecated
    public final <T> T patch(String text, Class<T> resultClass) throws ResourceException {
        addField(text);
        return patch(resultClass);
    }

    /**
     * 更新数据,以patch的请求类型,数据由addField()方法设置，无数据返回
     * 
     * @return 返回数据
     */
    public final String patch() throws ResourceException {
        boolean hasException = false;
        TypedOutput typedOutput = null;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "String patch() NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, "String patch() IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "String patch() InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }
        mNetworkRequest.output(typedOutput);

        // Method id 7 is PATCH.
        return handleRequestString(7);
    }

    /**
     * 更新数据，以patch的请求类型发送数据，数据由addField()方法设置
     * 
     * @param jsonConverter
     *            数据解析器
     * @return 对象消息
     */
    public final <T> T patch(IJsonConverter jsonConverter) throws ResourceException {
        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "<T> T patch(IJsonConverter jsonConverter) InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }
        mNetworkRequest.output(typedOutput);

        String result = handleRequestString(7);
        return ClientResourceUtils.isEmptyString(result) ? null : ClientResourceUtils.stringToObj(result,
                jsonConverter);
    }

    /**
     * 更新数据，以patch的请求类型发送数据，数据addField()方法设置
     * 
     * @param resultClass
     *            返回数据类型
     * @return 返回数据
     */
    public final <T> T patch(Class<T> resultClass) throws ResourceException {
        TypedOutput typedOutput = null;
        boolean hasException = false;
        try {
            typedOutput = ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                    mParamsMap, mUploadFileMap);
        } catch (NoSuchMethodException e) {
            hasException = true;
            Logger.w(TAG, "<T> T patch(Class<T> resultClass) NoSuchMethodException" + e.getMessage());
        } catch (IllegalAccessException e) {
            hasException = true;
            Logger.w(TAG, "<T> T patch(Class<T> resultClass) IllegalAccessException" + e.getMessage());
        } catch (InvocationTargetException e) {
            hasException = true;
            Logger.w(TAG, "<T> T patch(Class<T> resultClass) InvocationTargetException" + e.getMessage());
        }
        if (hasException) {
            throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
        }
        mNetworkRequest.output(typedOutput);

        String result = handleRequestString(7);
        if (ClientResourceUtils.isEmptyString(result)) {
            return null;
        } else if (resultClass.getName().equals(STRING_TYPE)) {
            return (T) result;
        } else {
            return ClientResourceUtils.stringToObj(result, resultClass);
        }
    }

    /**
     * 删除数据
     * 
     * @return 返回数据
     */
    public final String delete() throws ResourceException {
        // Method id 3 is DELETE; no body is built.
        return handleRequestString(3);
    }

    /**
     * 删除数据
     * 
     * @return 对象消息
     */
    public final <T> T delete(IJsonConverter jsonConverter) throws ResourceException {
        String result = handleRequestString(3);
        // An empty reply gives null without calling the converter.
        return ClientResourceUtils.isEmptyString(result) ? null : ClientResourceUtils.stringToObj(result,
                jsonConverter);
    }

    /**
     * 删除数据
     * 
     * @return 对象消息
     */
    public final <T> T delete(Class<T> resultClass) throws ResourceException {
        String result = handleRequestString(3);
        // Same result rules as get(Class): empty gives null, String.class gives the raw text, and
        // anything else is parsed.
        if (ClientResourceUtils.isEmptyString(result)) {
            return null;
        } else if (resultClass.getName().equals(STRING_TYPE)) {
            return (T) result;
        } else {
            return ClientResourceUtils.stringToObj(result, resultClass);
        }
    }

    /**
     * 处理请求，返回网络响应
     * 
     * @param method
     *            请求方法ID（0:GET 1:POST 2:PUT 3:DELETE 7:PATCH）
     * @return {@link HttpResponse}，可以使用 ClientResourceUtils.readFromInputStream()
     *         进一步获取网络返回的数据。
     * @exception ResourceException
     *                资源不可用
     */
    protected final HttpResponse handleRequest(int method) throws ResourceException {
        // Uses the instance flag set by setUseBeforeSend.
        return handleRequest(method, mIsUseBeforeSend);
    }

    /**
     * 处理请求，返回网络响应（供数据层的 HttpWrapper 调用）
     */
    public final HttpResponse handelRequest(int method) throws ResourceException {
        // The fields set by addField() go out as the body, as in post(), put() and patch().
        if (mParamsString != null || mParamsObj != null || mParamsMap != null || mUploadFileMap != null) {
            // Unlike post, put and patch, any Exception from genTypedOutput becomes an
            // IllegalArgumentException here, with no log. When no body field is set, nothing is
            // attached.
            try {
                mNetworkRequest.output(ClientResourceUtils.genTypedOutput(mParamsType, mParamsString, mParamsObj,
                        mParamsMap, mUploadFileMap));
            } catch (Exception e) {
                throw new IllegalArgumentException(CHANGE_TYPE_ERROR);
            }
        }
        // The one-argument form decides the before-send check from mIsUseBeforeSend.
        return handleRequest(method);
    }

    /**
     * 处理请求，返回网络响应
     * 
     * @param method
     *            请求方法ID（0:GET 1:POST 2:PUT 3:DELETE 7:PATCH）
     * @param systemBeforeSend
     *            是否在发送前执行 handleBeforeSend 检测
     * @return {@link HttpResponse}，可以使用 ClientResourceUtils.readFromInputStream()
     *         进一步获取网络返回的数据。
     * @exception ResourceException
     *                资源不可用
     */
    protected final HttpResponse handleRequest(int method, boolean systemBeforeSend) throws ResourceException {
        // Counts retries granted by handleError, not attempts.
        int reTryTimes = 0;
        // Runs once per call, before the URL is built and before any attempt.
        SecurityDelegate.getInstance().doIntercept();
        String url = getURI();
        // The URL is rebuilt from the current bindings on every call, so bindings changed between
        // sends take effect.
        mNetworkRequest.resetUrl(url);
        if(mOptions != null){
        	Log.d(TAG,"[handleRequest] mOptions[_maf_no_authorization]=" + mOptions.get("_maf_no_authorization"));
        }else{
        	Log.d(TAG,"[handleRequest] mOptions is null");
        }
        boolean isCleanAuth = false;
        // Any value whose toString() equals true, ignoring case, counts, so Boolean.TRUE and the
        // string TRUE both enable it. A missing key or any other value leaves Authorization in
        // place.
        if(mOptions != null){
        	Object oNoauthorization = mOptions.get("_maf_no_authorization");
            if (oNoauthorization != null) {
            	isCleanAuth = "true".equalsIgnoreCase(oNoauthorization.toString());
            }
        }
        // Built once per call and shared by every attempt in the loop below.
        RequestDelegateImpl delegateImpl = new RequestDelegateImpl(this, method,isCleanAuth);
        
        // Trace headers from options replace the ones set in the constructor.
        handleTraceInfo(mOptions);
        // The Cookie header is set again on every send from the current cookie list.
        String cookies = ClientResourceUtils.turnCookieListToString(mCookies);
        // No Cookie header is added when the joined cookie string is empty.
        if (!ClientResourceUtils.isEmptyString(cookies)) {
            mNetworkRequest.addHeader("Cookie", cookies);
        }
        
        //处理用户本地自定义 http 报文头
        handleUserHeader(mOptions);
        // The method id is set only after all headers are in place.
        mNetworkRequest.method(method);
        
        //指定反劫持状态；
        boolean isOptimizeDns = isOptimizeDns();
        // isOptimizeDns is called on every send, so a subclass override is consulted each time.
        mNetworkRequest.optimizeDns(isOptimizeDns);
        Logger.i(TAG, "反劫持状态 url=[" + url +"] isOptimizeDns  " + isOptimizeDns + " 清除校验权限 cleanAuth " + isCleanAuth ); 
        // The removal happens after handleUserHeader and before the send loop.
        if(isCleanAuth){
        	mNetworkRequest.removeHeader("Authorization");
        }

        // Retry trace with MAX_RETRY_TIME at 5: each failure for which handleError returns 1
        // raises reTryTimes. On the sixth such failure it becomes 6, which exceeds 5, so the
        // exception is thrown. Any other handleError result throws at once.
        while (true) {
            try {
                if (systemBeforeSend) {
                    // Runs only when the caller asked for the before-send check;
                    // finalHandleBeforeSend on the next line runs on every attempt regardless.
                    SecurityDelegate.getInstance().handleBeforeSend(delegateImpl);
                }
                SecurityDelegate.getInstance().finalHandleBeforeSend(delegateImpl);
                HttpResponse httpResponse = mNetworkClient.performRequest(mNetworkRequest);
                return httpResponse;
            } catch (PerformException e) {
                // The PerformException is converted first, so handleError and the caller see the
                // same ResourceException.
                ResourceException bodyException = ClientResourceUtils.toResourceException(e);
                int result = SecurityDelegate.getInstance().handleError(delegateImpl, bodyException);
                // 1 表示需要重试
                if (result != 1 || ++reTryTimes > MAX_RETRY_TIME) {
                    throw bodyException;
                }
            }
        }
    }

    /**
     * 处理请求，取得返回的字符串
     * 
     * @param method
     *            请求方法ID（0:GET 1:POST 2:PUT 3:DELETE 7:PATCH）
     * @return 返回字符串
     * @exception ResourceException
     *                资源不可用
     */
    protected final String handleRequestString(int method) throws ResourceException {
        // Resolved here only for logging; handleRequest resolves the URI again.
        String url = getURI();
        // The elapsed time covers the request and reading the full response body.
        long beforeTimeMills = System.currentTimeMillis();
        Logger.i(TAG, "handleRequest start, uri=" + url);
        try {
            // Only a ResourceException gets the warning log below; any other exception leaves
            // without an end log.
            String result = ClientResourceUtils.readFromInputStream(handleRequest(method));
            long afterTimeMills = System.currentTimeMillis();
            Logger.i(TAG, "handleRequest end, time=" + (afterTimeMills - beforeTimeMills)
                    + "ms, uri=" + url);
            
            return result;
        } catch (ResourceException e) {
            long afterTimeMills = System.currentTimeMillis();
            Logger.w(TAG, "handleRequest end, time=" + (afterTimeMills - beforeTimeMills)
                    + "ms, uri=" + url);
            throw e;
        }
    }
    
    private void mLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * 获取上传文件列表
     * 
     * @see {@link #addField(String,File)}
     */
    protected final Map<String, File> getUploadFileMap() {
        // Returns the live map, or null, not a copy; changes made through it affect the next body
        // built.
        return mUploadFileMap;
    }

    /**
     * 获取绑定的全部属性列表
     * 
     * @see {@link #bindArgument(String, Object)}
     * @see {@link #bindArgument(Map)}
     */
    protected final Map<String, Object> getBindMaps() {
        // Returns the live per-instance map; changes made through it alter later URI substitution.
        return mBindMaps;
    }

    /**
     * 获取绑定的静态全部属性列表
     * 
     * @see {@link #bindGlobalArgument(String, Object)}
     * @see {@link #bindGlobalArgument(Map)}
     */
    protected static final ConcurrentHashMap<String, Object> getsBindMaps() {
        // Returns the shared static map itself, so changes made through it affect every instance.
        return sBindMaps;
    }

    /**
     * 获取初始化时的原始URL(不加参数)
     */
    protected final String getResourceURI() {
        // The template with its ${...} placeholders still in place.
        return mResourceURI;
    }

    /**
     * 获取当前发送请求数据的类型
     */
    protected final ParamsType getParamsType() {
        return mParamsType;
    }

    /**
     * 获取addField 添加的参数数据列表
     */
    protected final Map<String, String> getParamsMap() {
        return mParamsMap;
    }

    /**
     * 获取addField 添加的字符串参数
     */
    protected final String getParamsString() {
        return mParamsString;
    }

    /**
     * 获取addField 添加的对象参数
     */
    protected final Object getParamsObj() {
        return mParamsObj;
    }

    /**
     * 获取添加的Cookie列表
     */
    protected final List<NameValuePair> getCookies() {
        // Returns the live list, which stays null until setCookie adds something.
        return mCookies;
    }

    /**
     * 设置默认 UserAgent ，在构造RestFul资源时设置，将会在构造函数内为请求的Http头赋值
     * @param userAgent 用户代理http头值
     */
    public static void setDefaultUserAgent(String userAgent) {
        // Static. It sets the User-Agent header of instances built afterwards, and the base value
        // that handleUserHeader uses at every send.
        ClientResource.mDefaultUserAgent = userAgent;
    }
    
    public static void setAppLanguage(String lan){
    	// Delegates to ClientResourceUtils. Constructors read the language, so existing instances
    	// keep their Accept-Language header.
    	ClientResourceUtils.setAppLanguage(lan);
    }

    /**
     * 是否该请求被采样 1:被采样 0:不会被采样, 1/0
     */
    public final void setSampled(boolean b) {
        // The constructor has already built X-B3-Sampled from the value at that time; a change
        // here only reaches headers built by later getTraceInfo calls.
        this.mSampled = (b ? 1 : 0);
    }

    /**
     * 取得该请求是否被采样 1:被采样 0:不会被采样, 1/0
     */
    public final boolean getSampled() {
        return (this.mSampled == 1);
    }

    /**
     * 获取TraceId，若当前未设置将用去掉"-"的随机UUID生成一个
     */
    public final String getTraceId() {
        if (mTraceId == null) {
            // A random UUID string has 36 characters; removing its four hyphens leaves 32
            // hexadecimal characters, and the result is cached.
            mTraceId = UUID.randomUUID().toString();
            mTraceId = mTraceId.replace("-", "");
        }
        return mTraceId;
    }

    /**
     * 获取SpanId，取TraceId的前16位
     */
    public final String getSpanId() {
        // Takes the first 16 of the 32 characters. For example, trace id
        // 0123456789abcdef0123456789abcdef gives span 0123456789abcdef.
        return getTraceId().substring(0, 16);
    }

    /**
     * 构造trace相关信息，信息不会包含外部传入的trace信息
     */
    protected final List<Header> getTraceInfo() {

        // Builds a fresh list on each call. The trace id is the cached one, so repeated calls
        // carry the same trace and span ids.
        List<Header> listHeaders = new ArrayList<Header>();
        listHeaders.add(new BasicHeader("X-B3-Sampled", String.valueOf(mSampled)));
        listHeaders.add(new BasicHeader("X-B3-TraceId", getTraceId()));
        listHeaders.add(new BasicHeader("X-B3-SpanId", getSpanId()));

        return listHeaders;
    }

    /**
     * 在options参数中处理traceId、spanId
     * 
     * @param options
     * @return true代表头里已包含trace信息，false代表未包含trace信息
     */
    private boolean handleTraceInfo(Map<String, Object> options) {

        boolean bHasTraceInfo = false;// 初始化为false
        // The null check is on the argument while the lookups read mOptions; handleRequest passes
        // mOptions, so both refer to the same map.
        if (options != null) {// 若options不为空，再进行解析。若为空目前不走该分支

            Object objSampled = mOptions.get("X-B3-Sampled");
            if (null != objSampled) {
                // Any non-null value is stringified with String.valueOf; addHeader then drops the
                // result if it is empty.
                this.addHeader("X-B3-Sampled", String.valueOf(objSampled));
                bHasTraceInfo = true;
            }

            Object objTraceId = mOptions.get("X-B3-TraceId");
            if (null != objTraceId) {
                this.addHeader("X-B3-TraceId", String.valueOf(objTraceId));
                bHasTraceInfo = true;
            }

            Object objSpanId = mOptions.get("X-B3-SpanId");
            if (null != objSpanId) {
                this.addHeader("X-B3-SpanId", String.valueOf(objSpanId));
                bHasTraceInfo = true;
            }

        }

        Logger.i(TAG, "扩张参数中是否包含trace相关信息, hasTraceInfo = " + bHasTraceInfo);

        // True when at least one of the three trace keys was present with a non-null value.
        return bHasTraceInfo;
    }
    
    /**
     * 从options中取出"_maf_user_agent","_maf_header"，并更新 UserAgent 及 extraHeader
     * @param options
     */
    public void handleUserHeader(Map<String, Object> options){
        // Called by handleRequest on every send; a null or empty options map adds nothing.
        if (null != options && !options.isEmpty()){
            // Uri.encode leaves the characters in this set unencoded and percent-encodes the rest
            // of each header name and value.
            String destCharset = ClientResourceUtils.getCharsInISO8859_1();
            Object objUserAgent = options.get("_maf_user_agent");
            // The custom User-Agent is appended to mDefaultUserAgent and replaces the default
            // User-Agent header set in the constructor.
            if (objUserAgent != null && objUserAgent instanceof String) {  
                // User-Agent contains only letters and a hyphen, which Uri.encode never escapes,
                // so the header name is unchanged.
                addHeader(
                        Uri.encode("User-Agent",destCharset)
                        , ClientResourceUtils.appendUserAgent(mDefaultUserAgent,(String) objUserAgent));        
            }
            Object objUserHeader = options.get("_maf_header");
            // The value must be an org.json JSONObject; a Map or a JSON string under this key is
            // ignored.
            if (objUserHeader != null && objUserHeader instanceof JSONObject) {    
                // The JSONObject is re-parsed from its text into a standard map, and anything that
                // is not an object is skipped.
                Json2Std json2Std = new Json2Std(objUserHeader.toString());
                if (json2Std.isMap()){
                    Map<String, Object> headerMap = json2Std.getResultMap();
                    List<Header> allHeaders =  getHeader();
                    // Names already on the request win: each name that is already set is removed
                    // from headerMap before anything is added.
                    for(Header header : allHeaders){
                        String key = header.getName();
                        if(headerMap.containsKey(key)){
                            Logger.i(TAG,"Extra Headed is duplicated. Ignored!!! Key=" + key + " value=" + headerMap.get(key));
                            headerMap.remove(key);
                        }
                    }
                    
                    final Iterator<Entry<String, Object>> itor =headerMap.entrySet().iterator();
                    String key = null;
                    Object value = null;
                    while (itor.hasNext()) {
                        final Entry<String, Object> entry = itor.next();
                        key = entry.getKey();
                        value = entry.getValue();
                        // Only String values are sent; numbers, booleans and nested objects are
                        // logged and skipped. Names accepted by isRfcDefinedHeadField are skipped
                        // without a log.
                        if (value != null && value instanceof String) { 
                            if(!ClientResourceUtils.isRfcDefinedHeadField(key)){
                                // Name and value are both encoded with the same allowed set;
                                // addHeader then drops the header if either is empty.
                                addHeader(Uri.encode(key,destCharset),Uri.encode((String)value,destCharset));
                                Logger.i(TAG,"new extra header added, "+key+":"+value);
                            }
                            
                        }else{
                            Logger.i(TAG,"key or value is not String");
                        }
                    }
                }
            }
        }else{
            Logger.i(TAG,"Options is null or empty");
        }
    }
}
