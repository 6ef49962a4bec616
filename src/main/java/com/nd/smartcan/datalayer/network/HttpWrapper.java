/*
 * Sends one HTTP request and keeps its result: callers set the URL, method, headers, query fields,
 * a JSON or raw body and files, then run it and read the status, body and parsed JSON from the
 * same instance. Placeholders of the form ${name} bound with bindArgument are replaced in the URL,
 * query values and bodies just before sending. exec builds a ClientResource through
 * getHttpRequest, which appends the query string and attaches the body through makeHttpEntity or
 * makeUploadRequest. It then runs the request and stores the response, status, error flag and last
 * exception in fields. The response text and its parsed form are cached lazily and cleared only by
 * sendRequest, and instance fields are read and written without locking.
 */
package com.nd.smartcan.datalayer.network;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.util.SparseArray;

import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.IHttpClientInterface;
import com.nd.smartcan.core.restful.ParamsType;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.core.restful.Status;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专注于提供的http协议<br>
 * 使用方法:
 * <p>
 * 1、通过addPostField()添加POST字段以及对应的值<br>
 * 2、使用addHeader()添加头部信息<br>
 * 3、使用uploadFile()绑定文件<br>
 * </p>
 */
public class HttpWrapper implements IHttpClientInterface {
    /**
     * Log tag used by setOptions.
     */
    static final String TAG = HttpWrapper.class.getSimpleName();


    /**
     * 完成调用后返回
     */
    public interface WrapperCallback {
        /**
         * 回调
         *
         * @param pWrapperInstance 发起请求的实例
         */
        void callBack(HttpWrapper pWrapperInstance);
    }

    /**
     * HTTP 请求类型<br>
     */
    public enum HTTP_Method {
        /**
         * 废弃的HTTP Method，不再使用GET和POST标记
         */
        DEPRECATED_GET_OR_POST(-1),

        /**
         * HTTP GET
         */
        GET(0x00000000),
        /**
         * HTTP POST
         */
        POST(0x00000001),
        /**
         * HTTP PUT
         */
        PUT(0x00000002),
        /**
         * HTTP DELETE
         */
        DELETE(0x00000003),
        /**
         * HTTP HEAD
         */
        HEAD(0x00000004),
        /**
         * HTTP OPTIONS
         */
        OPTIONS(0x00000005),
        /**
         * HTTP TRACE
         */
        TRACE(0x00000006),
        /**
         * HTTP PATCH
         */
        PATCH(0x00000007),;

        private int intValue;
        /**
         * A Java enum constructor may not read the enum's own static fields, so the constants
         * register themselves through getMappings. The field has no initializer, so the map that
         * getMappings creates while the constants are built is not overwritten afterwards.
         */
        private static SparseArray<HTTP_Method> mappings;

        /**
         * Creates the map on the first constant's constructor call, before any static initializer
         * of the enum has run.
         */
        private static synchronized SparseArray<HTTP_Method> getMappings() {
            if (mappings == null) {
                mappings = new SparseArray<HTTP_Method>();
            }
            return mappings;
        }

        private HTTP_Method(int value) {
            intValue = value;
            // Registers each constant under its numeric code, so forValue(1) later returns POST.
            getMappings().put(value, this);
        }

        public int getValue() {
            return intValue;
        }

        /**
         * Returns null for a code that no constant uses, such as 8, and DEPRECATED_GET_OR_POST for
         * -1.
         */
        public static HTTP_Method forValue(int i) {
            return getMappings().get(i);
        }
    }

    private static final String HTTP_CONTENT_TYPE_FORM = "application/x-www-form-urlencoded; charset=utf-8";
    private static final String HTTP_CONTENT_TYPE_JSON = "application/json; charset=utf-8";

    /**
     * Set by exec on a non-2xx status or a ResourceException. A later successful exec does not
     * reset it, so after a success it can still describe an earlier request.
     */
    private ResourceException mLastResourceException;
    private Map<String, String> mGetParam;
    private WrapperCallback mCompleteBlock;
    private HashMap<String, String> mHeaders = new HashMap<String, String>();
    private HttpEntity mEntity = null;
    /**
     * Holds -1 until exec runs. exec sets it to 0 before sending, so 0 afterwards means no status
     * line was read.
     */
    private int mHttpStatus = -1;
    /**
     * Holds file path strings or Bitmaps in parallel with mUploadFileKey, so index i of one list
     * pairs with index i of the other. Neither list is cleared in this class, so bound files stay
     * bound for later calls.
     */
    private List<Object> mUploadFile = null;
    private List<String> mUploadFileKey = null;
    /**
     * Temporary files written for Bitmap uploads. exec deletes them and empties the list once the
     * request has been handled.
     */
    private List<File> mTempUploadFiles = new ArrayList<File>();
    private HashMap<String, String> mMimeMaps;
    /**
     * Cached response text. Null means the body has not been read yet, and an empty string means
     * reading it failed.
     */
    private String mContentString = null;
    /**
     * Read timeout in milliseconds, 60000 by default, passed to ClientResource.setReadTimeout.
     */
    private int mTimeDelay = 60 * 1000;
    /**
     * Keys are stored already wrapped as ${name}, so they can be replaced literally in text.
     */
    private HashMap<String, Object> mBindMaps = null;

