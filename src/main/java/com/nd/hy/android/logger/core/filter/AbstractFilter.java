/*
 * Base for log filters: filter() is the entry point and calls the subclass's decide() only after
 * setAccept(true); until then every message passes.
 */
package com.nd.hy.android.logger.core.filter;

import com.nd.hy.android.logger.core.LogMessage;

/**
 * 日志过滤器基类
 * <p>
 *     用于决定当前的日志是否需要记录
 * </p>
 *
 */
public abstract class AbstractFilter {

    /**
     * 过滤结果。同意记录
     */
    public static final int ALLOW = 1;

    /**
     * 过滤结果。拒绝记录
     */
    public static final int DENY = -1;

    private boolean accept = false;


    public int filter( LogMessage message ){

        if( !accept ){
            return ALLOW;
        }

        // Any decide result other than ALLOW, such as 0, is reported as DENY.
        return (decide(message) == ALLOW) ? ALLOW : DENY;
    }

    /**
     * 获取过滤器的过滤决定状态
     *
     * @param message 日志消息
     * @return ALLOW 同意记录;
     *         DENY  拒绝记录
     */
    public abstract int decide(LogMessage message);

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }
}
