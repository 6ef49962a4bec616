/*
 * Operations PlayerLauncher needs from a player screen held in its static weak reference: reusing
 * it through startPlayback and isPlaybackActive, and hiding, releasing or finishing it.
 */
package com.nd.hy.android.platform.course.view.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

/**
 * 类描述：播放host
 */

public interface PlayerHost {

    FragmentManager getSupportFragmentManager();

    void setScreenMode(boolean fullScreen, boolean fitWidth);

    void startPlayback(Bundle bundle);

    boolean isPlaybackActive();

    Activity getHostActivity();

    void hide();

    void release();

    void finish();
}