    private JSONObject mPostJson = new JSONObject();
    private String mPostBodyString = null;
    private String mUrl = "";
    /**
     * Selects ParamsType.JSON or ParamsType.FORM for the ClientResource built in getHttpRequest.
     */
    private boolean mJsonPost = true;
    private HTTP_Method mHTTPMethod = HTTP_Method.GET;
    private HttpResponse mRawResponse;
    private ClientResource mClientResource;
    Map<String, Object> mOptions = null;

    /**
     * The URL actually requested, with bindings substituted and query fields appended. It stays
     * null until getHttpRequest first succeeds in building it.
     */
    private String mFinalUrl;
    private Json2Std mJson2Std = null;
    private boolean mErrorFlag = false;
    /**
     * 创建一个Http Post 操作实例
     *
     * @param pUrl url地址
     */
    public HttpWrapper(String pUrl) {
        this(pUrl, true);
    }

    /**
     * 创建一个Http Post 操作实例
     *
     * @param pURI URI
     */
    public HttpWrapper(URI pURI) {
        this(pURI, true);
    }

    /**
     * 创建一个Http Post 操作实例
     *
     * @param map 参数
     */
    @SuppressWarnings({"unchecked"})
    public HttpWrapper(Map<String, Object> map) {
        this(map, true);
    }

    /**
     * 创建一个Http Post 操作实例
     *
     * @param pURI       URI
     * @param pJsonParam true,Post的时候使用json提交，false则使用标准提交
     */
    public HttpWrapper(URI pURI, boolean pJsonParam) {
        mUrl = pURI.getScheme() + "://" + pURI.getHost() + (pURI.getPort() != -1 ? ":" + pURI.getPort() : "")
                + pURI.getRawPath() + (pURI.getRawQuery() != null ? "?" + pURI.getRawQuery() : "");
        Logger.d(HttpWrapper.class, mUrl);
        mJsonPost = pJsonParam;
    }

    /**
     * 创建一个Http Post 操作实例
     *
     * @param pUrl       url地址
     * @param pJsonParam true,Post的时候使用json提交，false则使用标准提交
     */
    public HttpWrapper(String pUrl, boolean pJsonParam) {
        mUrl = pUrl;
        mJsonPost = pJsonParam;
    }

    /**
     * 创建一个Http Post 操作实例
     *
     * @param map        参数
     * @param pJsonParam true,Post的时候使用json提交，false则使用标准提交
     */
    @SuppressWarnings({"unchecked"})
    public HttpWrapper(Map<String, Object> map, boolean pJsonParam) {
        // Reads the keys "url" and "param". The "param" value is cast to Map<String, Object> and
        // becomes the JSON post fields.
        mUrl = (String) map.get("url");
        setPostJSONObject((Map<String, Object>) map.get("param"));
        mJsonPost = pJsonParam;
    }

