/*
 * Dialog player that runs only in full-screen mode. On creation it marks itself full screen, calls
 * notifyFullScreenEntered and hides the system UI; finish reverses both after releasing the
 * player. setScreenMode picks the orientation from the resource type, then either stretches the
 * dialog window over the screen or, when asked to leave full screen, finishes the dialog.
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
import com.nd.hy.android.video.util.VideoScreenHelper;

public class FullScreenPlayerDialogFragment extends AbsPlayerDialogFragment {

    public static FullScreenPlayerDialogFragment newInstance(Bundle resourceConfig) {
        // Writes into the caller's bundle, which then becomes the fragment's arguments.
        resourceConfig.putSerializable("miniPlay", false);
        FullScreenPlayerDialogFragment dialogPlayerFragment = new FullScreenPlayerDialogFragment();
        dialogPlayerFragment.setArguments(resourceConfig);
        return dialogPlayerFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIsFullScreen = true;
        notifyFullScreenEntered();
        VideoScreenHelper.hideSystemUi(getActivity());
    }

    @Override
    protected void onExitRequested() {
        finish();
    }

    @Override
    public void finish() {
    	// The player is released before the dialog itself is finished.
    	mPlayer.releasePlayer();
        super.finish();
        notifyFullScreenExited();
        VideoScreenHelper.showSystemUi(getActivity());
    }

    @Override
    public void setScreenMode(boolean isFullScreen, boolean isRotate) {
        if (mPlatformResource.getType() == ResourceType.VIDEO) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (mPlatformResource.getType() == ResourceType.DOCUMENT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            Log.w("SimplePlayerDialog", "ResourceType error, " + mPlatformResource.getType());
        }

        this.mIsFullScreen = isFullScreen;
        if (isFullScreen) {
            int[] screenWidthHeight = DeviceUtil.getScreenSize(getContext()) ;
            int width = screenWidthHeight[0];
            int height = screenWidthHeight[1];

            Window window = getDialog().getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.width = width;
            // The window fills the screen less the status bar. For example, a 1080 by 1920 screen
            // with a 72-pixel status bar gives a 1080 by 1848 window anchored at the top left.
            localLayoutParams.height = height - DeviceUtil.getStatusBarHeight(getContext());
            // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows behind it.
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            localLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
            window.setAttributes(localLayoutParams);
        } else {
            finish();
        }
    }
}
