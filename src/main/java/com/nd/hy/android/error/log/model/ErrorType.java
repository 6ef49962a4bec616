/*
 * Lists the resource-loading and playback errors the logger reports, and maps a given type to a
 * localized description from string resources and to a numeric code. Both methods read their
 * ErrorType argument, not the constant they are called on, so
 * RESOURCE_PLAY_FAIL.getCode(RESOURCE_NOT_FOUND) returns 1001.
 */
package com.nd.hy.android.error.log.model;

import android.content.Context;

import com.nd.hy.android.error.log.R;

public enum ErrorType {

    /**
     * 资源畸形URL
     */
    RESOURCE_MALFORMED_URL,

    /**
     * 资源响应码错误
     */
    RESOURCE_RESPONSE_CODE_ERROR,

    /**
     * 资源 Content_Type 检查失败
     */
    RESOURCE_CONTENT_TYPE_CHECK_FAIL,

    /**
     * 资源未知主机
     */
    RESOURCE_UNKNOWN_HOST,

    /**
     * 资源连接超时
     */
    RESOURCE_CONNECT_TIMEOUT,

    /**
     * 资源读数据超时
     */
    RESOURCE_READ_TIMEOUT,

    /**
     * 资源读数据失败
     */
    RESOURCE_READ_DATA_FAIL,

    /**
     * (本地)文件未找到
     */
    RESOURCE_NOT_FOUND,

    /**
     * 播放异常
     */
    RESOURCE_PLAY_FAIL,

    /**
     * 视频播放不流畅
     */
    VIDEO_PLAY_NOT_SMOOTH,

    /**
     * 视频播放只有图像没有声音
     */
    VIDEO_PLAY_ONLY_IMAGE,

    /**
     * 视频播放只有声音没有图像
     */
    VIDEO_PLAY_ONLY_VOICE;

    /**
     * 获取错误描述
     */
    public String getDescription(Context context, ErrorType errorType) {
        // No string resource can be looked up without a context, so an empty string is returned
        // before the switch is reached.
        if (context == null) return "";
        // A null errorType makes this switch throw a NullPointerException, unlike the null-context
        // case above, which returns quietly.
        switch (errorType) {
            /** 资源畸形URL */
            case RESOURCE_MALFORMED_URL:
                return context.getString(R.string.plt_elg_error_desc_resource_malformed_url);
            /** 资源响应码错误*/
            case RESOURCE_RESPONSE_CODE_ERROR:
                return context.getString(R.string.plt_elg_error_desc_resource_response_code_error);
            /** 资源未知主机*/
            case RESOURCE_UNKNOWN_HOST:
                return context.getString(R.string.plt_elg_error_desc_resource_content_unknown_host);
            /** 资源 Content_Type 检查失败*/
            case RESOURCE_CONTENT_TYPE_CHECK_FAIL:
                return context.getString(R.string.plt_elg_error_desc_resource_content_type_check_fail);
            /** 资源连接超时*/
            case RESOURCE_CONNECT_TIMEOUT:
                return context.getString(R.string.plt_elg_error_desc_resource_connect_timeout);
            /** 资源读数据超时*/
            case RESOURCE_READ_TIMEOUT:
                return context.getString(R.string.plt_elg_error_desc_resource_read_timeout);
            /** 资源读数据失败*/
            case RESOURCE_READ_DATA_FAIL:
                return context.getString(R.string.plt_elg_error_desc_resource_read_data_fail);

            /** (本地)文件未找到*/
            case RESOURCE_NOT_FOUND:
                return context.getString(R.string.plt_elg_error_desc_file_no_found);

            /** 播放异常*/
            case RESOURCE_PLAY_FAIL:
                return context.getString(R.string.plt_elg_error_desc_play_fail);
            // The three VIDEO_PLAY_ types have no case of their own and land here, so they share
            // the generic description.
            default:
                return context.getString(R.string.plt_elg_error_desc_other);
        }
    }

    /**
     * Only two types get their own code; the other ten all fall through to 1005, so
     * RESOURCE_CONNECT_TIMEOUT and VIDEO_PLAY_ONLY_VOICE report the same code.
     */
    public int getCode(ErrorType errorType) {
        switch (errorType) {
            case RESOURCE_NOT_FOUND:
                return 1001;            // 文件未找到
            case RESOURCE_PLAY_FAIL:
                return 1002;            // 播放失败
            default:
                return 1005;            // 其它
        }
    }
}
