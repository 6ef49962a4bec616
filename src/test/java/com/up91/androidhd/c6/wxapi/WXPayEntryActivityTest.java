/*
 * Builds WXPayEntryActivity from Intents that carry a command type and an error code as extras. It
 * checks the toast, the Boolean posted under WECHAT_PAY_RESULT, and that the activity finishes.
 * Each test registers the receiver before delivering, and tearDown unregisters it.
 */
package com.up91.androidhd.c6.wxapi;

import android.content.Intent;
import android.os.Looper;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.EventReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The WeChat pay result entry shows the result and tells the pay screens on the bus.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private final List<Object> results = new ArrayList<Object>();
    private final EventReceiver<Object> receiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String eventTag, Object obj) {
            results.add(obj);
        }
    };

    @After
    public void tearDown() {
        EventBus.unregisterReceiver(receiver);
    }

    /**
     * Only create() runs, not resume. The looper is idled before, so work queued at app start
     * cannot interleave, and after, so the activity's own posted work (toast, bus event) has run.
     */
    private WXPayEntryActivity deliver(int type, int errCode) {
        // The app's start has settled (its posted work has run) before a payment result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent();
        intent.putExtra("_wxapi_command_type", type);
        intent.putExtra("_wxapi_baseresp_errcode", errCode);
        ActivityController<WXPayEntryActivity> controller = Robolectric.buildActivity(WXPayEntryActivity.class, intent).create();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void paySuccessShowsToastPostsTrueAndFinishes() {
        EventBus.registerReceiver(receiver, "WECHAT_PAY_RESULT");
        // Type 5 with code 0 is a success and posts a single TRUE.
        WXPayEntryActivity activity = deliver(5, 0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, results.size());
        assertEquals(Boolean.TRUE, results.get(0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failureAndCancelPostFalseAndOtherCodesOrTypesPostNothing() {
        EventBus.registerReceiver(receiver, "WECHAT_PAY_RESULT");
        // Codes -1 and -2 each show their own toast and post FALSE.
        deliver(5, -1);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        deliver(5, -2);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // Code -3 with type 5, and code 0 with type 1, post nothing, so only the two FALSE results
        // remain.
        deliver(5, -3);
        deliver(1, 0);
        assertEquals(2, results.size());
        assertEquals(Boolean.FALSE, results.get(0));
        assertEquals(Boolean.FALSE, results.get(1));
    }
}
