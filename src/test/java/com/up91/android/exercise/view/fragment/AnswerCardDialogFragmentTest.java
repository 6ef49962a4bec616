/*
 * Opens a race exercise through RaceExerciseScreenTest and collects question 1. It then opens the
 * answer card and checks three things. The card's grid lists all five questions, only the
 * collected number shows the collect mark, and tapping a number moves the exercise pager. Each
 * test runs after ExerciseTestSupport's shared setup followed by signIn, and ends with its
 * tearDown.
 */
package com.up91.android.exercise.view.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.hy.up91.android.edu.Screens;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;
import com.up91.android.exercise.view.activity.RaceExerciseScreenTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * The answer card of a race, opened from the exercise screen's header, lists every question,
 * marks the collected ones and jumps to the one tapped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnswerCardDialogFragmentTest {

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
    public void tapAQuestionNumberToJumpToIt() throws Exception {
        final FragmentActivity exercise = RaceExerciseScreenTest.openFromRaceTab("会计基础周赛");
        final ViewPager pager = (ViewPager) exercise.findViewById(R.id.vp_exercise);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pager must hold the five race questions, with question 1 shown, before the
                // star is pressed, so the collect acts on question 1.
                return pager.getAdapter() != null && pager.getAdapter().getCount() == 5
                        && texts(exercise).contains("资产负债表中，资产 = （ ）");
            }
        });
        // the star collects question 1
        exercise.findViewById(R.id.ib_favourite).performClick();
        // The toast confirms the collect has finished before the card is opened and draws its
        // marks.
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        exercise.findViewById(R.id.ib_answer_card).performClick();
        final DialogFragment[] card = new DialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                card[0] = (DialogFragment) exercise.getSupportFragmentManager().findFragmentByTag("answercard_dialog");
                // A non-null view means the dialog's content has been created, so its list can be
                // read.
                return card[0] != null && card[0].getView() != null;
            }
        });
        ListView list = (ListView) card[0].getView().findViewById(R.id.lv_paper_answer_card);
        // Row 0 of the card's list is built straight through its adapter without a recycled view;
        // its grid holds the question numbers.
        GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.gv_answer_sheet);
        assertEquals(5, grid.getAdapter().getCount());
        Screens.show("ex_answer_card", card[0].getDialog().getWindow().getDecorView());
        // both unanswered (grey); number 1 has the favourite's yellow mark in its top right corner
        assertEquals(0xFFFDD835, corner(grid, 0));
        assertEquals(0xFFBDBDBD, corner(grid, 1));

        // Position 3 is the fourth number, and the pager's index is also zero-based, so the wait
        // below expects item 3.
        grid.performItemClick(null, 3, 3);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == 3;
            }
        });
    }

    /** The colour a number's background draws at its top right corner, where the collect mark sits. */
    private static int corner(GridView grid, int position) {
        Drawable background = grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_subject).getBackground();
        // The background is stretched over an 80 by 40 bitmap. Pixel (75, 4) then sits 5 pixels
        // from the right edge and 4 from the top, inside the corner mark. getPixel returns the
        // ARGB int that the test compares.
        Bitmap bitmap = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        background.setBounds(0, 0, 80, 40);
        background.draw(new Canvas(bitmap));
        return bitmap.getPixel(75, 4);
    }
}
