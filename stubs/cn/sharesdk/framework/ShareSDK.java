package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK: hands out the share platforms by name
 * (Wechat, WechatMoments, QQ, QZone, ShortMessage).
 */
public final class ShareSDK {

    private ShareSDK() {
    }

    public static Platform getPlatform(Context context, String name) {
        return new Platform(context, name);
    }
}
