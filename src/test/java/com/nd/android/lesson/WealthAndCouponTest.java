/*
 * Tests the wealth page of the signed-in home screen and the pages its rows open: consumption
 * details, the coupon list with its course selection, and code redemption. openWealth waits until
 * both the balance and the coupon count have loaded before any test reads them. tap then clicks a
 * row, takes the intent the page started and builds that activity by hand from it. Redemption
 * checks the outcome in three ways: the toast, a direct coupon list request to the server, and a
 * fresh count on the wealth page.
 */
package com.nd.android.lesson;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.lesson.model.Coupon;
import com.nd.android.lesson.model.Coupons;
import com.nd.android.lesson.request.CouponListRequest;
import com.nd.android.lesson.view.activity.ConsumptionDetailsActivity;
import com.nd.android.lesson.view.activity.CouponActivity;
import com.nd.android.lesson.view.activity.CourseSelectActivity;
import com.nd.android.lesson.view.activity.RedeemedCodeActivity;
import com.nd.android.lesson.view.activity.WealthActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Coupons, redeem a code, wealth and consumption details: the wealth page and the
 * pages it opens, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WealthAndCouponTest {

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
    }

    @After
    public void tearDown() {
        LessonTestSupport.tearDown();
    }

    /**
     * The returned page has both its balance and its coupon count filled in, which shows the
     * server reply has arrived. Without this wait, callers could read empty text.
     */
    private WealthActivity openWealth() throws Exception {
        // the home screen's wealth entry
        final WealthActivity wealth = (WealthActivity) LessonTestSupport.openFromHome(com.up591.android.R.id.tv_home_wealth);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) wealth.findViewById(R.id.tv_balance)).getText().length() > 0
                        && ((TextView) wealth.findViewById(R.id.coupon_count)).getText().length() > 0;
            }
        });
        return wealth;
    }

    /** Taps a row of the wealth page and opens the page it starts. */
    private <T extends android.app.Activity> T tap(WealthActivity wealth, int rowId, Class<T> page) throws Exception {
        // the page ignores a tap that comes within 400 ms of the one before
        Thread.sleep(450);
        wealth.findViewById(rowId).performClick();
        // Robolectric records the started intent but never launches it. The intent is taken here
        // and the target page is built from it at the return, so the page gets the same extras the
        // app sent.
        Intent next = shadowOf(wealth).getNextStartedActivity();
        // A tap that landed within the page's 400 ms window would start nothing, and next would
        // then be null.
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    @Test
    public void wealthShowsBalanceAndRechargeHistory() throws Exception {
        WealthActivity wealth = openWealth();
        // The seeded account's balance shows as a bare 20 here. The details page below shows the
        // same balance as ¥20.
        assertEquals("20", ((TextView) wealth.findViewById(R.id.tv_balance)).getText().toString());
        assertEquals("2张", ((TextView) wealth.findViewById(R.id.coupon_count)).getText().toString());

        ConsumptionDetailsActivity details = tap(wealth, R.id.rl_wealth_balance, ConsumptionDetailsActivity.class);
        assertEquals("¥20", ((TextView) details.findViewById(R.id.tv_balance)).getText().toString());
        final RecyclerView list = (RecyclerView) details.findViewById(R.id.rv_consumption_details);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The recharge row comes from an asynchronous load, so the list is polled until a
                // row with amount +20 appears.
                return LessonTestSupport.texts(list, R.id.tv_consumption_amount).contains("+20");
            }
        });
    }

    @Test
    public void couponPageListsTheSeededCoupons() throws Exception {
        CouponActivity coupons = tap(openWealth(), R.id.rl_wealth_coupon, CouponActivity.class);
        final RecyclerView list = (RecyclerView) coupons.findViewById(R.id.rv_coupon);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The test waits for exactly two titles, so a leftover or duplicated coupon would
                // make this wait time out.
                return LessonTestSupport.texts(list, R.id.tv_coupon_title).size() == 2;
            }
        });
        assertEquals("新人立减券", LessonTestSupport.texts(list, R.id.tv_coupon_title).get(0));
        // a usable coupon opens the courses it can be used for
        list.getChildAt(0).performClick();
        Intent next = shadowOf(coupons).getNextStartedActivity();
        // The course selection page is built from the intent the coupon row started, so it
        // receives the coupon chosen above.
        final CourseSelectActivity select = Robolectric.buildActivity(CourseSelectActivity.class, next).setup().get();
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return LessonTestSupport.texts((RecyclerView) select.findViewById(R.id.rv_course), R.id.tv_official_course_title).size() > 0;
            }
        });
        // The coupon applies to exactly one course, so the list must hold that single title and
        // nothing more.
        assertEquals(java.util.Arrays.asList("建设工程经济精讲"),
                LessonTestSupport.texts((RecyclerView) select.findViewById(R.id.rv_course), R.id.tv_official_course_title));
    }

    @Test
    public void redeemingACodeAddsItsCouponOnce() throws Exception {
        // signed in, each screen the user opens refreshes the token
        ShellTestSupport.signInFromHome("zhengshi", "abc123");
        RedeemedCodeActivity redeem = tap(openWealth(), R.id.rl_wealth_redeemed_code, RedeemedCodeActivity.class);
        // nothing typed: the button can't be pressed
        assertFalse(redeem.findViewById(R.id.btn_redeem).isEnabled());
        ((EditText) redeem.findViewById(R.id.et_redeemed_code)).setText(" LESSON2026 ");
        redeem.findViewById(R.id.btn_redeem).performClick();
        // The success text is read from the app's own resources, so the comparison follows any
        // change to that string.
        final String success = redeem.getString(R.string.redeemed_success);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return success.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The coupon list is asked for straight from the server, so this checks what was stored
        // and not only what the page displayed.
        Coupons mine = (Coupons) new CouponListRequest(20, 1).execute();
        boolean found = false;
        for (Coupon c : mine.getItems()) {
            // The flag is OR-ed across every coupon, so a match anywhere in the list counts no
            // matter where it appears.
            found |= "兑换券".equals(c.getTitle());
        }
        assertTrue(found);
        // the wealth page, opened again, counts it
        assertEquals("3张", ((TextView) openWealth().findViewById(R.id.coupon_count)).getText().toString());

        // the same code a second time is refused by the server, and the page shows the server's message
        assertRefused(redeem, "兑换码已被使用");
        ((EditText) redeem.findViewById(R.id.et_redeemed_code)).setText("NOSUCHCODE");
        assertRefused(redeem, "兑换码无效");
    }

    /**
     * The toast record is reset first, so an earlier toast with the same text cannot satisfy the
     * wait. The tap sends whatever text the field holds at that moment.
     */
    private static void assertRefused(RedeemedCodeActivity redeem, final String message) throws Exception {
        ShadowToast.reset();
        redeem.findViewById(R.id.btn_redeem).performClick();
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }
}
