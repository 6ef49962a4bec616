package com.nd.cloudatlas;

import android.content.Context;
import android.util.Log;

import com.nd.datasdk.NDDataSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the CloudAtlas analytics SDK (com.nd.cloudatlas): page and event statistics.
 * Pages are logged; each event is one record handed, off the caller's thread, to the data SDK
 * (com.nd.datasdk.NDDataSdk, the analytics' transport) once the app has started it.
 */
public final class CloudAtlasAgent {

    private static final String TAG = "CloudAtlas";
    private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();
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
        onEvent(eventId, null);
    }

    public static void onEvent(String eventId, Map<String, String> params) {
        Log.d(TAG, "event " + eventId + " " + params + " user " + sUserId);
        if (!NDDataSdk.isJniInited()) {
            return;
        }
        try {
            final JSONObject record = new JSONObject()
                    .put("event", eventId)
                    .put("params", params == null ? new JSONObject() : new JSONObject(params))
                    .put("user", sUserId == null ? JSONObject.NULL : sUserId)
                    .put("time", System.currentTimeMillis());
            SENDER.execute(new Runnable() {
                @Override
                public void run() {
                    if (!NDDataSdk.sendBigDataJni(record.toString(), true)) {
                        Log.w(TAG, "event not sent: " + NDDataSdk.getLastErrorJni());
                    }
                }
            });
        } catch (JSONException e) {
            Log.w(TAG, "event not recorded: " + e.getMessage());
        }
    }
}
