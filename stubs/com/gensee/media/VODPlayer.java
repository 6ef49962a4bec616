package com.gensee.media;

import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.media.VODPlayer): plays a record found by VodSite. No record is ever found
 * here; play() answers the listener's onError with -103 (site unavailable) and the rest keeps
 * the state only.
 */
public class VODPlayer extends GSOLPlayer {

    private GSVideoView videoView;
    private GSDocViewGx docView;
    private OnOLPlayListener listener;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
    private boolean playing;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public boolean play(String vodId, OnOLPlayListener listener, String cachePath, boolean isLive) {
        this.listener = listener;
        playing = false;
        if (listener != null) {
            listener.onError(-103);
        }
        return false;
    }

    public boolean pause() {
        boolean was = playing;
        playing = false;
        return was;
    }

    public boolean resume() {
        return false;
    }

    public boolean seekTo(int position) {
        return false;
    }

    public boolean setSpeed(PlaySpeed speed, OnTaskRet ret) {
        this.speed = speed;
        if (ret != null) {
            ret.onTaskRet(true, 0, "");
        }
        return true;
    }

    public boolean stop() {
        playing = false;
        return true;
    }

    public void release() {
        listener = null;
        videoView = null;
        docView = null;
    }
}
