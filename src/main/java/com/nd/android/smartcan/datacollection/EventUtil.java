/*
 * Builds structured error logs as maps, serializes them to JSON, posts them into the data
 * collection pipeline and writes them to logcat. The map-based e method is the one sink; the
 * exception and string variants only assemble maps and delegate to it. Device details come from a
 * cached static map. Failures from the REST client's ResourceException are unpacked into headers,
 * status and body.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.nd.android.smartcan.network.exception.PerformException;
import com.nd.smartcan.commons.util.helper.Tools;
import com.nd.smartcan.commons.util.language.Json2Std;
import com.nd.smartcan.commons.util.system.SystemInfoUtil;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ExtraErrorInfo;
import com.nd.smartcan.core.restful.ResourceException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;

public class EventUtil {
    public static final String TRACE_NAME = "appfactoryfile";

    private static final String TAG = "EventUtil";

    /**
     * The same map object is returned from every call and updated in place, so callers holding it
     * see later changes.
     */
    private static Map<String,Object> mSysInfo = null;
    public static Map<String, Object> getSysInfo(Context context) {
        // Fixed device fields are filled only on the first call, and only if that call has a
        // context; a first call with null leaves them out from then on.
        if(mSysInfo==null) {
            mSysInfo = new HashMap<String, Object>();
            if(context != null) {
                mSysInfo.put("appName", SystemInfoUtil.getAppName(context));
                mSysInfo.put("model", SystemInfoUtil.getModel());
                mSysInfo.put("deviceId", Tools.getPhoneIMEIorESN(context));
                mSysInfo.put("versionName", SystemInfoUtil.getVersionName(context));
                mSysInfo.put("versionCode", SystemInfoUtil.getVersionCode(context));
            }
        }
        // These values can change while the app runs, so they are refreshed on every call.
        mSysInfo.put("defaultLanguage", SystemInfoUtil.getDefaultLanguage());
        mSysInfo.put("ip", Tools.getHostIp());
        if(context != null) {
            mSysInfo.put("network", SystemInfoUtil.getNetworkTypeName(context));
            mSysInfo.put("isNetworkAvailable", Tools.isNetworkAvailable(context));
        }
        return mSysInfo;
    }

    public static Map<String,Object> getResponseFormException(Exception exception) {
        Map<String, Object> responseInfo = new HashMap<String, Object>();
        // Any other exception, or null, yields an empty map; headers also need a PerformException
        // cause that carries a response.
        if (exception!=null && exception instanceof ResourceException) {
            if (exception.getCause() != null && exception.getCause() instanceof PerformException) {
                PerformException pe = ((PerformException) exception.getCause());
                HttpResponse response = pe.getResponse();
                if (null != response) {
                    responseInfo.put("header",Arrays.asList(response.getAllHeaders()));
                }
            }

            ExtraErrorInfo info = ((ResourceException) exception).getExtraErrorInfo();
            if (null != info) {
                responseInfo.put("body", info.getJson());
            }
        }
        return responseInfo;
    }

    public static void e(Context context, String traceName, String tag, Map<String,Object> msg){
            if(msg!=null) {
                Map<String,Object> logs = new HashMap<String, Object>();
                logs.put("sysInfo",getSysInfo(context));
                // msg is merged after sysInfo, so a msg key named sysInfo replaces the device
                // block.
                logs.putAll(msg);
                String trace = mapToJsonStr(logs);
                // The same JSON text goes to the collector as a middle trace and to logcat at
                // error level.
                DataCollection.methodTracing(context, traceName, tag, trace);
                Log.e(tag, trace);
            }
    }

    public static void e(Context context, String traceName, String tag, Map<String,Object> msg, Exception exception, ClientResource req){
        Map<String,Object> logs = new HashMap<String, Object>();
        if(exception != null) {
            if (exception instanceof ResourceException) {
                Map<String, Object> responseInfo = new HashMap<String, Object>();
                if (exception.getCause() != null && exception.getCause() instanceof PerformException) {
                    PerformException pe = ((PerformException) exception.getCause());
                    HttpResponse response = pe.getResponse();
                    if (null != response) {
                        responseInfo.put("header",Arrays.asList(response.getAllHeaders()));
                        responseInfo.put("status",response.getStatusLine());
                    }
                }

                ExtraErrorInfo info = ((ResourceException) exception).getExtraErrorInfo();
                if (null != info) {
                    responseInfo.put("body", info.getJson());
                }
                logs.put("response",responseInfo);
            }
            logs.put("error", Log.getStackTraceString(exception));
        }
        if(req!=null) {
            Map<String,Object> request = new HashMap<String, Object>();
            request.put("url",req.getURI());
            request.put("headers",req.getHeader());
            logs.put("request",request);
        }

        // Caller fields go in last and win over response, error or request keys of the same name.
        if(msg!=null) {
            logs.putAll(msg);
        }
        // logs is never null here, so this overload always emits a record, even when every
        // argument is null.
        e(context, traceName,tag,logs);
    }

    public static void e(Context context,String traceName, String tag, String msg){
        Map<String,Object> logs = new HashMap<String, Object>();
        logs.put("msg",msg);
        e(context, traceName, tag, logs);
    }



    private static String mapToJsonStr(Map<String,Object> value) {
        String result = "";
        try {
            result = Json2Std.getObectMapper().writeValueAsString(value);
        } catch (JsonProcessingException e) {
            // On failure the error is logged and the initial result is returned, so the record is
            // still posted and logged.
            Log.e(TAG, e.getMessage());
        }
        return result;
    }
}
