/*
 * Adapts a FragmentActivity to the player host contract: it requests landscape or portrait,
 * reports the current orientation, hands out the activity's support fragment manager and context,
 * and finishes the activity on exit. Every method reaches the host through hostRef.get() inside a
 * try block that swallows any exception, so a host that can't be reached gives null, false or no
 * action instead of a crash.
 */
package com.nd.hy.android.video.controller;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.video.PlayerCallback;
import com.nd.hy.android.video.PlayerHostController;

public class OrientationController extends PlayerHostController<FragmentActivity> {
    public OrientationController(FragmentActivity hostContext) {
        super(hostContext);
    }

    /**
     * A fixed landscape or portrait request replaces whatever orientation the activity was allowed
     * before.
     */
    @Override
    public void setLandscape(boolean landscape) {
        try {
            if (landscape) {
                hostRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                hostRef.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public FragmentManager getFragmentManager() {
        FragmentManager fragmentManager = null;
        try {
            fragmentManager = hostRef.get().getSupportFragmentManager();
        } catch (Exception e) {
        }
        return fragmentManager;
    }

    @Override
    public Context getContext() {
        Context context = null;
        try {
            context = hostRef.get();
        } catch (Exception e) {
        }
        return context;
    }

    /**
     * Reads the configuration the activity has now, not the requested one, so it can still report
     * false right after setLandscape(true).
     */
    @Override
    public boolean isLandscape() {
        boolean landscape = false;
        try {
            landscape = hostRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        } catch (Exception e) {
        }
        return landscape;
    }

    /**
     * The superclass handles the callback first; finishing the activity comes last.
     */
    @Override
    public void exitWith(PlayerCallback playerStatusEvent) {
        super.exitWith(playerStatusEvent);
        try {
            hostRef.get().finish();
        } catch (Exception e) {
        }
    }
}
