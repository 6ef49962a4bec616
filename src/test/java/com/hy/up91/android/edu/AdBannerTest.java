package com.hy.up91.android.edu;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.ad.AdView;
import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH15: a web ad of the banner opens the ad page with its title.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdBannerTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH15
    @Test
    public void webAdOpensTheAdPage() throws Exception {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        AdView banner = new AdView(home);
        banner.setLayoutParams(new LinearLayout.LayoutParams(480, 160));
        Advertisement.AdvertisementItem ad = new Advertisement.AdvertisementItem();
        ad.setTitle("暑期特训营");
        ad.setPicUrl("http://127.0.0.1:18391/ad/pic/1.png");
        ad.setLinkUrl("http://127.0.0.1:18391/ad/page/1");
        banner.showItems(Collections.singletonList(ad), 1);
        // The banner's page: what its pager shows for the first ad.
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp_ad);
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        AdvertisementActivity adPage = Robolectric.buildActivity(AdvertisementActivity.class, next).setup().get();
        Screens.idle();
        assertTrue(Screens.texts(adPage).contains("暑期特训营"));
        WebView web = (WebView) adPage.findViewById(R.id.wv_advertisement);
        assertEquals("http://127.0.0.1:18391/ad/page/1", shadowOf(web).getLastLoadedUrl());
    }
}
