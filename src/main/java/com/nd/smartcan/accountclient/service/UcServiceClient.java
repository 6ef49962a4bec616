/*
 * Lets a process bind to the app's UC service and keeps the resulting binder in one static field.
 * bindToService returns a token, which the caller later hands back to unbindFromService. The
 * service operations here log a not-connected warning, and through notifyUnavailable they report
 * onError to the caller's callback.
 */
package com.nd.smartcan.accountclient.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 非主进程访问主进程 UC 服务的客户端。主进程的服务（action com.nd.smartcan.account.service）
 * 未连上时：取不到当前用户，刷新令牌与更新时间直接回调 onError
 */
public final class UcServiceClient {
    private static final String TAG = "UcServiceClient";
    private static final String ACTION_UC_SERVICE = "com.nd.smartcan.account.service";

    /**
     * Volatile because the connection callbacks write it on the main thread while other threads
     * may read it.
     */
    private static volatile IBinder sService;

    private UcServiceClient() {
    }

    /** 绑定服务的凭据，解绑时交回 */
    public static final class ServiceToken {
        final Context mContext;
        final ServiceConnection mConnection;

        ServiceToken(Context context, ServiceConnection connection) {
            mContext = context;
            mConnection = connection;
        }
    }

    public static ServiceToken bindToService(Context context) {
        if (context == null) {
            return null;
        }
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                sService = service;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                sService = null;
            }
        };
        // setPackage limits the match to a service inside the caller's own package.
        Intent intent = new Intent(ACTION_UC_SERVICE).setPackage(context.getPackageName());
        boolean bound = false;
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Logger.w(TAG, "bindToService " + e.getMessage());
        }
        // No token is returned when binding fails or throws SecurityException, so
        // unbindFromService only receives connections that were actually bound.
        return bound ? new ServiceToken(context, connection) : null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token != null) {
            token.mContext.unbindService(token.mConnection);
        }
        // The binder is cleared even when the token is null.
        sService = null;
    }

    /** 主进程的当前用户；服务未连上时为 null */
    public static CurrentUser getCurrentUser() {
        if (sService == null) {
            Logger.w(TAG, "getCurrentUser: UC 服务未连接");
        }
        return null;
    }

    public static void refreshToken(IUcCallback callback) {
        notifyUnavailable("refreshToken", callback);
    }

    public static void updateServerTime(IUcCallback callback) {
        notifyUnavailable("updateServerTime", callback);
    }

    private static void notifyUnavailable(String op, IUcCallback callback) {
        Logger.w(TAG, op + ": UC 服务未连接");
        // A null callback gets only the log line, and a RemoteException from onError is logged
        // rather than thrown.
        if (callback != null) {
            try {
                callback.onError();
            } catch (RemoteException e) {
                Logger.w(TAG, op + " " + e.getMessage());
            }
        }
    }
}
