/*
 * Abstract bridge to whatever hosts the player, held only through a WeakReference so the
 * controller does not keep the host alive. Subclasses supply the Context and FragmentManager, and
 * the other hooks are no-ops or fixed defaults meant to be overridden.
 */
package com.nd.hy.android.video;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import java.lang.ref.WeakReference;

/**
 * 播放器的宿主：提供上下文和 FragmentManager，处理全屏切换和退出
 */
public abstract class PlayerHostController<T> {

    protected WeakReference<T> hostRef;

    public PlayerHostController(T host) {
        this.hostRef = new WeakReference<T>(host);
    }

    public abstract FragmentManager getFragmentManager();

    public abstract Context getContext();

    /**
     * 全屏切换，默认按全屏横屏、非全屏竖屏
     */
    public void onScreenModeChanged(boolean fullScreen) {
        // Has no effect unless setLandscape is overridden.
        setLandscape(fullScreen);
    }

    public boolean isPlaybackActive() {
        return true;
    }

    public void setLandscape(boolean landscape) {
    }

    public boolean isLandscape() {
        return false;
    }

    /**
     * 播放器要退出
     */
    public void exitWith(PlayerCallback player) {
        onPlayerExit(player);
    }

    public void onPlayerExit(PlayerCallback player) {
    }
}
