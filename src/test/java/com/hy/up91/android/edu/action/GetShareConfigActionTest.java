package com.hy.up91.android.edu.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.service.model.ShareConfig;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.view.fragment.ShareFragment;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH14: the course's share config from the server, shared by short message through the share
 * panel.
 */
@RunWith(RobolectricTestRunner.class)
public class GetShareConfigActionTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH14
    @Test
    public void sharesTheConfiguredLinkByShortMessage() throws Exception {
        ShareConfig config = new GetShareConfigAction(1).getShareConfig();
        assertEquals("http://127.0.0.1:18391/edu/share/1", config.getUrl());

        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        ShareFragment share = new ShareFragment();
        Bundle args = new Bundle();
        args.putString("share_url", config.getUrl());
        share.setArguments(args);
        share.show(home.getSupportFragmentManager(), ShareFragment.TAG);
        Screens.idle();

        GridView platforms = (GridView) share.getView().findViewById(R.id.gv_recommend_share);
        shadowOf(platforms).populateItems();
        platforms.performItemClick(platforms.getChildAt(4), 4, 4);
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(home.getString(R.string.beikao_share_content) + config.getUrl(), sms.getStringExtra("sms_body"));
    }
}
