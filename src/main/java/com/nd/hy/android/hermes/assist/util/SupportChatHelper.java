/*
 * Sends a support request either to an in-app support page or to the Ntalker chat SDK, and wraps
 * the SDK calls for visitor info, chat parameters, teardown and re-login. launchSupport chooses
 * the path through isAiCounselEnabled. That check reads the ai_counsel online parameter together
 * with the session's pspId and status from AssistSession. The SDK path builds chat settings from
 * the session's chat client and chat time, then starts the chat. Its setting ID comes from an
 * online parameter or from the session account.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.ChatNavigator;
import com.nd.hy.android.hermes.assist.R;

/**
 * 云客服辅助类
 */
public class SupportChatHelper {

    /**
     * 获取云客服账号ID
     *
     * @return
     */
    private static String getSettingId() {
        // A non-empty online setting_id is used first. A missing or empty one falls back to the
        // session account ID.
        String settingId = OnlineParamUtils.getParamValue("setting_id");
        if (!TextUtils.isEmpty(settingId)) {
            return settingId;
        } else {
            return AssistSession.getInstance().getAccountId();
        }
    }

    /**
     * 启动客服
     *
     * @param context
     */
    public static void launchSupport(Context context) {
        if (isAiCounselEnabled()) {
            // 开启智能客服
            openSupportPage(context);
        } else {
            // 开启传统客服
            startSupportChat(context);
        }
    }

    /**
     * 是否进行智能客服
     *
     * @return
     */
    private static boolean isAiCounselEnabled() {
        boolean isEnabled = false;
        String aiCounsel = OnlineParamUtils.getParamValue("ai_counsel");
        String pspId = AssistSession.getInstance().getPspId();
        // The feature is off when ai_counsel is empty or "off", or when the session has no pspId.
        if (TextUtils.isEmpty(aiCounsel)
            || aiCounsel.equals("off")
            || TextUtils.isEmpty(pspId)) {
            isEnabled = false;
        } else {
            // A dash-separated list turns the feature on only for the listed session statuses:
            // "1-3" turns it on for status 3 but not for status 2. A value without a dash turns it
            // on only when it is exactly "on", so "2" alone leaves it off.
            if (aiCounsel.contains("-")) {
                // 根据配置打开不同角色
                String[] value = aiCounsel.split("-");
                int status = AssistSession.getInstance().getStatus();
                for (String s : value) {
                    if (s.equals(String.valueOf(status))) {
                        isEnabled = true;
                        break;
                    }
                }
            } else {
                if (aiCounsel.equals("on")) {
                    isEnabled = true;
                }
            }
        }
        return isEnabled;
    }

    /**
     * 启动会话(默认)
     *
     * @param context
     */
    public static void startSupportChat(Context context) {
        cn.xiaoneng.coreapi.ChatParamsBody sessionConfig = new cn.xiaoneng.coreapi.ChatParamsBody();
        cn.xiaoneng.coreapi.TrailActionBody visitorInfo = AssistSession.getInstance().getChatClient();
        // The visitor info is registered with the SDK and its window name becomes the chat page
        // title. With no chat client, the SDK's own defaults are kept.
        if (visitorInfo != null) {
            setUserInfo(visitorInfo);
            sessionConfig.startPageTitle = visitorInfo.ttwindowname;
        }

        //显示报告单
        long examScore = AssistSession.getInstance().getChatTime();
        // A nonzero chat time marks the session as carrying a report page and sends the value as
        // goods_id, so 1234 becomes "1234".
        if (examScore != 0) {
            sessionConfig.itemparams.appgoodsinfo_type = 1;//测验报告类页面
            sessionConfig.itemparams.clientgoodsinfo_type = 1;
            sessionConfig.itemparams.clicktoshow_type = 1;
            sessionConfig.itemparams.goods_id = "" + examScore;
        }

        // 启动会话
        cn.xiaoneng.uiapi.Ntalker.getInstance().startChat(context, getSettingId(), AssistSession.getInstance().getAccountName(), null,
            null, sessionConfig, false);
    }

    /**
     * 打开客服聊天页面
     *
     * @param context
     */
    public static void openSupportPage(Context context) {
        ChatNavigator.openSelfChat(context);
    }

    /**
     * 设置会话者信息
     *
     * @param visitorInfo
     */
    public static void setUserInfo(cn.xiaoneng.coreapi.TrailActionBody visitorInfo) {
        cn.xiaoneng.uiapi.Ntalker.getInstance().setTrail(visitorInfo);
    }

    /**
     * 设置会话参数
     *
     * @param key
     * @param value
     */
    public static void setChatParam(String key, String value) {
        cn.xiaoneng.uiapi.Ntalker.getInstance().setChatParam(key, value, 0);
    }

    /**
     * 设置会话取消事件监听,结束会话,销毁会话
     */
    public static void resetChat() {
        //设置会话取消的事件监听
        cn.xiaoneng.uiapi.Ntalker.getInstance().setSessionCancelListener(null);
        //结束会话
        cn.xiaoneng.uiapi.Ntalker.getInstance().endChat();
        //销毁会话
        cn.xiaoneng.uiapi.Ntalker.getInstance().destroy();
    }

    /**
     * 重启会话
     *
     * @param key
     * @param value
     */
    public static void startChatWith(Context context, String key, String value) {
        // Logging out before logging in makes this restart the SDK session under the given key and
        // value.
        cn.xiaoneng.uiapi.Ntalker.getInstance().logout(false);
        //重启登录
        cn.xiaoneng.uiapi.Ntalker.getInstance().login(context, key, value);
    }

    /**
     * 获取消息来的铃声Ringtone
     *
     * @param context
     * @return
     */
    public static Ringtone getNotificationRingtone(Context context) {
        // Builds an android.resource URI from the package name and the raw resource ID, and
        // returns the Ringtone that RingtoneManager gives for it.
        return RingtoneManager.getRingtone(context, Uri.parse("android.resource://"
            + context.getPackageName() + "/" + R.raw.msgnotifyvoice));
    }
}
