/*
 * Drives smart practice from the home screen to the review of a wrong answer under Robolectric
 * with native graphics. Robolectric records the Intents that activities start instead of launching
 * them, so each next screen is built by hand from the Intent its predecessor recorded.
 * ExerciseTestSupport's setUp and tearDown bracket the test. Its waitFor polls a condition until
 * the asynchronous loading behind each step has settled. The path runs from the home screen
 * through the practice pager and the commit dialog to the result screen and the ad page, then back
 * to the result screen to open the review.
 */
package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.smart.SmartExerciseData;
import com.up91.android.exercise.view.exercise.ExerciseLauncher;
import com.up91.android.exercise.view.exercise.ExerciseType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Smart practice opened from the home screen, answered, committed, its result screen with its
 * ad banner, drawn as on a device, and the review of its wrong answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SmartExerciseTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void answerASmartExerciseAndSeeItsResult() throws Exception {
        // the user's course (一级建造师), chosen in the home screen's switcher; its ads show on the result screen
        ShellTestSupport.clickRow(ShellTestSupport.openCourseSwitcher("建造师", "一级建造师"), "一级建造师");
        // setup() runs create, start and resume, so the home screen's views and click listeners
        // exist before the click that starts the practice.
        Activity host = Robolectric.buildActivity(HomeActivty.class).setup().get();
        host.findViewById(R.id.tv_home_smart_exercise).performClick();
        // getNextStartedActivity pops the Intent recorded by the click, so the practice screen is
        // built with whatever extras the home screen put into it.
        final SmartExerciseActivity exercise = Robolectric.buildActivity(SmartExerciseActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp_exercise);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Both the page count and the first question's text are required, because an
                // adapter can exist before the page content it shows has loaded.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 12
                        && texts(exercise).contains("资产负债表中，资产 = （ ）");
            }
        });

        // option A of question 1 is right, C of question 2 wrong; a picked single choice moves on
        answer(exercise, 0);
        // A picked single choice advances the pager by itself, so the test waits for page 1 and
        // its question instead of swiping.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == 1 && texts(exercise).toString().contains("下列项目中属于流动资产的是");
            }
        });
        answer(exercise, 2);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == 2;
            }
        });
        // Committing opens a confirmation dialog tagged "commit_dialog". The one-slot array lets
        // the anonymous Callable hand the fragment out, since captured locals must be final.
        exercise.findViewById(R.id.tv_commit_exercise).performClick();
        final DialogFragment[] commit = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                commit[0] = (DialogFragment) exercise.getSupportFragmentManager().findFragmentByTag("commit_dialog");
                // getDialog stays null until the fragment has created its dialog, so the positive
                // button can only be looked up after this wait.
                return commit[0] != null && commit[0].getDialog() != null;
            }
        });
        commit[0].getDialog().findViewById(R.id.tv_positive).performClick();

        final Intent[] result = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the Intent it returns, so the Intent is kept the
                // moment it appears rather than fetched again later.
                result[0] = shadowOf(exercise).getNextStartedActivity();
                return result[0] != null;
            }
        });
        // The practice screen finishes itself as it hands over to the result screen.
        assertTrue(exercise.isFinishing());
        final SmartExerciseEvaluationResultActivity screen = Robolectric.buildActivity(
                SmartExerciseEvaluationResultActivity.class, result[0]).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The summary counts the two answered questions, not the 12 pages: 1 right out of
                // 2.
                return texts(screen).contains("答对 1 题 / 共 2 题");
            }
        });
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_bottom_button).getVisibility());
        // the rate row, then a row per knowledge point: its name, questions, right answers and rate
        List<String> rows = texts(screen);
        // indexOfSubList requires the four knowledge-point cells to be contiguous and in this
        // order. The index comparison puts them after the summary row. The 50% rate is 1 right of
        // 2.
        assertTrue(rows.toString(), Collections.indexOfSubList(rows, Arrays.asList("会计要素", "共 2 题", "答对 1 题", "正确率 50%")) > rows.indexOf("答对 1 题 / 共 2 题"));

        // The ad banner under the result list (which ends above it) shows the server's ad; a
        // tap opens the ad page with its title and link
        final ViewPager[] ads = new ViewPager[1];
        // The lambda assigns and tests in one expression. adPager gives null until the banner is
        // shown and holds a page, so waitFor keeps polling until then.
        waitFor(() -> (ads[0] = adPager(screen.findViewById(R.id.ad_bander))) != null);
        Screens.show("ex_smart_result", screen);
        // Taps the banner's first page, which holds the server's ad.
        ads[0].getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        final AdvertisementActivity adPage = Robolectric.buildActivity(AdvertisementActivity.class, next).setup().get();
        waitFor(() -> texts(adPage).contains("考前冲刺班"));
        WebView web = (WebView) adPage.findViewById(R.id.wv_advertisement);
        // The WebView shadow records the last loaded URL, which shows the ad page loaded the ad's
        // link.
        assertEquals("http://127.0.0.1:18391/ad/click/1", shadowOf(web).getLastLoadedUrl());

        // the wrong answer's review shows the answer the user gave (C), fetched back from the server
        screen.findViewById(R.id.rl_errow_analysis).performClick();
        final SmartExerciseActivity review = Robolectric.buildActivity(SmartExerciseActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        waitFor(() -> texts(review).contains("应收账款一般在一年内收回，属于流动资产。"));
        Screens.show("ex_smart_review", review);
        List<String> shown = texts(review);
        // The user's answer is the text right after its label. If the label is missing, indexOf
        // returns -1 and get(0) is read instead, so the assertion fails with the whole list as its
        // message.
        assertEquals(shown.toString(), "C", shown.get(shown.indexOf("我的答案") + 1));
    }

    /** The shown ad banner's pages under `view`, once it holds a page; else null. */
    private static ViewPager adPager(View view) {
        // A match needs the id, the shown state and at least one child, so a banner that is hidden
        // or still empty is skipped. The cast relies on the view with that id being a ViewPager.
        if (view.getId() == R.id.vp_ad && view.isShown() && ((ViewPager) view).getChildCount() > 0) {
            return (ViewPager) view;
        }
        // Depth-first search. The instanceof check in the loop condition ends the loop at once for
        // views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ViewPager found = adPager(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // No descendant matched, so the caller's wait goes on.
        return null;
    }
}
