/*
 * Holds the process-wide light component lists, which InitialTask builds after being handed to a
 * BarrierAsyncTask in init. init also starts the update service's main task and exposes that
 * BarrierAsyncTask as the light task executor. InitialTask fills both lists under mLock, then sets
 * mInitDone and wakes any waiters. The two getters return a list at once when it is set and
 * otherwise wait on mLock until initialisation ends. getInstance throws until init has run.
 */
package com.nd.smartcan.appfactory.script.hotfix;

import android.content.Context;
import android.os.Looper;

import com.nd.smartcan.appfactory.script.hotfix.Utils.LightComponentList;
import com.nd.smartcan.appfactory.script.hotfix.Utils.LightUpdatingComponentList;
import com.nd.smartcan.appfactory.script.hotfix.service.LightUpdateService;
import com.nd.smartcan.appfactory.utils.BarrierAsyncTask;
import com.nd.smartcan.appfactory.vm.PageUri;
import com.nd.smartcan.commons.util.logger.Logger;

import java.sql.SQLException;
import java.util.concurrent.Executor;

public class LightAppFactory {
    private BarrierAsyncTask mBarrierAsyncTask;

    private LightComponentList mLightComponentList;
    private LightUpdatingComponentList mLightUpdatingComponentList;
    private Object mLock = new Object();
    /**
     * Set even when preparation throws SQLException, so waiters are released; in that case the
     * lists stay null and the getters return null.
     */
    private boolean mInitDone;

    private static LightAppFactory mLightAppFactory;

    private void startTask(Context context) {
        mBarrierAsyncTask = new BarrierAsyncTask(new InitialTask(context));
        LightUpdateService.starMainTask(context);
    }

    public static LightAppFactory init(Context context) {
        Logger.i(LightAppFactory.class, "LightAppFactory init");
        // Each call builds a new instance and starts the tasks again, and getInstance returns the
        // newest one.
        mLightAppFactory = new LightAppFactory();
        mLightAppFactory.startTask(context);
        return mLightAppFactory;
    }

    public static LightAppFactory getInstance() {
        if (mLightAppFactory == null) {
            throw new IllegalStateException("should used after init");
        } else {
            return mLightAppFactory;
        }
    }

    public Executor getLightTaskExecutor() {
        return mBarrierAsyncTask;
    }

    public void prepareAppFile(Context context, PageUri uri, LightAppUriPrepareListener listener) {
        LightUpdateService.prepareAppFile(context, uri, listener);
    }

    public void updateLightComponent(Context context, long uid) {
        LightUpdateService.startUpdateRequest(context, uid);
    }

    private class InitialTask implements Runnable {
        Context mContext;

        public InitialTask(Context context) {
            mContext = context;
        }

        @Override
        public void run() {
            synchronized (mLock) {
                ReinstallState state = ReinstallState.getReinstallState(mContext);
                try {
                    state.prepare(mContext);
                    mLightComponentList = new LightComponentList();
                    mLightUpdatingComponentList = new LightUpdatingComponentList();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                mInitDone = true;
                mLock.notifyAll();
            }
        }
    }

    public LightUpdatingComponentList getLightUpdatingComponentList() {
        // Waiting on mLock can block, so this getter refuses the main thread;
        // getLightComponentList has no such check and can block its caller while initialisation
        // runs.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalThreadStateException("Should not run in UI thread");
        }

        if (mLightUpdatingComponentList != null) {
            return mLightUpdatingComponentList;
        } else {
            Logger.w(getClass(), "getLightUpdatingComponentList进入同步代码,可能会产生ANR");
            synchronized (mLock) {
                // The mInitDone check keeps a caller from waiting after initialisation has
                // finished without building the list; a single wait is woken by notifyAll in
                // InitialTask.
                if (mLightUpdatingComponentList == null && !mInitDone) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            return mLightUpdatingComponentList;
        }
    }

    public LightComponentList getLightComponentList() {
        if (mLightComponentList != null) {
           return mLightComponentList;
        } else {
            Logger.w(getClass(), "getLightComponentList,可能会产生ANR");
            synchronized (mLock) {
                if (mLightComponentList == null && !mInitDone) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return mLightComponentList;
        }
    }
}
