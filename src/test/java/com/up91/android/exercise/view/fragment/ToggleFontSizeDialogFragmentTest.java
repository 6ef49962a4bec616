/*
 * Collects every UPDATE_FONT_SIZE event the bus delivers, in arrival order. It opens the font size
 * dialog from the practice screen's more menu, feeds it button states, and checks the levels
 * posted. Last it checks that a tap on the dialog's root removes it. The receiver is registered
 * after the shared setup and sign-in and unregistered before the shared teardown, so no events are
 * left over for another test.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.up91.android.exercise.view.activity.BrushExerciseTest;

import java.util.concurrent.Callable;

import static com.up91.android.exercise.ExerciseTestSupport.texts;
import static com.up91.android.exercise.ExerciseTestSupport.waitFor;
import android.support.v4.app.FragmentActivity;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.EventReceiver;
import com.up91.android.exercise.ExerciseTestSupport;
import com.up91.android.exercise.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The font size dialog of the question pages sends the chosen level to the pages.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ToggleFontSizeDialogFragmentTest {

    /**
     * The assertion compares the whole list, so a missing, extra or reordered event fails it.
     */
    private final List<Object> levels = new ArrayList<Object>();
    private final EventReceiver<Object> receiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String eventTag, Object obj) {
            levels.add(obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        ExerciseTestSupport.setUp();
        ExerciseTestSupport.signIn();
        EventBus.registerReceiver(receiver, "UPDATE_FONT_SIZE");
    }

    @After
    public void tearDown() {
        EventBus.unregisterReceiver(receiver);
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void chooseALargerFontAndCloseTheDialog() throws Exception {
        // the practice screen's more menu, first item
        final FragmentActivity screen = BrushExerciseTest.openKnowledgePoint();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return texts(screen).contains("资产负债表中，资产 = （ ）");
            }
        });
        // The more button opens a popup window. The application shadow keeps the latest popup,
        // which is how its list is reached.
        screen.findViewById(R.id.ib_wrong_alarm).performClick();
        ListView more = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_question_more);
        more.performItemClick(null, 0, 0);
        final ToggleFontSizeDialogFragment[] found = new ToggleFontSizeDialogFragment[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The search goes one level into each fragment's child manager. A non-null view
                // means the dialog has been created.
                for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                    for (Fragment child : f.getChildFragmentManager().getFragments()) {
                        if (child instanceof ToggleFontSizeDialogFragment && child.getView() != null) {
                            found[0] = (ToggleFontSizeDialogFragment) child;
                        }
                    }
                }
                return found[0] != null;
            }
        });
        ToggleFontSizeDialogFragment dialog = found[0];

        // the font size button reports states 0..3; they map to the stored levels 1, 0, 2, 3
        dialog.onFontSizeChanged(2);
        dialog.onFontSizeChanged(0);
        dialog.onFontSizeChanged(9);
        // Events reach the receiver through the main looper; idling runs them before the list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(2, 1, 3), levels);

        dialog.getView().findViewById(R.id.rl_font_size_root).performClick();
        // Idling lets the dismissal's fragment transaction complete, after which the dialog is no
        // longer added.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
