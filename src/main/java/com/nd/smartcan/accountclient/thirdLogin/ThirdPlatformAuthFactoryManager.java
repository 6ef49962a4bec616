/*
 * Keeps a process-wide registry that maps a platform type string to the factory that builds its
 * login handler. Callers register factories with setFactory and later fetch them with getFactory,
 * so a type must be registered before it is looked up. getInstance lazily creates one shared
 * instance.
 */
package com.nd.smartcan.accountclient.thirdLogin;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.thirdLogin.common.ErrorParamException;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdPlatformAuthErrCode;
import com.nd.smartcan.core.restful.LogHandler;

import java.util.HashMap;

public final class ThirdPlatformAuthFactoryManager {
    private static final String TAG = "ThirdPlatformAuthFactoryManager";

    private HashMap<String, IThirdPlatformAuthFactory> mFactoryMap;

    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ThirdPlatformAuthFactoryManager mManager;

    public static ThirdPlatformAuthFactoryManager getInstance() {
        if (null == mManager) {
            synchronized (ThirdPlatformAuthFactoryManager.class) {
                if (null == mManager) {
                    mManager = new ThirdPlatformAuthFactoryManager();
                }
            }
        }

        return mManager;
    }

    public ThirdPlatformAuthFactoryManager() {
        mFactoryMap = new HashMap<String, IThirdPlatformAuthFactory>();
    }

    public IThirdPlatformAuthFactory getFactory(String thirdPlatformType) throws ErrorParamException {
        if (null == mFactoryMap) {
            throw new ErrorParamException(ThirdPlatformAuthErrCode.CODE_UNREGIESTER_PLATFORM);
        }

        // Keys match exactly; an unregistered type, or null, finds no factory and throws
        // CODE_UNSUPPORTED_PLATFORM (6), since setFactory never stores an empty or null key.
        IThirdPlatformAuthFactory factory = mFactoryMap.get(thirdPlatformType);
        if (null == factory) {
            throw new ErrorParamException(ThirdPlatformAuthErrCode.CODE_UNSUPPORTED_PLATFORM);
        } else {
            return factory;
        }
    }

    public void setFactory(String thirdPlatformType, IThirdPlatformAuthFactory factory) {
        if (TextUtils.isEmpty(thirdPlatformType)) {
            LogHandler.e(TAG, "from thirdPlatformType is null, return!!!");
            return;
        }
        if (null == factory) {
            LogHandler.e(TAG, "factory is null, return!!!");
            return;
        }

        // Registering the same type again replaces the earlier factory.
        mFactoryMap.put(thirdPlatformType, factory);

        LogHandler.d(TAG, "who set the IThirdPlatformAuthFactory : " + thirdPlatformType);
    }

}
