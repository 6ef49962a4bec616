package com.gensee.net;

import android.content.Context;

import com.gensee.entity.InitParam;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.net.RtComp): asks the live room's Gensee site
 * (GenseeSite: the server stand-in) for a join token. From the SDK's own thread, onInited with the
 * token parameters ("domain=...&token=...") that RtSimpleImpl joins with; a refusal answers onErr
 * with the site's code (0 no such room, 4 wrong join password), an unreachable site onErr(-103).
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

    public void initWithGensee(final InitParam param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    answer = new GenseeSite(context, param.getDomain()).ask("/room/token", "number", param.getNumber(),
                            "joinPwd", param.getJoinPwd(), "nickName", param.getNickName(), "userId", String.valueOf(param.getUserId()));
                } catch (IOException e) {
                    callback.onErr(ERR_SITE_UNAVAILABLE);
                    return;
                }
                if (answer.has("error")) {
                    callback.onErr(answer.optInt("error"));
                } else {
                    callback.onInited("domain=" + param.getDomain() + "&token=" + answer.optString("token"));
                }
            }
        }, "RtComp").start();
    }
}
