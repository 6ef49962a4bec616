/*
 * Stores SettingInfo objects in a persistent object cache. getCurrentSetting reads the entry for
 * the current user and session status, and falls back to a new setting with reminders on.
 */
package com.nd.hy.android.hermes.assist.cache;

import com.nd.hy.android.commons.cache.ObjectCache;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * 设置信息缓存
 *
 *
 */
public class SettingInfoCache {

    private static final ObjectCache<String,SettingInfo> settingCache =
            new ObjectCache<>(AppContext.getContext(),"PERSONAL_INFO_CACHE", SettingInfo.class);

    public static void putSetting(String key, SettingInfo info) {
        // Removing before putting makes the new value replace any stored one outright.
        settingCache.remove(key);
        settingCache.put(key, info);
    }

    public static SettingInfo getSetting(String key) {
        // settingCache is static final and set when the class loads, so in practice only a null
        // key returns null here.
        if (settingCache == null || key == null) {
            return null;
        }
        return settingCache.get(key);
    }

    /**
     * 获取保存的当前的设置，用户如果是第一次来，就默认打开提醒
     * @return SettingInfo
     */
    public static SettingInfo getCurrentSetting() {
        SettingInfo result = settingCache.get(buildRemindKey());
        // The fallback is not written back, so each call returns a fresh default until putSetting
        // stores a value.
        if (result == null) {
            result = new SettingInfo();
            result.setRemind(true);
        }
        return result;
    }
    private static String buildRemindKey(){
        // The key joins the user id and session status. Example: user 42 with status 1 gives
        // "CACHE_IS_REMIDE_LIVE421".
        return "CACHE_IS_REMIDE_LIVE" + AssistModule.INSTANCE.getUserState().getUserId() + AssistSession.getInstance().getStatus();
    }
}
