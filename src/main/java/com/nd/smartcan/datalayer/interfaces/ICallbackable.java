package com.nd.smartcan.datalayer.interfaces;

import android.os.Message;

/**
 * Return true in normal cases so the error counts as handled; false passes it on to later
 * handlers.
 */
public interface ICallbackable {
    /**
     * 处理回调
     * 
     * @param param 参数消息
     * @param error 错误消息
     * @return 如果不是做特殊情况，一定要返回true。true，表示正常处理，阻止了调用方法，好像没有这个error一样 false， 表示不正常处理
     *         ,好像这个error丢入array一样，给后面的调用方法再处理一次 特殊情况应用一，action内使用retrieveDataAsync，同步等待一个block返回才可以继续后面的操作。
     */
    public Object handleCallBack(Message param, Message error);
}
