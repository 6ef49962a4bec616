/*
 * setUp signs in, so the ads are chosen for the user's recorded course. The test then loads one
 * page of carousel ads and reports a shown ad's click address back. Only the load's result is
 * checked; the report passes as long as fetch does not throw.
 */
package com.up91.android.exercise.request;

import com.nd.hy.android.hermes.assist.model.Advertisement;
import com.up91.android.exercise.ExerciseTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * The carousel ads of the exercise and result screens come from the ad stand-in, and shown
 * ads are reported back.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AdvertisementRequestTest {

    @Before
    public void setUp() throws Exception {
        ExerciseTestSupport.setUp();
        // the sign-in's user sync records the special (course) the ads are chosen for
        ExerciseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void loadTheCarouselAdsAndReportTheShownOnes() throws Exception {
        // Exactly one ad comes back for this user's course, and its title is pinned.
        Advertisement ads = new AdvertisementRequest(1, 0, 10, true, 1).fetch();
        assertEquals(1, ads.getItems().size());
        assertEquals("考前冲刺班", ads.getItems().get(0).getTitle());

        // The report takes a list of shown ads' click addresses.
        new AdReportRequest(new ArrayList<String>(Arrays.asList("http://127.0.0.1:18391/ad/click/1"))).fetch();
    }
}
