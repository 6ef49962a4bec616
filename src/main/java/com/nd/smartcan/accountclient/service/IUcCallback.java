/*
 * Binder callback interface with one success and one error notification; Stub is the base for
 * in-process implementations.
 */
package com.nd.smartcan.accountclient.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * 跨进程的 UC 操作结果回调（刷新令牌、更新服务端时间）
 */
public interface IUcCallback extends IInterface {
    void onSuccess() throws RemoteException;

    void onError() throws RemoteException;

    /** 本进程实现的回调 */
    abstract class Stub extends Binder implements IUcCallback {
        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder, so it returns itself.
            return this;
        }
    }
}
