package com.up91.android.exercise.view.fragment;

import android.os.Looper;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * EX11: the font size dialog of the question pages sends the chosen level to the pages.
 */
@RunWith(RobolectricTestRunner.class)
public class ToggleFontSizeDialogFragmentTest {

    private final List<Object> levels = new ArrayList<Object>();
    private final EventReceiver<Object> receiver = new EventReceiver<Object>() {
        @Override
        public void onEvent(String eventTag, Object obj) {
            levels.add(obj);
        }
    };

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
        EventBus.registerReceiver(receiver, "UPDATE_FONT_SIZE");
    }

    @After
    public void tearDown() {
        EventBus.unregisterReceiver(receiver);
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void chooseALargerFontAndCloseTheDialog() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ToggleFontSizeDialogFragment dialog = new ToggleFontSizeDialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "font_size");
        shadowOf(Looper.getMainLooper()).idle();

        // the font size button reports states 0..3; they map to the stored levels 1, 0, 2, 3
        dialog.onFontSizeChanged(2);
        dialog.onFontSizeChanged(0);
        dialog.onFontSizeChanged(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.<Object>asList(2, 1, 3), levels);

        dialog.getView().findViewById(R.id.rl_font_size_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }
}
