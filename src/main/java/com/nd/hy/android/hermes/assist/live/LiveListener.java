package com.nd.hy.android.hermes.assist.live;

/**
 * 打开直播课时的回调（课程列表中传入 null，表示不需要回调）
 */
public interface LiveListener {
}
