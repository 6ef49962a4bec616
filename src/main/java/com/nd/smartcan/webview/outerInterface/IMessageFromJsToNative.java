package com.nd.smartcan.webview.outerInterface;

/**
 * Channel for typed messages sent from page script to native code.
 */
public interface IMessageFromJsToNative {
    /**
     * JS传递消息给Native
     * @param messageType 消息类型
     * @param content 消息内容
     */
    void sendMessageToNative(String messageType, String content);
}
