package com.gensee.media;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.VodObject;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.vod.VodMr;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.media.VODPlayer): plays a record that VodSite
 * has found (VodMr). From the SDK's own thread: onInit with the record's length (ms) and documents,
 * then onDocInfo with the documents, then every second of playing onPosition, and onChat with the
 * record's chat messages that the position has passed; at the end onPlayStop. A seek answers onSeek
 * and gives the chat up to the new position again. No picture or page reaches the views. A record
 * that is not found answers onError(-103).
 */
public class VODPlayer extends GSOLPlayer {

    private GSVideoView videoView;
    private GSDocViewGx docView;
    private OnOLPlayListener listener;
    private PlaySpeed speed = PlaySpeed.SPEED_NORMAL;
    private boolean playing;
    /** The thread of the running play; null when stopped. */
    private Thread clock;
    private int position;
    /** How many of the record's chat messages (in time order) have been given since the play or the last seek. */
    private int chatsGiven;

    public void setGSVideoView(GSVideoView videoView) {
        this.videoView = videoView;
    }

    public void setGSDocViewGx(GSDocViewGx docView) {
        this.docView = docView;
    }

    public synchronized boolean play(String vodId, final OnOLPlayListener listener, String cachePath, boolean isLive) {
        this.listener = listener;
        clock = null;
        playing = false;
        final VodObject vod = VodMr.getIns().getVodObjById(vodId);
        if (vod == null) {
            if (listener != null) {
                listener.onError(-103);
            }
            return false;
        }
        position = 0;
        chatsGiven = 0;
        playing = true;
        clock = new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onInit(0, true, (int) vod.getDuration(), vod.getDocs());
                listener.onDocInfo(vod.getDocs());
                while (tick(vod, listener)) {
                }
            }
        }, "VODPlayer");
        clock.setDaemon(true);
        clock.start();
        return true;
    }

    /** One second of the play; false once the play has stopped or ended. */
    private boolean tick(VodObject vod, OnOLPlayListener l) {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            return false;
        }
        List<ChatMsg> chats = new ArrayList<ChatMsg>();
        int at;
        synchronized (this) {
            if (clock != Thread.currentThread()) {
                return false;
            }
            if (!playing) {
                return true;
            }
            position = (int) Math.min(position + 1000L, vod.getDuration());
            at = position;
            while (chatsGiven < vod.getChats().size() && vod.getChats().get(chatsGiven).getTimeStamp() <= at) {
                chats.add(vod.getChats().get(chatsGiven++));
            }
            if (at >= vod.getDuration()) {
                clock = null;
                playing = false;
            }
        }
        if (!chats.isEmpty()) {
            l.onChat(chats);
        }
        l.onPosition(at);
        if (at >= vod.getDuration()) {
            l.onPlayStop();
            return false;
        }
        return true;
    }

    public synchronized boolean pause() {
        boolean was = playing;
        playing = false;
        if (was) {
            listener.onPlayPause();
        }
        return was;
    }

    public synchronized boolean resume() {
        if (clock == null || playing) {
            return false;
        }
        playing = true;
        listener.onPlayResume();
        return true;
    }

    public synchronized boolean seekTo(int position) {
        if (clock == null) {
            return false;
        }
        this.position = position;
        chatsGiven = 0;
        listener.onSeek(position);
        return true;
    }

    public boolean setSpeed(PlaySpeed speed, OnTaskRet ret) {
        this.speed = speed;
        if (ret != null) {
            ret.onTaskRet(true, 0, "");
        }
        return true;
    }

    public synchronized boolean stop() {
        clock = null;
        playing = false;
        return true;
    }

    public synchronized void release() {
        clock = null;
        listener = null;
        videoView = null;
        docView = null;
    }
}
