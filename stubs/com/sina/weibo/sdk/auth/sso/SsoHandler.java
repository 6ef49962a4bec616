package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

/**
 * Stand-in for the Sina Weibo SDK's authorisation starter (SsoHandler): there is no Weibo client
 * or web page to ask, so authorize() answers the listener on the main thread with a new token
 * bundle (access_token, refresh_token, expires_in in seconds, uid), as the SDK does when the user
 * allows the authorisation.
 */
public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        final Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", "157679999");
        values.putString("uid", String.valueOf(Math.abs(values.getString("access_token").hashCode())));
        // Only onComplete is ever called here. The Weibo SDK also reports a user cancel through
        // onCancel and a failure through onWeiboException.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    listener.onComplete(values);
                }
            }
        });
    }
}
