package com.nd.hy.android.commons.util.time;

/**
 * 接收 {@link IntermittentTimer} 的每段计时
 */
public interface TimePartListener {

    /**
     * @param tag      段名
     * @param duration 该段耗时（毫秒）
     */
    void onPart(String tag, long duration);
}
