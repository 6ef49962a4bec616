package com.nd.smartcan.webview.outerInterface;

/**
 * Js访问控制接口，外部框架可以通过此接口,决定当前调用的方法是否允许被调用  <br>
 */
public interface IJsAccessControl {
    /**
     * 外部框架是否允许当前调用的Method被执行
     *
     * @param objectName
     * @param methodName
     * @param url
     * @return
     */
    boolean allowAccessMethod(String objectName, String methodName, String url);
}
