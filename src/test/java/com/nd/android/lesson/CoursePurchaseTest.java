/*
 * Drives the purchase of courses and books. UI tests go from the course or book list through
 * CourseBuyDialogFragment and PayDialogFragment, which they find by tag. Presenter tests build a
 * PayPresenter around RecordingPayView and wait for the events it records. The pay SDK never
 * reports a payment as done, so a course becomes open only through a zero-amount order or a
 * balance that covers the price. CourseStatusRequest and BalanceRequest then read the server's
 * state directly to confirm what was or wasn't bought.
 */
package com.nd.android.lesson;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.view.activity.PlaceOfReceiptActivity;
import com.nd.android.lesson.view.activity.WealthActivity;
import com.nd.android.lesson.view.fragment.ModifyPlaceOfReceiptFragmentDialog;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;

import com.nd.android.lesson.model.AddressWrapper;
import com.nd.android.lesson.model.OrderInfoRequest;
import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.request.BalanceRequest;
import com.nd.android.lesson.request.CourseStatusRequest;
import com.nd.android.lesson.view.pay.PayContract;
import com.nd.android.lesson.view.pay.PayPresenter;
import com.nd.android.lesson.view.fragment.LessonFragment;
import com.nd.paysdk.Pay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Buy a course or a book (from the detail page through the buy and pay dialogs), the place of
 * receipt travelling with the order; then the pay presenter's rules against the server stand-in. The
 * pay SDK answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CoursePurchaseTest {

    /** Records what the presenter tells the pay page. */
    static class RecordingPayView implements PayContract.PayView<PayPresenter> {
        /**
         * A synchronized list, so an add on a background thread and contains() on the test thread
         * do not race.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<String>());
        /**
         * Holds the last data delivered. Tests read it only after the matching event is in events.
         */
        AddressWrapper address;
        UserAccountInfo account;

        @Override public void setPresenter(PayPresenter presenter) { }
        /**
         * Gives the presenter the application as its context, since there is no page behind this
         * view.
         */
        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        /**
         * The "message:" prefix keeps messages apart from the fixed event names, so a test can
         * match them.
         */
        @Override public void showMessage(String message) { events.add("message:" + message); }
        @Override public void setLoading(boolean loading) { }
        @Override public void dismissDialog() { events.add("dismiss"); }
        @Override public void onAddressLoaded(AddressWrapper data) { address = data; events.add("address"); }
        @Override public void onAccountLoaded(UserAccountInfo data) { account = data; events.add("account"); }
        @Override public void queryOrder() { events.add("query"); }
        @Override public void onPayStart() { events.add("paying"); }
        @Override public void onPayError() { events.add("payError"); }
        @Override public void onPayTimeout() { events.add("timeout"); }
        @Override public void onPaySuccess() { events.add("success"); }
        @Override public void onPayRetry() { events.add("retry"); }
        @Override public void onOrderFailed() { events.add("orderFailed"); }
    }

    private RecordingPayView view;

    @Before
    public void setUp() {
        LessonTestSupport.setUp();
        // A new view for each test, so events from one test never satisfy another test's wait.
        view = new RecordingPayView();
    }

    @After
    public void tearDown() {
        // Pay is released while the server is still running; LessonTestSupport.tearDown then stops
        // the server.
        Pay.onDestroy();
        LessonTestSupport.tearDown();
    }

    /**
     * Returns a condition that waitFor calls again on every round. It reads view at call time, so
     * it follows the current test's view.
     */
    private Callable<Boolean> has(final String event) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.events.contains(event);
            }
        };
    }

    @Test
    public void freeCourseOrderOpensTheCourseAtOnce() throws Exception {
        PayPresenter presenter = new PayPresenter(view, 103);
        OrderInfoRequest request = new OrderInfoRequest();
        request.setResId(103);
        request.setResType(1);
        request.setAmount(0);
        // The pay SDK never reports paid here. So reaching success proves that a zero-amount order
        // completes on its own, and the status request then confirms course 103 is open.
        presenter.submitOrder(request);
        LessonTestSupport.waitFor(has("success"));
        assertTrue((Boolean) new CourseStatusRequest(103).execute());
    }

    @Test
    public void accountInfoOffersTheBestUsableCouponAndTheBalance() throws Exception {
        PayPresenter presenter = new PayPresenter(view, 101);
        // Asks for account info for an amount of 9000. The answer carries a coupon worth 1000 and
        // a balance of 2000.
        presenter.loadAccountInfo(9000);
        LessonTestSupport.waitFor(has("account"));
        assertEquals(2000, view.account.getBalance());
        assertEquals(1000, view.account.getCouponPrice());
    }

    @Test
    public void buyingFromTheDetailPageWaitsForThePaySdkWhichLeavesItUnpaid() throws Exception {
        // a course not yet open, tapped on the course list, opens its detail page
        final CourseDetailActivityV2 detail = (CourseDetailActivityV2) LessonTestSupport.tapBuy("建设工程经济精讲");
        // the whole course is offered checked; its price goes to the pay page
        DialogFragment buy = LessonTestSupport.dialog(detail, "CourseBuyDialogFragment");
        LessonTestSupport.showDialog("lesson_course_buy", buy);
        // Confirming the buy dialog opens the pay dialog on the same detail activity, so the next
        // lookup searches there.
        buy.getView().findViewById(R.id.btn_ensure).performClick();
        final DialogFragment pay = LessonTestSupport.dialog(detail, "PayDialogFragment");
        LessonTestSupport.showDialog("lesson_pay", pay);
        assertEquals("建设工程经济精讲", ((TextView) pay.getView().findViewById(R.id.tv_course_name)).getText().toString());
        pay.getView().findViewById(R.id.btn_ensure).performClick();
        // the pay SDK stand-in answers unpaid: the page asks whether the payment went through
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The not-paid prompt is a child of the pay dialog, so it is looked up in the
                // dialog's child manager, not the activity's.
                return pay.getChildFragmentManager().findFragmentByTag("PAY_NO_SUCESS_DIALOG") != null;
            }
        });
        // Course 101 stays closed and the balance unchanged, because the unpaid order takes
        // nothing.
        assertFalse((Boolean) new CourseStatusRequest(101).execute());
        // the coin is only taken once the order is paid
        assertEquals(Integer.valueOf(2000), new BalanceRequest().execute());
    }

    @Test
    public void aCoursePaidFromTheBalanceStaysOnEveryLaterScreen() throws Exception {
        // signed in, each screen the user opens refreshes the token
        ShellTestSupport.signInFromHome("zhaoliu", "abc123");
        final CourseDetailActivityV2 detail = (CourseDetailActivityV2) LessonTestSupport.tapBuy("建设工程法规回放班");
        LessonTestSupport.dialog(detail, "CourseBuyDialogFragment").getView().findViewById(R.id.btn_ensure).performClick();
        final DialogFragment pay = LessonTestSupport.dialog(detail, "PayDialogFragment");
        // the balance of ¥20 covers the ¥15
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "\u00A5 0".equals(((TextView) pay.getView().findViewById(R.id.tv_need_to_pay_price)).getText().toString());
            }
        });
        // Tapped only after the amount due is zero, so the order goes through the balance and
        // never waits on the pay SDK.
        pay.getView().findViewById(R.id.btn_ensure).performClick();
        // paid: the detail page opens the study page and closes
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });

        // Checks that the purchase shows up on three later screens, each opened again through the
        // home screen: the signed-up tab, the wealth page and my courses.
        View signedUp = LessonTestSupport.openSignedUpTab();
        LessonTestSupport.waitForText(signedUp, "建设工程法规回放班");
        LessonTestSupport.show("lesson_signed_up_after_pay", (Activity) signedUp.getContext());
        final WealthActivity wealth = (WealthActivity) LessonTestSupport.openFromHome(com.up591.android.R.id.tv_home_wealth);
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wealth page shows 5, what the ¥20 balance leaves after the ¥15 course.
                return "5".equals(((TextView) wealth.findViewById(R.id.tv_balance)).getText().toString());
            }
        });
        Activity mine = LessonTestSupport.openFromHome(com.up591.android.R.id.tv_home_my_course);
        LessonTestSupport.waitForText(mine.getWindow().getDecorView(), "建设工程法规回放班");
    }

    @Test
    public void bookPayPageTakesThePlaceOfReceiptFromItsForm() throws Exception {
        Activity books = LessonTestSupport.openFromHome(R.id.mev_book);
        LessonTestSupport.tapText(books.getWindow().getDecorView(), "一建经济历年真题（纸质书）");
        final BookDetailActivity detail = (BookDetailActivity) LessonTestSupport.openNext(books);
        LessonTestSupport.waitForText(detail.getWindow().getDecorView(), "含配套电子版");
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The buy button becomes enabled only after the book's detail has loaded; clicking
                // earlier would do nothing.
                return detail.findViewById(R.id.tv_buy_course).isEnabled();
            }
        });
        detail.findViewById(R.id.tv_buy_course).performClick();
        DialogFragment buy = LessonTestSupport.dialog(detail, "CourseBuyDialogFragment");
        LessonTestSupport.showDialog("lesson_book_buy", buy);
        buy.getView().findViewById(R.id.btn_ensure).performClick();
        final DialogFragment pay = LessonTestSupport.dialog(detail, "PayDialogFragment");
        // no address kept yet: the pay page offers to add one
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed: the add-address prompt and the parcel address block
                // must be visible before the pay button's check is meaningful.
                return pay.getView().findViewById(R.id.tv_add_address).getVisibility() == View.VISIBLE
                        && pay.getView().findViewById(R.id.ll_package_address).getVisibility() == View.VISIBLE;
            }
        });
        LessonTestSupport.showDialog("lesson_book_pay", pay);
        // a book order needs a place of receipt: nothing goes out without one
        pay.getView().findViewById(R.id.btn_ensure).performClick();
        // With no place of receipt the button only shows a toast, so the order is not placed yet.
        assertEquals(detail.getString(R.string.please_add_address), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        pay.getView().findViewById(R.id.ll_package_address).performClick();
        // The form is started from the detail activity, the dialog's host, so openNext waits on
        // detail.
        final PlaceOfReceiptActivity form = (PlaceOfReceiptActivity) LessonTestSupport.openNext(detail);
        // the empty form's fields show their hints
        assertEquals("请输入收货人姓名", ((CustomEditText) form.findViewById(R.id.cet_consignee_name)).getEditText().getHint().toString());
        LessonTestSupport.show("lesson_place_of_receipt_empty", form);
        ((CustomEditText) form.findViewById(R.id.cet_consignee_name)).getEditText().setText("张三");
        ((CustomEditText) form.findViewById(R.id.cet_consignee_tel)).getEditText().setText("13800000000");
        ((CustomEditText) form.findViewById(R.id.cet_consignee_address_details)).getEditText().setText("软件大道 1 号");
        // Opening the area row shows the picker dialog; Screens.idle runs the main looper so it
        // gets added.
        form.findViewById(R.id.rl_consignee_area).performClick();
        Screens.idle();
        // The picker is found by type, not tag. The last match wins, and if none is found picker
        // stays null.
        DialogFragment picker = null;
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof ModifyPlaceOfReceiptFragmentDialog) {
                picker = (DialogFragment) f;
            }
        }
        LessonTestSupport.showDialog("lesson_region_picker", picker);
        // Confirms the picker's default selection without changing it.
        picker.getView().findViewById(R.id.btn_ensure).performClick();
        Screens.idle();
        LessonTestSupport.show("lesson_place_of_receipt", form);
        // the fields typed before the area was picked: picking the area enables save
        assertTrue(form.findViewById(R.id.tv_save).isEnabled());
        form.findViewById(R.id.tv_save).performClick();
        // the pay page shows the new place of receipt
        LessonTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "张三".equals(((TextView) pay.getView().findViewById(R.id.tv_consignee)).getText().toString());
            }
        });
        // endsWith, because the shown address begins with the area picked in the wheel and ends
        // with the typed street.
        assertTrue(((TextView) pay.getView().findViewById(R.id.tv_consignee_address)).getText().toString().endsWith("软件大道 1 号"));
    }
}
