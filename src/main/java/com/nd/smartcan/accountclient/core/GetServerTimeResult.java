/*
 * Non-instantiable holder for the converter used by the server/time call. The converter maps
 * between {"server_time":"..."} and a Date using the shared UC time format.
 */
package com.nd.smartcan.accountclient.core;

import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.IJsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.util.Date;

/**
 * 服务端时间接口（server/time）的结果：{"server_time":"..."}
 */
public final class GetServerTimeResult {
    private static final String TAG = "GetServerTimeResult";

    private GetServerTimeResult() {
    }

    /** 把服务端时间结果转成 Date，格式不对时为 null */
    public static final class GetServerTimeConverter implements IJsonConverter {
        @Override
        public String toJson(Object obj) {
            // Anything other than a Date converts to an empty string, not to JSON.
            if (!(obj instanceof Date)) {
                return "";
            }
            // SimpleDateFormat is not thread-safe, so every use of the shared instance locks on
            // it.
            synchronized (UCManagerConstant.UC_TIME_FORMAT) {
                return "{\"server_time\":\"" + UCManagerConstant.UC_TIME_FORMAT.format((Date) obj) + "\"}";
            }
        }

        @Override
        public Object toObject(String json) {
            try {
                // getString throws JSONException when server_time is missing; that and a
                // ParseException both end in a logged warning and a null result.
                String time = new JSONObject(json).getString("server_time");
                synchronized (UCManagerConstant.UC_TIME_FORMAT) {
                    return UCManagerConstant.UC_TIME_FORMAT.parse(time);
                }
            } catch (JSONException e) {
                Logger.w(TAG, "toObject:" + e.getMessage());
            } catch (ParseException e) {
                Logger.w(TAG, "toObject:" + e.getMessage());
            }
            return null;
        }
    }
}
