/*
 * Holds one process-wide switch set through a static method; the volatile field makes a change
 * visible to every thread without locking.
 */
package com.nd.smartcan.core.restful;

/**
 * ClientResource 的全局选项
 */
public final class ClientResourceOption {
    private static volatile boolean sNetworkConverterEnabled;

    private ClientResourceOption() {
    }

    /** 开启或关闭域名转换（DNS 反劫持） */
    public static void enableNetworkConverter(boolean enable) {
        sNetworkConverterEnabled = enable;
    }
}
