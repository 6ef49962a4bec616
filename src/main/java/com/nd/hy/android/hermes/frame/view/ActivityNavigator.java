/*
 * Fluent helper that collects a target activity class, optional extras and a finish flag, then
 * builds an Intent from the held activity and starts it. The setters return this so calls chain,
 * and nothing happens until start or navigate is called.
 */
package com.nd.hy.android.hermes.frame.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.nd.hy.android.commons.util.ErrorLogger;

public class ActivityNavigator {

    private Activity activity;
    private Class<?> targetClass;
    private Bundle extras;
    private boolean finishAfterStart;

    public ActivityNavigator(Activity context) {
        this.activity = context;
    }

    public ActivityNavigator setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
        return this;
    }

    public ActivityNavigator setExtras(Bundle extras) {
        this.extras = extras;
        return this;
    }

    /**
     * 跳转后结束当前页面
     */
    public ActivityNavigator finishCurrent() {
        this.finishAfterStart = true;
        return this;
    }

    public void start() {
        navigate(false, 0);
    }


    public void navigate(boolean forResult, int requestCode) {
        // With no activity or no target, the attempt is logged and dropped, so nothing starts and
        // the current page is not finished.
        if (activity == null || targetClass == null) {
            ErrorLogger.log("Navigator Fail", "Activity or Target is NULL!");
            return;
        }

        Intent intent = new Intent(activity, targetClass);

        if (extras != null) {
            intent.putExtras(extras);
        }

        // requestCode is read only when forResult is true; start() passes false and 0.
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }

        // Set through finishCurrent; false by default.
        if (finishAfterStart) {
            // Finishing happens after the start call, so the new activity has already been
            // requested when this one goes away.
            activity.finish();
        }
    }
}
