/*
 * Wraps trace events and flush requests into Messages for a handler; the codes 12345 and 12300
 * must match the ones DataCollectionHandler.handleMessage checks.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartcan.datacollection.help.EventInfo;

/**
 * 调试通道
 */
public final class EventController {
    private EventController() {
    }

    /**
     * postEventInfo
     * @param eventInfo 调试日志实体
     */
    public static void postEventInfo(Handler handler,EventInfo eventInfo) {
        if (handler == null || eventInfo == null) {
            return;
        }
        Message msg = new Message();
        msg.what = 12345;
        msg.obj = eventInfo;
        handler.sendMessage(msg);
    }

    public static void postAllStop(Handler handler) {
        if (handler == null) {
            return;
        }
        // The flush message carries no payload, because the handler reads only its what code.
        Message msg = new Message();
        msg.what = 12300;
        handler.sendMessage(msg);
    }
}
