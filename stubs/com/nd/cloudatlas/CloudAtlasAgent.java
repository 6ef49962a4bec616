package com.nd.cloudatlas;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the CloudAtlas analytics SDK (com.nd.cloudatlas): page and event statistics.
 * A plain stand-in: events are logged and nothing is sent.
 */
public final class CloudAtlasAgent {

    private static final String TAG = "CloudAtlas";
    private static String sUserId;

    private CloudAtlasAgent() {
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getName());
    }

    public static void onEvent(String eventId) {
        Log.d(TAG, "event " + eventId + " user " + sUserId);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        Log.d(TAG, "event " + eventId + " " + params + " user " + sUserId);
    }
}
