package com.nd.hy.android.http.log.support;

import android.text.TextUtils;

import com.nd.hy.android.http.log.modle.ApiError;
import com.squareup.okhttp.internal.http.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.client.Request;

/**
 * 验证请求工具类.
 */
public class RequestUtils {

    /**
     * 根据请求方法判断 Request 是否需要请求体.
     *
     * @param request {@link Request}
     * @return 判断结果.
     */
    public static boolean hasRequestBody(Request request) {
        return HttpMethod.requiresRequestBody(request.getMethod());
    }

    /**
     * 判断是否 Request 是否无内容.
     *
     * @param request {@link Request}
     * @return 是否无内容.
     */
    public static boolean hasNoBody(Request request) {
        return request.getBody() == null;
    }

    /**
     * 解析错误字符串信息.
     *
     * @param validateResponse 错误字符串信息.
     * @return {@link ApiError}
     */
    public static ApiError parseError(String validateResponse) {
        String code = "", msg = "";
        if (!TextUtils.isEmpty(validateResponse)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(validateResponse);
                code = jsonObject.optString("code");
                msg = jsonObject.optString("message");
            } catch (JSONException ignore) {
            }
        }
        return new ApiError(code, msg);
    }
}
