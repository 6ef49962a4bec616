/*
 * Adapts an ICallbackable to the IActionInterface task interface. Each doAction takes a fresh
 * Message and puts the task parameters in its obj. It passes that message, together with the
 * stored response message, to handleCallBack and returns what that call returns.
 */
package com.nd.smartcan.datalayer.tools;

import android.os.Message;

import com.nd.smartcan.datalayer.interfaces.IActionInterface;
import com.nd.smartcan.datalayer.interfaces.ICallbackable;

import java.util.Map;

/**
 * 把回调包装成工作线程的任务：任务参数放在原始消息的 obj 中交给回调
 */
public class ActionCallBack implements IActionInterface {
    private final ICallbackable mCallback;
    private final Message mResponseMsg;

    public ActionCallBack(ICallbackable callback, Message responseMsg) {
        mCallback = callback;
        mResponseMsg = responseMsg;
    }

    @Override
    public Object doAction() {
        // The form with no arguments delivers a message whose obj is null.
        return doAction(null);
    }

    @Override
    public Object doAction(Map<String, Object> obj) {
        // Without a callback the task does nothing and returns null.
        if (mCallback == null) {
            return null;
        }
        Message originate = Message.obtain();
        originate.obj = obj;
        return mCallback.handleCallBack(mResponseMsg, originate);
    }
}
