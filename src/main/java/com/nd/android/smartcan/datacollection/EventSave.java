package com.nd.android.smartcan.datacollection;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import java.util.Deque;

/**
 * 日志保存方式
 */
public interface EventSave {
    /**
     * 日志文件名称  如果值为 不保存tag 则使用app默认tag进行保存
     */
    String NOT_SAVE_TAG = "not_save_tag";
    /**
     * 日志保存入口
     * @param eventInfos 待保存日志
     */
    void save(Deque<EventInfo> eventInfos);
}
