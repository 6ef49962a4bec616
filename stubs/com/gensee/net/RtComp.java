package com.gensee.net;

import android.content.Context;

import com.gensee.entity.InitParam;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.net.RtComp): asks the live room's Gensee site for a join token. There is no
 * Gensee site here: initWithGensee answers onErr(-103, "site unavailable") from the SDK's own
 * thread.
 */
public class RtComp {

    public static final int ERR_SITE_UNAVAILABLE = -103;

    public interface Callback {
        void onInited(String tokenParams);

        void onErr(int errCode);
    }

    private final Context context;
    private final Callback callback;

    public RtComp(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void initWithGensee(InitParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onErr(ERR_SITE_UNAVAILABLE);
            }
        }, "RtComp").start();
    }
}