    /**
     * 设置提交方式为表单提交还是JSON提交
     *
     * @param pJsonParam true,Post的时候使用json提交，false则使用标准提交
     */
    public void setJsonPost(boolean pJsonParam) {
        mJsonPost = pJsonParam;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 设置网络超时时间
     *
     * @param pSecond 时间（秒）
     */
    public void setTimeOut(int pSecond) {
        // Converts seconds to milliseconds, so 30 becomes 30000.
        mTimeDelay = pSecond * 1000;
    }

    /**
     * 添加Http头信息
     *
     * @param pKey   key
     * @param pValue value
     */
    public void addHeader(String pKey, String pValue) {
        mHeaders.put(pKey, pValue);
    }

    public void addHeader(Map<String, String> pMap) {
        mHeaders.putAll(pMap);
    }

    public Header[] getResponseHeader(String pKey) {
        // mRawResponse is null until exec has received a response, so calling this earlier throws
        // NullPointerException.
        return mRawResponse.getHeaders(pKey);
    }

    /**
     * 绑定变量，一般主要环境变量，如用户UID及标识人信息，其格式为${argument}
     *
     * @param pArgumentName  变量名 如${attria}，则此处为attria
     * @param pArgumentValue 变量值
     */
    public void bindArgument(String pArgumentName, Object pArgumentValue) {
        if (mBindMaps == null) {
            mBindMaps = new HashMap<String, Object>();
        }
        // Wraps the name so that, for example, bindArgument("uid", 42) later turns "/users/${uid}"
        // into "/users/42".
        mBindMaps.put("${" + pArgumentName + "}", pArgumentValue);
    }

    /**
     * 删除绑定变量，一般主要环境变量，如用户UID及标识人信息，其格式为${argument}
     *
     * @param pArgumentName 变量名 如${attria}，则此处为attria
     */
    public void delBindArgument(String pArgumentName) {
        if (mBindMaps == null) {
            return;
        }
        // Removing a name that was never bound leaves the map unchanged.
        mBindMaps.remove("${" + pArgumentName + "}");
    }

    /**
     * 底层URL替换方法
     *
     * @param pSrcString 源字符串
     * @return 字符串
     */
    private String replaceStringWithArg(Object pSrcString) {
        String strBackResult;
        // Maps and Lists are serialized to JSON text first, so placeholders inside their values
        // can be replaced as plain text.
        if (pSrcString instanceof Map) {
            strBackResult = new JSONObject((Map<?, ?>) pSrcString).toString();
        } else if (pSrcString instanceof List) {
            strBackResult = new JSONArray((Collection<?>) pSrcString).toString();
        } else {
            strBackResult = pSrcString.toString();
        }
        if (mBindMaps == null) {
            return strBackResult;
        }
        // Skips the loop when nothing is bound or the text contains no "${" marker, returning the
        // serialized text unchanged.
        if (mBindMaps.size() == 0
                || !strBackResult.contains("${")) {
            return strBackResult;
        }
        Set<String> keys = mBindMaps.keySet();
        // Each binding is applied in HashMap order. If a bound value itself contains another
        // placeholder, whether that one is also replaced depends on this order.
        for (String key : keys) {
            Object obj = mBindMaps.get(key);
            if (obj instanceof String) {
                strBackResult = strBackResult.replace(key, (String) mBindMaps.get(key));
            } else if (obj instanceof Number) {
                strBackResult = strBackResult.replace(key, mBindMaps.get(key).toString());
            } else if (obj instanceof Map) {
                try {
                    String strValue = JsonUtils.map2jsonStr((Map<?, ?>) obj);
                    // The quoted form is replaced first so that a JSON string slot becomes a real
                    // object. For example, {"a":"${obj}"} becomes {"a":{"x":1}} rather than a
                    // string, and any unquoted occurrences are replaced afterwards.
                    strBackResult = strBackResult.replace("\"" + key + "\"", strValue).replace(key, strValue);
                } catch (Exception e) {
                    Logger.w(HttpWrapper.class, "convert bind map value to string failed for " + key);
                }
            } else if (obj instanceof List) {
                try {
                    String strValue = JsonUtils.list2jsonStr((List<?>) obj);
                    strBackResult = strBackResult.replace("\"" + key + "\"", strValue).replace(key, strValue);
                } catch (Exception e) {
                    Logger.w(HttpWrapper.class, "convert bind list value to string failed for " + key);
                }
            } else {
                // Values of other types, Boolean included, leave their placeholder in the text.
                Logger.w(HttpWrapper.class, "unsupport bind value type for " + key);
            }
        }
        return strBackResult;
    }

    /**
     * 属性设置：设置OPTIONS，具体参见常量定义
     *
     * @param pOption 参数
     */
    public void setOptions(Map<String, Object> pOption) {
        if(pOption != null) {
            Log.d(TAG, "[setOptions] options[_maf_no_authorization]=" + pOption.get("_maf_no_authorization"));
        } else {
            Log.d(TAG, "[setOptions] options is null");
        }

        // A null map is ignored. Otherwise its entries are merged into the existing options, and a
        // repeated key takes the new value.
        if (pOption != null) {
            if (mOptions == null) {
                mOptions = new HashMap<String, Object>();
            }
            mOptions.putAll(pOption);
        }
    }

    /**
     * 获取当前OPTIONS
     *
     * @return OPTIONS
     */
    public Map<String, Object> getOptions() {
        Map<String, Object> backOption = null;
        if (mOptions != null) {
            // Returns a shallow copy, so adding or removing keys in it does not change this
            // request's options, or null when no options were ever set.
            backOption = new HashMap<String, Object>();
            backOption.putAll(mOptions);
        }
        return backOption;
    }

    /**
     * 生成一个HTTP请求
     *
     * @param type http请求类型
     * @return 当前请求
     */
    protected ClientResource getHttpRequest(HTTP_Method type) {
        String rPath;
        if (type == null) {
            Logger.w(HttpWrapper.class, "HTTPMethod can not be null ");
            return null;
        }
        // The method is recorded before the URL and body are built, so getMethodString reflects it
        // even if this call returns null.
        mHTTPMethod = type;
        //处理URL和参数
        rPath = replaceStringWithArg(mUrl);
        String strGetParam = makeGetString();
        if (!StringUtils.isEmpty(strGetParam)) {
            // Chooses the separator from the existing URL. For example, "/a?x=1" plus query field
            // y=2 gives "/a?x=1&y=2", and "/a" gives "/a?y=2".
            if (!rPath.contains("?")) {
                rPath += "?" + strGetParam;
            } else {
                rPath += "&" + strGetParam;
            }
        }
        mFinalUrl = rPath;
        ClientResource request = new ClientResource(mFinalUrl);
        request.setParamsType(mJsonPost ? ParamsType.JSON: ParamsType.FORM);
        request.setOptions(mOptions);
        // The raw bindings are also passed to ClientResource, in addition to the substitution
        // already done on the URL here.
        request.bindArgument(mBindMaps);

        //传递头部参数
        for (String key : mHeaders.keySet()) {
            request.addHeader(key, mHeaders.get(key));
        }
        request.setReadTimeout(mTimeDelay);
        // A body is built only for POST, PUT and PATCH and only when JSON fields, a raw body string
        // or files are present.
        if ((type == HTTP_Method.POST || type == HTTP_Method.PUT || type == HTTP_Method.PATCH)
                && (mPostJson.length() > 0 || !StringUtils.isEmpty(mPostBodyString)
                || ((mUploadFile != null) && (mUploadFile.size() > 0)))) {
            Logger.i(HttpWrapper.class, "url:post request ");
            try {
                makeHttpEntity(request);
            } catch (Exception e) {
                Logger.w(HttpWrapper.class, "getHttpRequest " + e.getMessage());
                // A null result makes exec return false without sending and without changing
                // mHttpStatus.
                return null;
            }
        }
        return request;
    }

    /**
     * 获取HTTP请求类型
     *
     * @return 请求的类型
     */
    public HTTP_Method getMethod() {
        return mHTTPMethod;
    }

    @Override
    public String getMethodString() {
        // HEAD, OPTIONS, TRACE and DEPRECATED_GET_OR_POST fall through to the final "POST".
        if (mHTTPMethod == HTTP_Method.GET) {
            return "GET";
        } else if (mHTTPMethod == HTTP_Method.POST) {
            return "POST";
        } else if (mHTTPMethod == HTTP_Method.PUT) {
            return "PUT";
        } else if (mHTTPMethod == HTTP_Method.PATCH) {
            return "PATCH";
        } else if (mHTTPMethod == HTTP_Method.DELETE) {
            return "DELETE";
        }
        return "POST";
    }

    @Override
    public String getFinalUrl() {
        return mFinalUrl;
    }

    /**
     * 建立对应http头
     */
    protected void prepareHeader() {
        //传递头部参数
        for (String key : mHeaders.keySet()) {
            // exec calls this after getHttpRequest, which has already added these same headers to
            // this resource.
            mClientResource.addHeader(key, mHeaders.get(key));
        }
    }

    /**
     * 绑定文件数据
     *
     * @param fileName 文件地址
     * @param strKey   文件对应的KEY
     */
    public void uploadFile(String fileName, String strKey) {
        if (mUploadFile == null) {
            mUploadFile = new ArrayList<Object>();
        }
        // The path is stored as given and only turned into a File in makeUploadRequest.
        mUploadFile.add(fileName);

        if (mUploadFileKey == null) {
            mUploadFileKey = new ArrayList<String>();
        }
        mUploadFileKey.add(strKey);
    }

    /**
     * 绑定图片数据
     *
     * @param pFileProfile 图片
     * @param strKey       图片对应的KEY
     */
    public void uploadFile(Bitmap pFileProfile, String strKey) {
        if (mUploadFile == null) {
            mUploadFile = new ArrayList<Object>();
        }
        // The Bitmap is written to a temporary file only when the request body is built.
        mUploadFile.add(pFileProfile);

        if (mUploadFileKey == null) {
            mUploadFileKey = new ArrayList<String>();
        }
        mUploadFileKey.add(strKey);

    }

    /**
     * 发起http GET 请求
     *
     * @return 请求是否成功
     */
    public boolean get() {
        return exec(HTTP_Method.GET);
    }

    /**
     * 发起http DELETE 请求
     *
     * @return 请求是否成功
     */
    public boolean delete() {
        return exec(HTTP_Method.DELETE);
    }

    /**
     * 发起http POST 请求
     *
     * @return 请求是否成功
     */
    public boolean post() {
        return exec(HTTP_Method.POST);
    }

    /**
     * 判断请求是否已完成  true 成功 返回码在200(包含)到299(不包含)之间 HTTP<br>
     * 成功之后才能正确的调用getResponse
     *
     * @return 请求是否成功
     */
    public boolean success() {
        // For example, 204 gives true, while 404 gives false, and so does -1 before any request.
        return !((mHttpStatus < 200) || (mHttpStatus >= 299));
    }

    /**
     * 获取服务器返回码
     *
     * @return HTTP 错误码
     */
    public int getStatusCode() {
        return mHttpStatus;
    }

    /**
     * 获取自定义Post Body实例
     */
    protected StringEntity getPostJsonEntity() {
        // Returns null when there are no JSON fields. Otherwise it returns the JSON text with
        // bindings substituted, UTF-8 encoded, and null if the entity cannot be created.
        if (mPostJson.length() == 0) {
            return null;
        }
        String postData = mPostJson.toString();
        postData = replaceStringWithArg(postData);
        org.apache.http.entity.StringEntity rEntity = null;
        Logger.i(HttpWrapper.class, "post body=" + postData);
        try {
            rEntity = new StringEntity(postData, "UTF-8");
        } catch (Exception pException) {
            Logger.w(HttpWrapper.class, "UnsupportedEncodingException thows:" + pException.getMessage());
        }
        return rEntity;
    }

    /**
     * 获取自定义Post Body实例
     */
    protected UrlEncodedFormEntity getPostFormEntity() throws JSONException {
        if (mPostJson.length() == 0) {
            return null;
        }
        List<NameValuePair> values = new ArrayList<NameValuePair>();
        Iterator<String> it = mPostJson.keys();
        while (it.hasNext()) {
            String key = it.next();

            // Each top-level field becomes one form pair. Nested objects and arrays are sent as
            // their JSON text, with bindings substituted.
            String value = replaceStringWithArg(mPostJson.get(key));
            values.add(new BasicNameValuePair(key, value));
        }
        UrlEncodedFormEntity rEntity = null;
        try {
            rEntity = new UrlEncodedFormEntity(values, "utf-8");
        } catch (UnsupportedEncodingException pException) {
            Logger.w(HttpWrapper.class, "UnsupportedEncodingException thows:" + pException.getMessage());
        }
        return rEntity;
    }

    private void makeHttpEntity(ClientResource request) {
        // Files take precedence over a raw body string, which takes precedence over JSON fields.
        // Only the upload path sends both files and JSON fields.
        if (mUploadFile != null) {
            //上传文件
            makeUploadRequest(request);
        } else if (!StringUtils.isEmpty(mPostBodyString)) {
            //post String
            String postData = mPostBodyString;
            postData = replaceStringWithArg(postData);
            Logger.i(HttpWrapper.class, "post body=" + postData);
            // The raw body is sent as a single field after substitution, and the JSON fields are
            // not sent in this case.
            request.addField(postData);
        } else if (mPostJson.length() != 0) {
            //post json
            request.addField(replaceStringWithArg(mPostJson.toString()));
        }
    }

    /**
     * HTTP的请求句柄，所有http请求都应该走这个入口
     *
     * @param pHttpMethod 对应的请求类型
     * @return 是否成功
     */
    protected boolean exec(HTTP_Method pHttpMethod) {
        Logger.d(getClass(), "exec start");
        // Builds the resource with URL, headers, timeout and body. A null result, from a null
        // method or a body that failed to build, ends the call as a failure.
        mClientResource = getHttpRequest(pHttpMethod);
        if (mClientResource == null) {
            return false;
        }

        prepareHeader();
        // Reset before sending so that a thrown ResourceException leaves 0 rather than a status
        // from an earlier call.
        mHttpStatus = 0;
        try {
            // Accept is added after prepareHeader, on top of the caller's headers.
            mClientResource.addHeader("Accept", "application/json");
            // The method is passed as its numeric code, for example 1 for POST.
            mRawResponse = mClientResource.handelRequest(pHttpMethod.getValue());
            mHttpStatus = mRawResponse.getStatusLine().getStatusCode();
            if (mHttpStatus >= 200 && mHttpStatus < 300) {
                mErrorFlag = false;
            } else {
                // Builds an exception with no cause. For 4xx and 5xx codes this reads the body,
                // which also fills the response text cache.
                mLastResourceException = toResourceException(mHttpStatus, null);
                mErrorFlag = true;
            }
        } catch (ResourceException e) {
            mLastResourceException = e;
            mErrorFlag = true;
            Logger.w(getClass(), "exec end, e=" + e.getMessage());
        }

        // Runs after both a response and a ResourceException, so the temporary Bitmap files do not
        // outlive the request.
        for (File tempFile : mTempUploadFiles) {
            tempFile.delete();
        }
        mTempUploadFiles.clear();
        Logger.d(getClass(), "exec end");
        return !mErrorFlag;
    }

    /**
     * 根据mHttpStatus来决定生成哪个ResourceException
     *
     * @param mHttpStatus 状态
     * @param pException  原因
     * @return ResourceException类型
     */
    private ResourceException toResourceException(int mHttpStatus, Exception pException) {
        Status status = new Status(mHttpStatus);
        ExtraErrorInfo extraErrorInfo;

        // Error details are parsed only for statuses from 400 to 498 and from 500 to 598. For
        // example, 404 with a body is parsed, while 302 gets none.
        if (!((mHttpStatus >= 400 && mHttpStatus < 499)
                || (mHttpStatus >= 500 && mHttpStatus < 599))) {
            extraErrorInfo = null;
        } else if (mRawResponse != null && mRawResponse.getEntity() != null) {
            // Reads the body through getResponseString, so the text is cached and later reads
            // return the same string.
            extraErrorInfo = ExtraErrorInfo.toObject(getResponseString());
        } else {
            extraErrorInfo = null;
        }

        ResourceException rException = new ResourceException(status);
        rException.setExtraErrorInfo(extraErrorInfo);
        // A null cause leaves the exception without a cause.
        rException.initCause(pException);
        return rException;
    }

    public ResourceException getLastException() {
        return mLastResourceException;
    }

    /**
     * 获取MineType
     *
     * @param pFileName 文件名称，该名称会被用来推算MineType
     * @return MineType
     */
    protected String mimeTypeForFileName(String pFileName) {
        final String unknownString = "application/octet-stream";
        // The extension table is built once per instance, on first use.
        if (mMimeMaps == null) {
            mMimeMaps = new HashMap<String, String>();
            //图片
            mMimeMaps.put("png", "image/png");
            mMimeMaps.put("jpg", "image/jpeg");
            mMimeMaps.put("jpeg", "image/jpeg");
            mMimeMaps.put("bmp", "image/bmp");
            mMimeMaps.put("gif", "image/gif");
            mMimeMaps.put("ico", "image/ico");
            mMimeMaps.put("tif", "image/tiff");
            mMimeMaps.put("tiff", "image/tiff");
            mMimeMaps.put("cur", "image/ico");
            //文本类
            mMimeMaps.put("txt", "text/plain");
            mMimeMaps.put("html", "text/html");
            mMimeMaps.put("htm", "text/html");
            //文档类
            mMimeMaps.put("doc", "application/msword");
            mMimeMaps.put("docx", "application/msword");
            mMimeMaps.put("pdf", "application/pdf");
        }
        // Takes the text after the last dot and looks it up case-sensitively. For example,
        // "a.tar.gz" yields "gz", which is not listed, and "photo.JPG" yields "JPG", which misses
        // the lowercase key, so both return application/octet-stream.
        int sPos = pFileName.lastIndexOf(".");
        if (sPos == -1) {
            return unknownString;
        }
        String strEXT = pFileName.substring(sPos + 1);
        String strFileTYPE = mMimeMaps.get(strEXT);
        return strFileTYPE == null ? unknownString : strFileTYPE;
    }

    /**
     * 文件上传
     *
     * @param clientResource 请求
     */
    protected void makeUploadRequest(ClientResource clientResource) {
        // 数据分隔线
        String BOUNDARY = "--www.nd.com--" + UUID.randomUUID().toString();
        // 设置请求头
        clientResource.addHeader("Connection", "Keep-Alive");
        // A new random boundary is generated on each call, so rebuilding the request gives a
        // different Content-Type value.
        clientResource.addHeader("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);
        if (mPostJson.length() != 0) {
            // The JSON fields travel with the files in the same multipart request.
            clientResource.addField(mPostJson);
        }
        // 设置上传分隔包
        if (mUploadFile != null) {
            for (int i = 0; i < mUploadFile.size(); i++) {
                Object item = mUploadFile.get(i);
                File uploadFile = null;
                String fileName;

                if (item instanceof Bitmap) {
                    // The name is built from the current millisecond and ends in ".png", but the
                    // bitmap is written JPEG-encoded. The file is created in the temporary
                    // directory.
                    fileName = String.valueOf(System.currentTimeMillis()) + ".png";
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    File file = null;
                    try {
                        file = File.createTempFile(String.valueOf(System.currentTimeMillis()), ".png");
                        // The file is registered before it is written, so exec deletes it even if
                        // compressing or writing it fails.
                        mTempUploadFiles.add(file);
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                        ((Bitmap) item).compress(Bitmap.CompressFormat.JPEG, 100, bos);
                        bos.flush();
                        bos.close();
                        uploadFile = file;
                    } catch (FileNotFoundException e) {
                        Logger.w(getClass(), "" + e.getMessage());
                    } catch (IOException e) {
                        Logger.w(getClass(), "" + e.getMessage());
                    }
                } else {
                    // Any item that is not a Bitmap is treated as a path through its toString
                    // value.
                    uploadFile = new File(item.toString());
                    fileName = uploadFile.getName();
                }

                // For a bitmap uploadFile is set only after a successful write.
                if (uploadFile != null) {
                    // Uses the key bound at the same index. A Bitmap whose temporary file failed
                    // to write is skipped, while its key stays in the list.
                    clientResource.addField(mUploadFileKey.get(i), uploadFile);
                }
            }
        }
    }

    @Override
    public boolean isError() {
        return mErrorFlag;
    }

    /**
     * 获取服务器返回状态码
     *
     * @return 服务器返回状态码
     */
    public int getHttpStatus() {
        return this.mHttpStatus;
    }

    /**
     * 在服务器返回OK请求的时候，可以使用该方法获取返回的HTTP消息<br>
     *
     * @return response 服务器返回原生对象
     */
    public HttpResponse getHttpResponse() {
        return mRawResponse;
    }

    /**
     * 在服务器返回OK请求的时候，可以使用该方法获取返回的String消息<br>
     *
     * @return 服务器返回字符串
     */
    public String getResponseString() {
        Logger.d(getClass(), "getResponseString start");

        // Returns the cached text, including the empty string cached after a failed read, without
        // touching the entity again.
        if (mContentString != null) {
            return mContentString;
        }
        if (mRawResponse == null) {
            return null;
        }
        try {
            // The charset comes from the response entity. If it is absent, the option
            // "default_decode_charset" is used, and otherwise ISO-8859-1.
            String charSet = EntityUtils.getContentCharSet(mRawResponse.getEntity());
            if (StringUtils.isEmpty(charSet)) {
                charSet = getDefaultCharset();
            }
            Logger.d(getClass(), "EntityUtils.getContentCharSet, charset =" + charSet);
            // This reads the entity's content stream to the end.
            mContentString = EntityUtils.toString(mRawResponse.getEntity(), charSet);
            Logger.d(HttpWrapper.class, "EntityUtils.toString, content=" + mContentString);
        } catch (Exception e) {
            Logger.w(HttpWrapper.class, "getResponseString, e=" + e.getMessage());
            // Caching the empty string stops later calls from retrying the read.
            mContentString = "";
        }

        Logger.d(getClass(), "getResponseString end");
        return mContentString;
    }

    /**
     * Content的输入流
     *
     * @return 输入流
     */
    public InputStream getResponseInputStream() {
        if (mRawResponse == null) {
            return null;
        }
        try {
            // sendRequest reads the body through getResponseString first, so for a streamed entity
            // this content may already have been consumed.
            return mRawResponse.getEntity().getContent();
        } catch (IllegalStateException e) {
            Logger.w(getClass(), "" + e.getMessage());
        } catch (IOException e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
        return null;
    }

    /**
     * 在服务器返回OK请求的时候，可以使用该方法获取返回的内容Byte数组<br>
     * 慎用，如果文件大，可能会出现Heap叠溢出，因为会将所有的内容都放在内存里
     *
     * @return 服务器返回的Byte数组
     */
    public byte[] getResponseByte() {
        if (mRawResponse == null) {
            return null;
        }
        try {
            InputStream inputStream = mRawResponse.getEntity().getContent();
            ByteArrayOutputStream byArrayOutputStream = new ByteArrayOutputStream();
            int ch;
            // Copies the whole body into memory one byte at a time.
            while ((ch = inputStream.read()) != -1) {
                byArrayOutputStream.write(ch);
            }

            byte[] rByte = byArrayOutputStream.toByteArray();
            byArrayOutputStream.close();
            return rByte;
        } catch (IllegalStateException e) {
            Logger.w(getClass(), "" + e.getMessage());
        } catch (IOException e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
        return null;
    }

    /**
     * 生成唯一标识 注意唯一标识不等于缓存文件名
     *
     * @return 唯一Request的MD5码
     */
    public String uniqueIdentifier() {
        // Uses no ignored names and no headers, so only the URL, query fields, JSON fields and raw
        // body contribute.
        return uniqueIdentifier(null, null);
    }

    /**
     * 生成唯一标识 注意唯一标识不等于缓存文件名
     *
     * @param misc    忽略的字段，在生产校验码时
     * @param headers 参与计算的头部字段
     * @return 唯一Request的MD5码
     */
    public String uniqueIdentifier(List<String> misc, Map<String, String> headers) {
        // Builds the same URL that getHttpRequest would send, without touching mFinalUrl.
        String url = replaceStringWithArg(mUrl);
        //get
        String strGetParam = makeGetString();
        if (!StringUtils.isEmpty(strGetParam)) {
            if (!url.contains("?")) {
                url += "?" + strGetParam;
            } else {
                url += "&" + strGetParam;
            }
        }
        if (misc != null) {
            Pattern pattern;
            Matcher matcher;
            for (String itemPath : misc) {
                // Strips each ignored query parameter but keeps its separator. For example,
                // "/a?t=5&x=1" with misc ["t"] becomes "/a?&x=1".
                String regex = itemPath + "=[^&]*";
                pattern = Pattern.compile(regex);
                matcher = pattern.matcher(url);
                while (matcher.find()) {
                    url = url.replace(matcher.group(0), "");
                }
            }
        }
        if (mPostJson.length() != 0) {
            String keys[] = new String[mPostJson.length()];
            Iterator<String> it = mPostJson.keys();
            int i = 0;
            while (it.hasNext()) {
                keys[i++] = it.next();
            }

            // Sorting case-insensitively makes the id independent of the order in which fields
            // were added. For example, fields b=2 and A=1 always append "&A=1&b=2".
            Arrays.sort(keys, String.CASE_INSENSITIVE_ORDER);
            try {
                for (String item : keys) {
                    if (misc != null && misc.contains(item)) {
                        //过滤掉忽略的字段
                        continue;
                    }
                    if (mPostJson.get(item) == null) {
                        continue;
                    }
                    url += "&" + item + "=" + replaceStringWithArg(mPostJson.get(item));
                }
            } catch (JSONException e) {
                Logger.w(HttpWrapper.class, "uniqueIdentifier encounter json error: " + e.getMessage());
            }
        }
        if (!StringUtils.isEmpty(mPostBodyString)) {
            // The substituted raw body is appended as it is, after the JSON fields.
            url += "&" + replaceStringWithArg(mPostBodyString);
        }

        if (headers != null && headers.size() > 0) {
            // Only the headers passed in contribute, not mHeaders, and they are sorted the same
            // way as the JSON fields.
            String[] keyArray = headers.keySet().toArray(new String[]{});
            Arrays.sort(keyArray, String.CASE_INSENSITIVE_ORDER);
            for (String item : keyArray) {
                if (misc != null && misc.contains(item)) {
                    //过滤掉忽略的字段
                    continue;
                }
                if (headers.get(item) == null) {
                    continue;
                }
                url += "&" + item + "=" + headers.get(item);
            }
        }
        Logger.d(HttpWrapper.class, "uniqueIdentifier:" + url);
        // The digest is taken over the platform default encoding of the assembled string.
        return StringUtils.getMD5(url.getBytes());
    }

    /**
     * 获取完成构造的JSON串
     *
     * @return 将服务器返回的字符串转化为Map
     */
    public Map<String, Object> getRetrievedJson() {
        // Parses the cached response text once through getJson2Std.
        return getJson2Std().getResultMap();
    }

    /**
     * Same parsed result as getRetrievedJson, read as a top-level array.
     */
    public List<Object> getlRetrievedJson() {
        return getJson2Std().getResultArray();
    }

    public Json2Std getJson2Std() {
        // Parsed once and reused until sendRequest clears it.
        if (mJson2Std == null) {
            mJson2Std = new Json2Std(getResponseString());
        }
        return mJson2Std;
    }

    /**
     * 处理请求
     *
     * @return 请求是否正确
     */
    @Override
    public boolean sendRequest() {
        // Clearing both caches makes this call read the new response. get, post and delete go
        // through exec alone and leave the caches set.
        mContentString = null;
        mJson2Std = null;
        String strPath = mUrl;
        long startTime = System.currentTimeMillis();
        Logger.d(getClass(), "handleRequest start, uri=" + strPath);

        // The boolean from exec is not used. The result comes from success(), and the response
        // text is read even for error statuses.
        exec(mHTTPMethod);
        //自动获取response填充
        getResponseString();

        long elapseTime = System.currentTimeMillis() - startTime;
        Logger.d(getClass(), "handleRequest end, time=" + elapseTime + "ms, uri=" + strPath);
        return success();
    }

    /**
     * 设置方法类型
     *
     * @param path 方法名，如get/post/put/patch/delete
     */
    @Override
    public void setMethod(String path) {
        // A name that matches none of these leaves the current method unchanged.
        if (path.equalsIgnoreCase("get")) {
            mHTTPMethod = HTTP_Method.GET;
        } else if (path.equalsIgnoreCase("post")) {
            mHTTPMethod = HTTP_Method.POST;
        } else if (path.equalsIgnoreCase("put")) {
            mHTTPMethod = HTTP_Method.PUT;
        } else if (path.equalsIgnoreCase("patch")) {
            mHTTPMethod = HTTP_Method.PATCH;
        } else if (path.equalsIgnoreCase("delete")) {
            mHTTPMethod = HTTP_Method.DELETE;
        }
    }

    /**
     * 设置方法类型
     *
     * @param mtd HTTP_Method
     */
    public void setMethod(HTTP_Method mtd) {
        if (mtd == null) {
            Logger.w(HttpWrapper.class, "setMethod HTTPMethod can not be null ");
        } else {
            mHTTPMethod = mtd;
        }
    }

    public WrapperCallback getCompleteBlock() {
        return mCompleteBlock;
    }

    public void setCompleteBlock(WrapperCallback pCompleteBlock) {
        mCompleteBlock = pCompleteBlock;
    }

    public void setPostEntity(HttpEntity entity) {
        mEntity = entity;
    }

    //Json堆叠并且发送相关内容

    /**
     * 设置POST的字段
     *
     * @param jsonObj POST的字段及其对应的值的JSON
     */
    public void setPostJSONObject(JSONObject jsonObj) {
        // Stores the caller's object itself, so later addPostField calls write into it, and
        // changes the caller makes to it are sent too.
        mPostJson = jsonObj;
    }

    /**
     * 设置POST的字段
     *
     * @param itemsArray POST的字段及其对应的值
     */
    public void setPostJsonArray(JSONArray itemsArray) {
    }

    /**
     * 添加Post字段
     *
     * @param key  字段Key
     * @param obje 值
     * @throws org.json.JSONException json异常
     */
    public void addPostField(String key, JSONObject obje) throws JSONException {
        mPostJson.put(key, obje);
    }

    /**
     * 添加Post字段
     *
     * @param key  字段Key
     * @param objs 值
     * @throws org.json.JSONException json异常
     */
    public void addPostField(String key, JSONArray objs) throws JSONException {
        mPostJson.put(key, objs);
    }

    /**
     * 添加字段
     *
     * @param key   字段
     * @param value 字段的值
     */
    public void addPostField(String key, String value) throws JSONException {
        mPostJson.put(key, value);
    }

    /**
     * 设置Post字段
     *
     * @param pPostString POST的字段
     */
    public void setPostString(String pPostString) {
        // When set, this body is sent instead of the JSON fields unless files are bound.
        mPostBodyString = pPostString;
    }

    /**
     * 添加字段
     *
     * @param key   字段
     * @param value 字段的值
     */
    public void addGetField(String key, String value) throws JSONException {
        if (mGetParam == null) {
            mGetParam = new HashMap<String, String>();
        }
        // A repeated key replaces the earlier value.
        mGetParam.put(key, value);
    }


    private String makeGetString() {
        String rString = "";
        if ((mGetParam == null) || (mGetParam.size() == 0)) {
            return rString;
        }
        Set<String> keyArryList = mGetParam.keySet();
        for (String item : keyArryList) {
            // Bindings are substituted before encoding, so reserved characters from a bound value
            // are escaped. For example, key q bound to "a&b" gives "q=a%26b".
            String addString = Uri.encode(item, "UTF-8") + "=" + Uri.encode(replaceStringWithArg(mGetParam.get(item)), "UTF-8");
            if (StringUtils.isEmpty(addString)) {
                continue;
            }
            if (!StringUtils.isEmpty(rString)) {
                addString = rString + "&" + addString;
            }
            rString = addString;
        }
        return rString;
    }

    /**
     * 添加字段
     *
     * @param key   字段
     * @param value 字段的值
     */
    public void addPostField(String key, long value) throws JSONException {
        mPostJson.put(key, value);
    }

    /**
     * 添加字段
     *
     * @param key   字段
     * @param value 字段的值
     */
    public void addPostField(String key, int value) throws JSONException {
        mPostJson.put(key, value);
    }
    /**
     * 添加字段
     *
     * @param key   字段
     * @param value 字段的值
     */

    public void addPostField(String key, List<?> value) throws JSONException {
        // The list is converted to a JSONArray before being stored.
        JSONArray jsonarray = new JSONArray(value);
        mPostJson.put(key, jsonarray);
    }

    /**
     * 设置POST的字段
     *
     * @param dict POST的字段及其对应的值的HashMap
     */
    public void setPostJSONObject(Map<String, Object> dict) {
        // Replaces every JSON field set so far with the map's contents.
        mPostJson = new JSONObject(dict);
    }

    /**
     * 添加字段
     *
     * @param itemsDict 添加POST的字段及其对应的值的HashMap
     */
    public void addPostDictionary(Map<String, Object> itemsDict) throws JSONException {
        JSONObject mJson = new JSONObject(itemsDict);
        Iterator<String> it = mJson.keys();
        while (it.hasNext()) {
            String key = it.next();
            // Merges field by field, and a key that already exists takes the new value.
            mPostJson.put(key, mJson.get(key));
        }
    }

    /**
     * 添加字段
     *
     * @param itemsMap 添加POST的字段及其对应的值的JSON字符串
     */
    public void addPostJsonMap(String itemsMap) throws JSONException {
        // A null or empty string is ignored. Otherwise the text is parsed with Json2Std and merged
        // like addPostDictionary.
        if (StringUtils.isEmpty(itemsMap)) {
            return;
        }
        Json2Std std = new Json2Std(itemsMap);
        addPostDictionary(std.getResultMap());
    }

    /**
     * 获取服务器请求字段
     *
     * @return 请求的字段的值
     */
    @Override
    public String getPostFields() {
        // Returns the JSON fields as text with bindings substituted, and "{}" when none are set.
        return replaceStringWithArg(mPostJson.toString());
    }

    private String getDefaultCharset() {
        if (mOptions != null) {
            String charset = "default_decode_charset";
            Object obj = mOptions.get(charset);
            if (obj != null) {
                return String.valueOf(obj);
            }
        }
        // Fallback when neither the response nor the options name a charset.
        return "ISO-8859-1";
    }
}
