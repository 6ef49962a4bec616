/*
 * Tests collecting a question and finding it again. In practice, the test saves a note on the
 * first question, collects it with the star, and files it under the second collect category. It
 * then opens my collection from home, filters by that category's name, and checks that the
 * catalogue row counts one question and that its collect exercise shows it. After that exercise is
 * left by Back, my notes opens the noted question, and settles() drains the main looper until the
 * page shows both the question and the note with nothing left to run. Popup lists are read from
 * the application's latest popup window.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.up591.android.R;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.view.activity.BrushExerciseTest;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;
import com.up91.android.exercise.view.fragment.NoteEditDialogFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user collects a question in practice and files it under a category; my collection from
 * the home screen, filtered by that category's name, counts it in its catalogue, whose collect
 * exercise shows the question. With the collect exercise left by Back, my notes open the
 * noted question, and the page settles.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyCollectionActivityTest {

    /**
     * Stem of the first question of the opened knowledge point. The waits find pages by it.
     */
    private static final String QUESTION = "资产负债表中，资产 = （ ）";
    /**
     * The saved note text. The notes exercise must show it next to QUESTION.
     */
    private static final String NOTE = "资产 = 负债 + 所有者权益";

    @Before
    public void setUp() throws Exception {
        ShellTestSupport.setUp();
        ExerciseTestSupport.signIn();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void collectedQuestionIsInTheCatalogueAndItsCollectExercise() throws Exception {
        final FragmentActivity practice = BrushExerciseTest.openKnowledgePoint();
        Screens.waitFor(() -> texts(practice).contains(QUESTION));
        // the user's note on the question, as the note editor saves it
        new NoteEditDialogFragment.SaveNoteAction(1, NOTE).execute();
        // the practice page's star collects the question (会计基础 / 会计要素)
        practice.findViewById(R.id.ib_favourite).performClick();
        // The first star tap collects the question. The toast shows the server answered before the
        // second tap opens the categories.
        Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // the star again opens the collect categories; the question goes to the second one
        practice.findViewById(R.id.ib_favourite).performClick();
        ListView categories = latestPopupList();
        // The category name is taken from the adapter item, so the collection filter can later be
        // matched against the same string.
        final String category = categories.getAdapter().getItem(1).toString();
        categories.performItemClick(null, 1, 1);
        // The load-more progress going away marks the filing request as finished.
        Screens.waitFor(() -> practice.findViewById(R.id.pb_load_more).getVisibility() != View.VISIBLE);

        final MyCollectionActivity collection = (MyCollectionActivity) ShellTestSupport.openFromHome(R.id.tv_home_collection);
        final RecyclerView list = (RecyclerView) collection.findViewById(R.id.lv_collection_knowledge);
        // Each poll measures the list to the window width (a height spec of 0 is UNSPECIFIED) and
        // lays it out 800 px tall, so the RecyclerView creates rows for what its adapter holds.
        // The condition is true once at least one row exists.
        Callable<Boolean> rows = () -> {
            int width = collection.getWindow().getDecorView().getWidth();
            list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), 0);
            list.layout(0, 0, width, 800);
            return list.getChildCount() > 0;
        };
        Screens.waitFor(rows);
        // my collection's filter names that category as practice does and lists the question's catalogue
        final TextView title = (TextView) collection.findViewById(R.id.tv_header_title);
        title.performClick();
        ListView filter = latestPopupList();
        int row = 0;
        // Linear search for the row whose item equals the category name. If none matches, row ends
        // at getCount(), and the assertion reports the missing name.
        while (row < filter.getCount() && !category.equals(filter.getAdapter().getItem(row))) {
            row++;
        }
        assertTrue(category + " is not a filter", row < filter.getCount());
        filter.performItemClick(null, row, row);
        // The header title changing to the category shows the filter has been applied. The rows
        // are then waited for again before they are read.
        Screens.waitFor(() -> category.equals(title.getText().toString()));
        Screens.waitFor(rows);
        Screens.show("my_collection", collection);
        // The first row is the question's catalogue, with a count of one collected question.
        assertEquals("会计基础", ((TextView) list.getChildAt(0).findViewById(R.id.tv_catalog_title)).getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_catalog_count)).getText().toString());

        list.getChildAt(0).performClick();
        final Activity exercise = ShellTestSupport.openNext(collection);
        assertTrue(exercise instanceof CollectExerciseActivity);
        Screens.waitFor(() -> texts(exercise).contains(QUESTION));
        Screens.show("collect_exercise", exercise);

        // the collect exercise left by Back, my notes open the catalogue's noted question
        exercise.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Screens.waitFor(() -> exercise.isFinishing());
        final Activity notes = ShellTestSupport.openFromHome(R.id.tv_home_my_note);
        Screens.waitFor(() -> texts(notes).contains("会计基础"));
        ((ListView) notes.findViewById(R.id.lv_tab_list)).performItemClick(null, 0, 0);
        // peek leaves the intent in the queue, so openNext can still take it once the wait shows
        // the row click started a screen.
        Screens.waitFor(() -> shadowOf(notes).peekNextStartedActivity() != null);
        final Activity noted = ShellTestSupport.openNext(notes);
        assertTrue("the notes exercise did not settle",
                settles(() -> texts(noted).contains(QUESTION) && texts(noted).contains(NOTE)));
        Screens.show("my_note_exercise", noted);
    }

    /**
     * Runs the main looper until `shown` holds and no task is due, within 20000 tasks and about
     * 30 s (a page laid out again on every frame never gets there).
     */
    private static boolean settles(Callable<Boolean> shown) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // tasks counts looper tasks run and waits counts 25 ms sleeps. 1200 sleeps make the 30 s,
        // and the 20000-task cap stops a looper that never empties.
        for (int tasks = 0, waits = 0; tasks < 20000 && waits < 1200; ) {
            if (!looper.isIdle()) {
                looper.runOneTask();
                tasks++;
            } else if (shown.call()) {
                return true;
            } else {
                Thread.sleep(25);
                waits++;
            }
        }
        // Reached when either cap runs out first.
        return false;
    }

    /** The list of the popup the screen opened last. */
    private static ListView latestPopupList() {
        // Both the collect categories and the collection filter open a popup whose list has the id
        // lv_collection.
        return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_collection);
    }
}
