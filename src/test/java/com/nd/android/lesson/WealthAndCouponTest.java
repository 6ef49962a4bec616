package com.nd.android.lesson;

import com.nd.android.lesson.model.ConsumptionDetails;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.request.BalanceRequest;
import com.nd.android.lesson.request.ConsumptionDetailsRequest;
import com.nd.android.lesson.request.CouponListRequest;
import com.nd.android.lesson.service.ValidatorHolder;
import com.nd.android.lesson.verifier.CouponVerifier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * LS9 coupons, LS10 redeem a code, LS11 wealth and consumption details, through the request
 * actions and the coupon verifier the screens use.
 */
@RunWith(RobolectricTestRunner.class)
public class WealthAndCouponTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    @Test
    public void couponListShowsTheSeededCoupons() throws Exception {
        // CouponActivity: new CouponListRequest(pageSize, page)
        Coupons coupons = (Coupons) new CouponListRequest(20, 1).execute();
        assertEquals(2, coupons.getTotalCount());
        assertEquals("新人立减券", coupons.getItems().get(0).getTitle());
    }

    @Test
    public void redeemingACodeAddsItsCouponOnce() throws Exception {
        ValidatorHolder holder = new ValidatorHolder(new CouponVerifier());
        assertTrue(holder.getValidator().validate("LESSON2026").toBlocking().first());

        Coupons coupons = (Coupons) new CouponListRequest(20, 1).execute();
        boolean found = false;
        for (Coupon c : coupons.getItems()) {
            found |= "兑换券".equals(c.getTitle());
        }
        assertTrue(found);
        try {
            holder.getValidator().validate("LESSON2026").toBlocking().first();
            fail("a used code must be refused");
        } catch (RuntimeException expected) {
            // the server answers 400, which reaches the subscriber as an error
        }
    }

    @Test
    public void wealthShowsBalanceAndRechargeHistory() throws Exception {
        // WealthActivity: BalanceRequest; ConsumptionDetailsActivity: ConsumptionDetailsRequest(pageSize, pageIndex)
        assertEquals(Integer.valueOf(2000), new BalanceRequest().execute());
        ConsumptionDetails details = (ConsumptionDetails) new ConsumptionDetailsRequest(20, 1).execute();
        assertEquals(1, details.getTotalCount());
        assertEquals("+20", details.getItems().get(0).getSignedAmount());
    }
}
