/*
 * Receives the result of a Sina Weibo OAuth sign-in and turns it into a third-party login on the
 * hosting login screen. On success, onComplete parses the token from the returned Bundle and hands
 * its fields to loginWithSina, which forwards them to AucLoginActivity. Cancel and SDK errors only
 * show a toast. A separate request listener parses a user-info JSON response into the screenName
 * field. The Context given to the constructor is shared by every callback, both for toasts and for
 * the login hand-off.
 */
package com.hy.up91.android.edu.view.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hy.up91.android.edu.base.constant.AppConstants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaAuthListener implements WeiboAuthListener {

    private final String TAG = SinaAuthListener.class.getSimpleName();

    private Context context;
    /**
     * 授权信息实例
     */
    Oauth2AccessToken accessToken;

    private String screenName;

    public SinaAuthListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCancel() {
        Toast.makeText(context,
                "取消登录", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onComplete(Bundle values) {

        // 从 Bundle 中解析 Token
        accessToken = Oauth2AccessToken.parseAccessToken(values);
        // On success, getToken(), getExpiresTime() and getRefreshToken() are passed in that order as
        // loginWithSina's access_token, expires_in and refresh_token.
        if (accessToken.isSessionValid()) {
            loginWithSina(accessToken.getToken(), accessToken.getExpiresTime(), accessToken.getRefreshToken());

        } else {
            // With an invalid session the Bundle may still carry an authorization code, which is
            // appended to the failure message so it shows in the long toast.
            String code = values.getString("code");
            String text = "授权失败";
            if (!TextUtils.isEmpty(code)) {
                text = text + "\nObtained the code: " + code;
            }
            Toast.makeText(context,
                    text, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Login goes ahead only when both tokens are non-empty, the expiry is positive and the context
     * is an AucLoginActivity; otherwise the method returns with no feedback. The refresh token is
     * passed first and the access token last to loginByThirdParty.
     */
    private void loginWithSina(String access_token, long expires_in, String refresh_token) {
        if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(refresh_token) && expires_in > 0 && context instanceof AucLoginActivity) {
            ((AucLoginActivity) context).loginByThirdParty(refresh_token, AppConstants.SINA_LOGIN_KEY, "sinawb", access_token);
        }
    }

    @Override
    public void onWeiboException(WeiboException e) {
        Log.d(TAG, "login sina fialure WeiboException");
        Toast.makeText(context,
                e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 微博 OpenAPI 回调接口。
     */
    private RequestListener userInfoListener = new RequestListener() {

        @Override
        public void onComplete(String response) {
            if (!TextUtils.isEmpty(response)) {
                // 解析 JSON 串获取昵称
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing screen_name yields an empty string, so the blank check below
                    // catches both an absent name and a whitespace-only name.
                    screenName = object.optString("screen_name", "");
                    if (((Activity) context) instanceof AucLoginActivity) {
                        if (screenName == null || screenName.trim().equals("")) {
                            Toast.makeText(context,
                                    "获取昵称失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is only printed; screenName keeps its previous value
                    // and no toast is shown.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(context,
                    e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    };

}
