package com.up91.android.exercise.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;
import com.up91.android.exercise.service.model.race.FinishRace;
import com.up91.android.exercise.service.model.race.Race;
import com.up91.android.exercise.view.fragment.ExerciseFragment;
import com.up91.android.exercise.view.widget.TimerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import localserver.LocalServer;

import static com.up91.android.exercise.ExerciseTestSupport.answer;
import static com.up91.android.exercise.ExerciseTestSupport.colour;
import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Races answered on the exercise screen against the clock, and their result screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RaceExerciseScreenTest {

    @Before
    public void setUp() throws Exception {
        ExerciseTestSupport.setUp();
        ExerciseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void joinARaceFromTheRaceTabAnswerAgainstTheClockAndCommit() throws Exception {
        FragmentActivity exercise = openFromRaceTab("会计基础周赛");
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp_exercise);
        final FragmentActivity screen = exercise;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 5
                        && texts(screen).contains("资产负债表中，资产 = （ ）");
            }
        });
        // the race began 5 minutes ago and lasts 30: about 25 minutes are left (25:00 when the timer
        // is read within a second of the fetch, as the stand-in dates the race from each request)
        TimerView timer = (TimerView) exercise.findViewById(R.id.tv_timer);
        assertTrue(timer.isRunning());
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("24:5\\d|25:00"));

        answer(exercise, 0);
        Activity result = commit(exercise, pager, 1);
        // the results are published when the race ends, in a day: the screen counts down to it
        final TextView time = (TextView) result.findViewById(R.id.tv_time);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return time.getText().toString().startsWith("23  :  ");
            }
        });
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_not_finish).getVisibility());
    }

    // The race's questions cannot be fetched: the screen says so and a tap asks again
    @Test
    public void aFailedQuestionFetchShowsTheFailureAndRetries() throws Exception {
        final AtomicInteger asked = new AtomicInteger();
        LocalServer.get().get("/exercise/v3/" + ExerciseTestSupport.COURSE_ID + "/question/list", r -> {
            asked.incrementAndGet();
            return LocalServer.error(500, 500, "busy");
        });
        final FragmentActivity exercise = openFromRaceTab("会计基础周赛");
        waitFor(() -> texts(exercise).contains("加载失败"));
        final int before = asked.get();
        exercise.findViewById(R.id.exercise_loading).performClick();
        waitFor(() -> asked.get() > before);
    }

    // A finished race of the race tab, its statistics and rank, and the review of its wrong answers
    @Test
    public void aFinishedRaceShowsItsStatisticsRankAndReview() throws Exception {
        FragmentActivity exercise = openFromRaceTab("会计科目闪电赛");
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp_exercise);
        final FragmentActivity screen = exercise;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 4
                        && texts(screen).contains("\"预收账款\"科目属于（ ）");
            }
        });
        // option A of question 5 (会计科目) is wrong, 对 of question 4 (会计要素) right
        answer(exercise, 0);
        waitFor(() -> pager.getCurrentItem() == 1 && texts(screen).contains("收入会导致所有者权益增加。"));
        answer(exercise, 0);
        final Activity result = commit(exercise, pager, 2);
        // the race ended yesterday, so its statistics and rank show at once
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(result).contains("错题解析") && texts(result).contains("李同学");
            }
        });
        assertEquals(View.VISIBLE, result.findViewById(R.id.ll_race_finish).getVisibility());
        assertEquals(View.GONE, result.findViewById(R.id.rl_not_finish).getVisibility());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(result).contains("我的排名") && texts(result).contains("平均正确率 56.2%");
            }
        });
        // the user joined after the race had ended: a late entry (补赛) among those who joined
        assertTrue(texts(result).toString(), texts(result).contains("4 人参加，1 人补赛"));
        // third of four (ahead of 王小二 by time) surpasses 25%: grade D, red
        assertTrue(texts(result).contains("超过了 25% 的考生"));
        assertEquals(colour(result, R.drawable.exercise_bg_red), colour(result.findViewById(R.id.iv_result_type_icon)));
        Screens.show("ex_race_statistics", result);
        // by knowledge point against the average of 56%: 会计科目 0% (down, red), 会计要素 100% (up, green)
        RecyclerView rows = (RecyclerView) result.findViewById(R.id.rv_knowledge_analysys);
        rows.scrollToPosition(2);
        Screens.idle();
        java.util.Map<String, Integer> marks = new java.util.HashMap<String, Integer>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.findViewById(R.id.iv_arrow) != null) {
                marks.put(((TextView) row.findViewById(R.id.tv_knowledge_point_name)).getText() + " "
                        + ((TextView) row.findViewById(R.id.tv_my_correct_rate)).getText(), colour(row.findViewById(R.id.iv_arrow)));
            }
        }
        assertEquals(2, marks.size());
        assertEquals(Integer.valueOf(colour(result, R.drawable.exercise_bg_red)), marks.get("会计科目 0%"));
        assertEquals(Integer.valueOf(colour(result, R.drawable.exercise_bg_green)), marks.get("会计要素 100%"));
        Screens.show("ex_race_statistics_rows", result);
        RadioButton rank = (RadioButton) result.findViewById(R.id.rb_rank);
        rank.performClick();
        assertTrue(rank.isChecked());
        assertFalse(((RadioButton) result.findViewById(R.id.rb_ability_analysys)).isChecked());
        // drawn in software, the radio marks start their switch on their first draw: draw the tabs, then let it run
        Screens.drawFrame(result.findViewById(R.id.rg_header_tab));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1, java.util.concurrent.TimeUnit.SECONDS);
        Screens.show("ex_race_rank", result);

        // the wrong answer's explanation, drawn as on a device
        result.findViewById(R.id.rl_errow_analysis).performClick();
        final FragmentActivity review = Robolectric.buildActivity(ExerciseActivity.class,
                shadowOf(result).getNextStartedActivity()).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(review).contains("预收账款是企业预先收取的款项，属于负债。");
            }
        });
        Screens.show("ex_race_review", review);
        // the review shows the answer the user gave (A), fetched back from the server
        java.util.List<String> shown = texts(review);
        assertEquals("A", shown.get(shown.indexOf("我的答案") + 1));
    }

    // The exercise screen recreated (turned) keeps its one exercise, restored
    @Test
    public void aRecreatedRaceScreenKeepsOneExercise() throws Exception {
        ActivityController<ExerciseActivity> controller = enterFromRaceTab("会计基础周赛");
        final ViewPager pager = (ViewPager) controller.get().findViewById(R.id.vp_exercise);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 5;
            }
        });
        controller.recreate();
        Screens.idle();
        int exercises = 0;
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            exercises += fragment instanceof ExerciseFragment ? 1 : 0;
        }
        assertEquals(1, exercises);
        controller.pause().stop().destroy();
    }

    // A normal race cut off (the screen destroyed without quitting) and continued stays a normal race:
    // its commit says so and opens the race's result
    @Test
    public void anInterruptedNormalRaceContinuedCommitsAsANormalRace() throws Exception {
        ActivityController<ExerciseActivity> first = enterFromRaceTab("会计基础周赛");
        final ViewPager firstPager = (ViewPager) first.get().findViewById(R.id.vp_exercise);
        waitFor(() -> firstPager.getAdapter() != null && firstPager.getAdapter().getCount() == 5);
        answer(first.get(), 0);
        Race race = ((com.up91.android.exercise.service.model.RaceParam) first.get().getIntent()
                .getBundleExtra("EXERCISE_ACTIVITY_INTENT").getSerializable("EXERCISE_RACE_PARAM")).getRace();
        first.pause().stop().destroy();

        com.up91.android.exercise.view.exercise.ExerciseLauncher.startContinueRaceExercise(first.get(), race, 1);
        ActivityController<ExerciseActivity> second = Robolectric.buildActivity(ExerciseActivity.class,
                shadowOf(first.get()).getNextStartedActivity()).setup();
        final ViewPager pager = (ViewPager) second.get().findViewById(R.id.vp_exercise);
        waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        Activity result = commit(second.get(), pager, pager.getCurrentItem());
        assertEquals("交卷成功", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(race.getRaceId(), ((Race) result.getIntent().getSerializableExtra("race")).getRaceId());
        // destroyed, the screen leaves the event bus, so a later commit does not reach it
        second.pause().stop().destroy();
    }

    // A result screen opened offline asks for the race state once the network is back, and counts down
    @Test
    public void aResultScreenOpenedOfflineCountsDownWhenTheNetworkIsBack() throws Exception {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE));
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            network.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        Race race = new Race();
        race.setRaceId(1);
        race.setTitle("会计基础周赛");
        ActivityController<EvaluationResultActivity> controller = Robolectric.buildActivity(EvaluationResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluationResultActivity.class).putExtra("race", race)).setup();
        final Activity result = controller.get();
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_network_connet_fail).getVisibility());
        network.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        controller.pause().resume();
        // the race ends in a day: its results are not shown before then
        final TextView time = (TextView) result.findViewById(R.id.tv_time);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return time.getText().toString().startsWith("23  :  ");
            }
        });
        assertEquals(View.GONE, result.findViewById(R.id.ll_race_finish).getVisibility());
    }

    /** Opens the race tab, taps the race of that title and enters it from the race dialog. */
    public static FragmentActivity openFromRaceTab(final String title) throws Exception {
        return enterFromRaceTab(title).get();
    }

    private static ActivityController<ExerciseActivity> enterFromRaceTab(final String title) throws Exception {
        // the home screen's entry opens the exercise screen on its tab
        FragmentActivity main = (FragmentActivity) com.hy.up91.android.edu.ShellTestSupport.openFromHome(com.up591.android.R.id.mev_race);
        final ListView list = (ListView) main.findViewById(R.id.lv_tab_list);
        final int[] position = {-1};
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    Object item = list.getItemAtPosition(i);
                    if ((item instanceof Race && ((Race) item).getTitle().equals(title))
                            || (item instanceof FinishRace && ((FinishRace) item).getTitle().equals(title))) {
                        position[0] = i;
                    }
                }
                return position[0] >= 0;
            }
        });
        list.performItemClick(null, position[0], list.getItemIdAtPosition(position[0]));
        final DialogFragment[] dialog = new DialogFragment[1];
        final FragmentActivity host = main;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                dialog[0] = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("race_dialog");
                return dialog[0] != null && dialog[0].getDialog() != null;
            }
        });
        Screens.show("ex_race_dialog_" + title, dialog[0].getDialog().getWindow().getDecorView());
        // a finished race counts the users who joined it: the three other candidates
        assertTrue(!title.equals("会计科目闪电赛") || texts(dialog[0].getDialog().getWindow().getDecorView()).contains("3 人参加"));
        dialog[0].getDialog().findViewById(R.id.tv_pass_into).performClick();
        return Robolectric.buildActivity(ExerciseActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** Commits on the exercise screen and opens the result screen it starts. */
    private static Activity commit(final FragmentActivity exercise, final ViewPager pager, final int page) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == page;
            }
        });
        exercise.findViewById(R.id.tv_commit_exercise).performClick();
        final DialogFragment[] dialog = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                dialog[0] = (DialogFragment) exercise.getSupportFragmentManager().findFragmentByTag("commit_dialog");
                return dialog[0] != null && dialog[0].getDialog() != null;
            }
        });
        dialog[0].getDialog().findViewById(R.id.tv_positive).performClick();
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                next[0] = shadowOf(exercise).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertTrue(exercise.isFinishing());
        return Robolectric.buildActivity(EvaluationResultActivity.class, next[0]).setup().get();
    }
}
