package com.nd.hy.android.hermes.assist.callback;

/**
 * 计时回调，见 {@link com.nd.hy.android.hermes.assist.util.CountdownTimer}
 */
public interface CountdownListener {

    /**
     * 每秒回调
     *
     * @param remainingTimeString 剩余（正计时为已过）时间，格式 HH:mm:ss
     */
    void onTick(String remainingTimeString);

    /**
     * 计时结束
     */
    void onFinish();
}
