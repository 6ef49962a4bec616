package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's com.umeng.message.PushAgent. A plain stand-in: push is
 * switched on in name only, nothing is registered or received.
 */
public final class PushAgent {

    private static PushAgent sInstance;

    private final Context context;
    private boolean enabled;

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context.getApplicationContext());
        }
        return sInstance;
    }

    /** Counts the app start (nothing is sent). */
    public void onAppStart() {
    }

    public void enable() {
        enabled = true;
    }
}
