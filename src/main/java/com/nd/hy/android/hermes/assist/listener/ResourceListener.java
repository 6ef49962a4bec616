package com.nd.hy.android.hermes.assist.listener;

/**
 * Receives a ready resource with its session id and dismiss callback.
 */
public interface ResourceListener {

    /**
     * @param type 资源类型
     * @param resPath 资源路径
     */
    void onResourceReady(long sessionId, String type, String resPath, DismissListener listener);

}
