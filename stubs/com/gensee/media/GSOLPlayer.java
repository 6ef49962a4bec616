package com.gensee.media;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;

import java.util.List;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.media.GSOLPlayer): the record player's events.
 */
public class GSOLPlayer {

    public interface OnOLPlayListener {
        void onInit(int errCode, boolean hasStarted, int total, List<DocInfo> docs);

        void onPlayStop();

        void onPlayPause();

        void onPlayResume();

        void onPosition(int position);

        void onVideoSize(int position, int width, int height);

        void onPageSize(int position, int width, int height);

        void onSeek(int position);

        void onAudioLevel(int level);

        void onCaching(boolean begin);

        void onVideoStart();

        void onChat(List<ChatMsg> chats);

        void onDocInfo(List<DocInfo> docs);

        void onError(int errCode);
    }
}
