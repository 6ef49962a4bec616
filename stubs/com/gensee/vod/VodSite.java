package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;

import java.util.List;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.vod.VodSite): looks up a record on its Gensee site. There is no Gensee site
 * here: every lookup answers onVodErr(-103, "site unavailable") from the SDK's own thread.
 */
public class VodSite {

    public static final int ERR_SITE_UNAVAILABLE = -103;

    public interface OnVodListener {
        void onChatHistory(String vodId, List<ChatMsg> list, int pageIndex, boolean more);

        void onQaHistory(String vodId, List<QAMsg> list, int pageIndex, boolean more);

        void onVodErr(int errCode);

        void onVodObject(String vodId);

        void onVodDetail(VodObject vodObject);
    }

    private final Context context;
    private OnVodListener listener;

    public VodSite(Context context) {
        this.context = context;
    }

    public void setVodListener(OnVodListener listener) {
        this.listener = listener;
    }

    public void getVodObject(InitParam param) {
        answerUnavailable();
    }

    public void getVodDetail(String vodId) {
        answerUnavailable();
    }

    private void answerUnavailable() {
        final OnVodListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                l.onVodErr(ERR_SITE_UNAVAILABLE);
            }
        }, "VodSite").start();
    }
}
