/*
 * Adapts a real Activity to the AbsActivity interface that the web view layer calls: finishing,
 * hardware acceleration, context lookup, menu registration and launching activities for a result
 * all forward to the wrapped activity. mCallback is inherited from AbsActivity and must be set
 * through setActivityResultCallback before startActivityForResult; otherwise that call logs a
 * warning and starts nothing. The in-other-container flag, set by the host, sends launches through
 * the parent activity when one exists.
 */
package com.nd.smartcan.webview.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.js.ActivityResultCallback;
import com.nd.smartcan.frame.js.IMenuRegisterListener;
import com.nd.smartcan.webview.webinterface.AbsActivity;

import java.util.Map;

public class CommonAbsActivity extends AbsActivity {

    private String TAG = CommonAbsActivity.class.getName();
    private Activity mRealActivity;
    /**
     * When true, startActivityForResult launches from getParent() if a parent exists, and from the
     * wrapped activity otherwise. It is false until setIsActivityInOtherContainer changes it.
     */
    private boolean mActivityInOtherContainer;

    public CommonAbsActivity(Activity context){
        mRealActivity = context;
    }
    @Override
    public void finish() {
        mRealActivity.finish();
    }

    @Override
    public void openHardwareAccelerate() {
        // Passing the same value as both flags and mask turns hardware acceleration on for this
        // window and leaves its other flags as they are.
        mRealActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }


    @Override
    public Context getContext() {
        return mRealActivity;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

        if (mCallback == null) {
            Logger.w(TAG, "请先调用 setActivityResultCallback 方法");
            return;
        }
        if (mActivityInOtherContainer) {
            // 需要在活动容器里启动 Activity
            if (mRealActivity.getParent() != null) {
                mRealActivity.getParent().startActivityForResult(intent, requestCode);
            } else {
                mRealActivity.startActivityForResult(intent, requestCode);
            }
        } else {
            mRealActivity.startActivityForResult(intent, requestCode);
        }

    }

    @Override
    public boolean registerMenu(Map<String, String> menuParams) {
        // Menu registration works only when the wrapped activity implements IMenuRegisterListener;
        // otherwise this returns false and does nothing. unRegisterMenu follows the same rule.
        if (mRealActivity instanceof IMenuRegisterListener) {
            return ((IMenuRegisterListener) mRealActivity).registerMenu(menuParams);
        }
        return false;
    }

    @Override
    public boolean unRegisterMenu(String menuName) {
        if (mRealActivity instanceof IMenuRegisterListener) {
            return ((IMenuRegisterListener) mRealActivity).unRegisterMenu(menuName);
        }
        return false;
    }

    @Override
    public ActivityResultCallback getActivityResultCallback() {
        return mCallback;
    }

    @Override
    public void setActivityResultCallback(ActivityResultCallback activityResultCallback) {
        this.mCallback = activityResultCallback;
    }

    public boolean getIsActivityInOtherContainer() {
        return mActivityInOtherContainer;
    }

    public void setIsActivityInOtherContainer(boolean isActivityInOtherContainer) {
        mActivityInOtherContainer = isActivityInOtherContainer;
    }
}
