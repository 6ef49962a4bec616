/*
 * Abstract Activity base that routes input and results for a React Native screen. The Menu key
 * opens the React developer options when a manager is present and debugging is on. The back key
 * goes to the manager before the default handling, and activity results go to a registered
 * callback.
 */
package com.nd.android.react.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.nd.android.react.wrapper.core.bridge.ReactHost;
import com.nd.smartcan.frame.js.ActivityResultCallback;

/**
 * React Activity基类
 */
public abstract class BaseReactActivity extends Activity
        implements DefaultHardwareBackBtnHandler, ReactHost {
    // 开启调试，开启后才能调试
    protected boolean isDebug;
    private ReactInstanceManager reactInstanceManager;
    private boolean jsApplicationStarted = false;

    private ActivityResultCallback activityResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Any other key, or Menu without a manager or without the debug flag, falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && reactInstanceManager != null && isDebug) {
            reactInstanceManager.showDevOptionsDialog();
            bRet = true;
        } else {
            bRet = super.onKeyUp(keyCode, event);
        }
        return bRet;
    }

    /**
     * 后退键分发
     */
    @Override
    public void onBackPressed() {
        // With a manager, React gets the back press first; otherwise the default back handling
        // runs.
        if (reactInstanceManager != null) {
            reactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Activity回调事件
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a callback the result is dropped, since the superclass method is not called.
        if (this.activityResultCallback != null) {
            this.activityResultCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
}
