package com.gensee.vod;

import android.content.Context;

import com.gensee.entity.ChatMsg;
import com.gensee.entity.DocInfo;
import com.gensee.entity.InitParam;
import com.gensee.entity.PageInfo;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.net.GenseeSite;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.vod.VodSite): looks up a record on its Gensee
 * site (GenseeSite: the server stand-in). A found record is kept in VodMr and answered with
 * onVodObject; a refusal answers onVodErr with the site's code (15 no such record, 16 wrong
 * password), an unreachable site onVodErr(-103). Answers come from the SDK's own thread.
 */
public class VodSite {

    public static final int ERR_SITE_UNAVAILABLE = -103;
    /** getVodDetail of a record that getVodObject has not found. */
    public static final int ERR_NO_VOD_OBJECT = -201;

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

    public void getVodObject(final InitParam param) {
        final OnVodListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject vod;
                try {
                    vod = new GenseeSite(context, param.getDomain()).ask("/vod", "number", param.getNumber(),
                            "vodPwd", param.getVodPwd());
                } catch (IOException e) {
                    l.onVodErr(ERR_SITE_UNAVAILABLE);
                    return;
                }
                if (vod.has("error")) {
                    l.onVodErr(vod.optInt("error"));
                    return;
                }
                List<ChatMsg> chats = new ArrayList<ChatMsg>();
                JSONArray list = vod.optJSONArray("chats");
                for (int i = 0; list != null && i < list.length(); i++) {
                    ChatMsg chat = new ChatMsg();
                    chat.setSender(list.optJSONObject(i).optString("sender"));
                    chat.setRichText(list.optJSONObject(i).optString("text"));
                    chat.setTimeStamp(list.optJSONObject(i).optLong("time"));
                    chats.add(chat);
                }
                List<DocInfo> docs = new ArrayList<DocInfo>();
                list = vod.optJSONArray("docs");
                for (int i = 0; list != null && i < list.length(); i++) {
                    List<PageInfo> pages = new ArrayList<PageInfo>();
                    JSONArray pageList = list.optJSONObject(i).optJSONArray("pages");
                    for (int j = 0; pageList != null && j < pageList.length(); j++) {
                        pages.add(new PageInfo(pageList.optJSONObject(j).optInt("time"), pageList.optJSONObject(j).optString("title")));
                    }
                    docs.add(new DocInfo(list.optJSONObject(i).optString("id"), list.optJSONObject(i).optString("name"), pages));
                }
                String vodId = vod.optString("id");
                VodMr.getIns().put(vodId, new VodObject(vod.optLong("duration"), chats, docs));
                l.onVodObject(vodId);
            }
        }, "VodSite").start();
    }

    public void getVodDetail(final String vodId) {
        final OnVodListener l = listener;
        if (l == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                VodObject vod = VodMr.getIns().getVodObjById(vodId);
                if (vod == null) {
                    l.onVodErr(ERR_NO_VOD_OBJECT);
                } else {
                    l.onVodDetail(vod);
                }
            }
        }, "VodSite").start();
    }
}
