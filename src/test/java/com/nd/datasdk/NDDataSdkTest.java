package com.nd.datasdk;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.up591.android.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import localserver.EduRoutes;
import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * SH26: the app's start starts the data SDK with the service address of its settings; the
 * analytics hand it each event, and it posts them (gzip-encoded) as records the service keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class NDDataSdkTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH26
    @Test
    public void courseAdClickSendsItsTwoEventsAsRecordsTheServiceKeeps() throws Exception {
        assertTrue(NDDataSdk.isJniInited());
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        AdView banner = new AdView(home);
        banner.setLayoutParams(new LinearLayout.LayoutParams(480, 160));
        Advertisement.AdvertisementItem ad = new Advertisement.AdvertisementItem();
        ad.setTitle("直播公开课");
        ad.setPicUrl("http://127.0.0.1:18391/ad/pic/2.png");
        ad.setLinkUrl("http://127.0.0.1:18391/lesson/live?liveId=7");
        banner.showItems(Collections.singletonList(ad), 1);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp_ad);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();

        final List<String> records = EduRoutes.dataSdkRecords();
        Screens.waitFor(() -> records.size() == 2);
        assertEquals("COURSE_AD_CLICK", new JSONObject(records.get(0)).getString("event"));
        JSONObject click = new JSONObject(records.get(1));
        assertEquals("AD_CLICK", click.getString("event"));
        assertEquals("courseAd", click.getJSONObject("params").getString("type"));
    }

    @Test
    public void recordTheServiceCannotTakeIsRefusedWithTheReason() {
        LocalServer.stop();

        assertFalse(NDDataSdk.sendBigDataJni("{\"event\":\"x\"}", false));
        assertTrue(NDDataSdk.getLastErrorJni(), NDDataSdk.getLastErrorJni().startsWith("cannot connect"));
    }
}
