/*
 * Exposes two methods to a JavaScript bridge: one turns a JSON object with "uri" and "method" into
 * MAC signing content from UCManager, and the other serializes the current login's token data as a
 * JSON string. Neither throws to the caller. Parse failures, unknown methods and a logged-out user
 * all yield null.
 */
package com.nd.smartcan.accountclient;

import android.content.Context;

import com.nd.smartcan.commons.util.language.AppFactoryJSBridge;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.RequestDelegateImpl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Description：注入到jsbridge中的JavaScript Interface。建议不要直接访问该类中接口</p>
 */
public class UcSDKJsInterfaceImp {
    private static final String TAG = "UcSDKJsInterfaceImp";

    private Context mContext;

    public UcSDKJsInterfaceImp(Context context) {
        this.mContext = context;
    }

    /**
     * UC SDK 对外接口：生成 MAC 签名内容
     *
     * @param jsonParams 含 uri 与 method 的 JSON
     * @return 签名后的内容，失败时为 null
     */
    @AppFactoryJSBridge
    public String getMACContent(Context context, String jsonParams) {
        String strResult = null;
        try {
            // getString throws JSONException when "uri" or "method" is absent, which lands in the
            // catch below and leaves the result null.
            JSONObject jsonObject = new JSONObject(jsonParams);
            String strURI = jsonObject.getString("uri");
            String strMethod = jsonObject.getString("method");
            int nMethod = 0;

            // 方法名映射为 RequestDelegateImpl 的方法编号
            if ("DEPRECATED_GET_OR_POST".equalsIgnoreCase(strMethod)) {
                nMethod = -1;
            } else if ("GET".equalsIgnoreCase(strMethod)) {
                nMethod = 0;
            } else if ("POST".equalsIgnoreCase(strMethod)) {
                nMethod = 1;
            } else if ("PUT".equalsIgnoreCase(strMethod)) {
                nMethod = 2;
            } else if ("DELETE".equalsIgnoreCase(strMethod)) {
                nMethod = 3;
            } else if ("HEAD".equalsIgnoreCase(strMethod)) {
                nMethod = 4;
            } else if ("OPTIONS".equalsIgnoreCase(strMethod)) {
                nMethod = 5;
            } else if ("TRACE".equalsIgnoreCase(strMethod)) {
                nMethod = 6;
            } else if ("PATCH".equalsIgnoreCase(strMethod)) {
                nMethod = 7;
            } else {
                Logger.e(TAG, "invalid method : " + strMethod);
                return strResult;
            }

            // The numeric method and a ClientResource built from the uri are wrapped in a
            // RequestDelegateImpl, and UCManager computes the signed content from that delegate.
            strResult = UCManager.getInstance()
                    .getMACContent(new RequestDelegateImpl(new ClientResource(strURI), nMethod), false);
            // 字段名 access_token 替换为 MAC id
            strResult = strResult.replace("\"access_token\"", "\"MAC id\"");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return strResult;
    }

    /**
     * 获取当前登录用户信息
     *
     * @return 用户信息 JSON，未登录时为 null
     */
    @AppFactoryJSBridge
    public String getCurrentLoginInfo(Context context, String params) {
        String retValue = null;
        CurrentUser user = UCManager.getInstance().getCurrentUser();
        // A user id of 0 counts as no login, so the method returns null just as it does when there
        // is no user.
        if (null != user && 0 != user.getUserId()) {
            JSONObject object = new JSONObject();
            try {
                // The id is written as a string, so JavaScript gets "123" rather than the number
                // 123.
                object.put("account_id", String.valueOf(user.getUserId()));
                object.put("access_token", user.getMacToken().getAccessToken());
                object.put("refresh_token", user.getMacToken().getRefreshToken());
                object.put("mac_key", user.getMacToken().getMacKey());
                object.put("mac_algorithm", user.getMacToken().getMacAlgorithm());
                object.put("login_time", user.getLoginTime());
                // tp_platform_type is only added for third-party logins; for other logins the key
                // is absent rather than null.
                if (user.getThirdLoginParam() != null) {
                    object.put("tp_platform_type", user.getThirdLoginParam().getPlatformType());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            retValue = object.toString();
        }
        return retValue;

    }

}
