package com.gensee.room;

import android.content.Context;

import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.room.RtSimpleImpl): joins a live room with the token from RtComp and reports
 * the room's events to the subclass. RtComp never gives a token here, so no room is joined;
 * joinWithParam with an empty token answers onRoomJoin with an error code.
 */
public abstract class RtSimpleImpl {

    /** onRoomJoin codes: 0 joined; other values are failures. */
    public static final int JOIN_ERR_PARAM = 1;

    private final RtSdk rtSdk = new RtSdk();
    private GSVideoView videoView;
    private GSDocViewGx docView;
    private boolean videoShown = true;

    public abstract Context onGetContext();

    public RtSdk getRtSdk() {
        return rtSdk;
    }

    public void setVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public void displayVideo() {
        videoShown = true;
    }

    public void unDisplayVideo() {
        videoShown = false;
    }

    public void joinWithParam(String userData, String token) {
        if (token == null || token.length() == 0) {
            onRoomJoin(JOIN_ERR_PARAM, null, false);
        }
    }

    public void leave(boolean end) {
        rtSdk.setJoined(false);
        onRelease(0);
    }

    protected void onVideoStart() {
    }

    protected void onVideoEnd() {
    }

    public void onAudioMicOpened() {
    }

    public void onAudioMicClosed() {
    }

    public void onRoomJoin(int code, UserInfo userInfo, boolean showWarn) {
        rtSdk.setJoined(code == 0);
    }

    public void onJoin(boolean success) {
    }

    protected void onRelease(int reason) {
    }

    public void onRoomReconnecting() {
    }
}
