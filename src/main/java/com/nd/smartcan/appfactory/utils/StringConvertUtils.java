package com.nd.smartcan.appfactory.utils;

import com.nd.smartcan.appfactory.component.HandlerEventInfo;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * 字符串转换相关工具类
 *
 *
 */
public final class StringConvertUtils {

    /**
     * TAG
     */
    private static final String TAG = "StringConvertUtils";

    /**
     * 禁止外部构造
     */
    private StringConvertUtils() {

    }

    /**
     * 获取标准URL
     * 
     * @param componentHandlerEventInfo 组件handler事件信息类
     * @param paramScriptable 待拼接的参数
     * @return URL
     */
    public static String parseHandlerUrl(HandlerEventInfo componentHandlerEventInfo, MapScriptable paramScriptable) {
        String resultUrl = null;
        if (componentHandlerEventInfo == null) {
            return null;
        }
        StringBuffer url = new StringBuffer();
        // 添加scheme
        url.append("handler://");
        // 添加组件Id
        url.append(componentHandlerEventInfo.getWantReristerId());
        // 添加组件Id与方法名的分隔符
        url.append("/");
        // 添加方法名
        url.append(componentHandlerEventInfo.getHandlerEventDealWithMethod());
        // 添加参数
        int i = 0;
        // Keys and values are appended as they are, without URL encoding; a null value is
        // appended as "null".
        if (paramScriptable != null && !paramScriptable.isEmpty()) {
            // 获取所有键

            for (Object key : paramScriptable.getIds()) {
                Object value = paramScriptable.get(key);
                //第一个元素添加问号
                if(i == 0){
                    url.append("?");
                    i++;
                }else {
                    // 参数连接符
                    url.append("&");
                }
                // 添加参数名
                url.append(key.toString());
                // 添加参数名与参数值得分隔符
                url.append("=");
                // 添加参数值
                url.append(value);

            }
            resultUrl = url.toString();
        }

        else {
            // With no parameters the URL ends at the method name, with no "?".
            resultUrl = url.toString();
        }

        return resultUrl;
    }

}
