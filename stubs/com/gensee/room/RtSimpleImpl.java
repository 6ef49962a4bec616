package com.gensee.room;

import android.content.Context;
import android.net.Uri;

import com.gensee.net.GenseeSite;
import com.gensee.routine.UserInfo;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.room.RtSimpleImpl): joins a live room with the token parameters from RtComp
 * and reports the room's events to the subclass. The room's site (GenseeSite: the server stand-in)
 * names the joining user: onRoomJoin(0, user) from the SDK's own thread; a token the site does not
 * know, or an unreachable site, answers onRoomJoin(-1); an empty token onRoomJoin(1).
 */
public abstract class RtSimpleImpl {

    /** onRoomJoin codes: 0 joined; other values are failures. */
    public static final int JOIN_ERR_PARAM = 1;
    public static final int JOIN_ERR_GET_PARAM = -1;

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
            return;
        }
        final Uri params = Uri.parse("?" + token);
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject user;
                GenseeSite site;
                try {
                    site = new GenseeSite(onGetContext(), params.getQueryParameter("domain"));
                    user = site.ask("/room/join", "token", params.getQueryParameter("token"));
                } catch (IOException e) {
                    onRoomJoin(JOIN_ERR_GET_PARAM, null, false);
                    return;
                }
                if (user.has("error")) {
                    onRoomJoin(JOIN_ERR_GET_PARAM, null, false);
                    return;
                }
                rtSdk.enter(site, params.getQueryParameter("token"));
                onRoomJoin(0, new UserInfo(user.optString("name"), "student".equals(user.optString("role"))), false);
            }
        }, "RtSimpleImpl").start();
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
