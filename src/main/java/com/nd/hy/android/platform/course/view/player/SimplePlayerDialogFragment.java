/*
 * Dialog player that starts in a small window and can switch to full screen. setScreenMode sets
 * the orientation for video or document resources and resizes the dialog window, either to the
 * screen less the status bar or to mMinWidth by mMinHeight. It then calls notifyFullScreenEntered
 * or notifyFullScreenExited to match. An exit request closes the dialog when playback is not
 * active, and otherwise drops back to the small window in portrait.
 */
package com.nd.hy.android.platform.course.view.player;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.nd.hy.android.commons.util.device.DeviceUtil;
import com.nd.hy.android.platform.course.view.model.ResourceType;
import com.nd.hy.android.platform.course.view.player.base.AbsPlayerDialogFragment;

/**
 * 小屏播放器
 */
public class SimplePlayerDialogFragment extends AbsPlayerDialogFragment {

    public static SimplePlayerDialogFragment newInstance(Bundle resourceConfig) {
        // Marks the caller's bundle as a mini play before it becomes the fragment's arguments.
        resourceConfig.putSerializable("miniPlay", true);
        SimplePlayerDialogFragment dialogPlayerFragment = new SimplePlayerDialogFragment();
        dialogPlayerFragment.setArguments(resourceConfig);
        return dialogPlayerFragment;
    }

    @Override
    protected void onExitRequested() {
        if (!isPlaybackActive()) {
            hide();
            finish();
        } else {
            // Sensor landscape and sensor are the two values that setScreenMode requests
            // when going full screen.
            boolean isFullScreen = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE == getActivity().getRequestedOrientation() || ActivityInfo.SCREEN_ORIENTATION_SENSOR == getActivity().getRequestedOrientation();
            // setScreenMode does not read isRotate, so the orientation check only decides the
            // portrait request below.
            setScreenMode(false, isFullScreen);
            // Requests portrait again, even for resource types that setScreenMode only logs.
            if (isFullScreen)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void setScreenMode(boolean isFullScreen, boolean isRotate) {
        if (mPlatformResource.getType() == ResourceType.VIDEO) {
            getActivity().setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (mPlatformResource.getType() == ResourceType.DOCUMENT) {
            if (isFullScreen)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            else
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            Log.w("SimplePlayerDialog", "ResourceType error, " + mPlatformResource.getType());
        }

        this.mIsFullScreen = isFullScreen;

        int width;
        int height;
        int[] screenWidthHeight = DeviceUtil.getScreenSize(getContext()) ;
        width = screenWidthHeight[0];
        height = screenWidthHeight[1];

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams localLayoutParams = window.getAttributes();
        if (isFullScreen) {
            localLayoutParams.width = width;
            localLayoutParams.height = height - DeviceUtil.getStatusBarHeight(getContext());
        } else {
            // Out of full screen, the window takes the inherited mMinWidth by mMinHeight size.
            localLayoutParams.width = mMinWidth;
            localLayoutParams.height = mMinHeight;
        }
        localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        window.setAttributes(localLayoutParams);

        // The notification follows the resize, so it reports the mode the window is already in.
        if (isFullScreen) {
            notifyFullScreenEntered();
        } else {
            notifyFullScreenExited();
        }
    }
}
