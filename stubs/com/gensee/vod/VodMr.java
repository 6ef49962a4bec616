package com.gensee.vod;

import com.gensee.entity.VodObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.vod.VodMr): the records known on this device: those VodSite has
 * found on their site.
 */
public final class VodMr {

    private static final VodMr INSTANCE = new VodMr();
    private final Map<String, VodObject> vods = new HashMap<String, VodObject>();

    private VodMr() {
    }

    public static VodMr getIns() {
        return INSTANCE;
    }

    public synchronized VodObject getVodObjById(String vodId) {
        return vods.get(vodId);
    }

    synchronized void put(String vodId, VodObject vod) {
        vods.put(vodId, vod);
    }
}
