package com.up91.android.exercise.span;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.widget.TextView;

import com.up91.android.exercise.ExerciseTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * EX13: question bodies with pictures; each picture is a span that opens the picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplexBodyRendererTest {

    @Before
    public void setUp() {
        ExerciseTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ExerciseTestSupport.tearDown();
    }

    @Test
    public void picturesInABodyCanBeOpened() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView body = new TextView(activity);
        ComplexBodyRenderer.render(body, 0, "<p>如图所示：<img src=\"http://127.0.0.1:18391/ad/pic/1.png\"/></p>", activity, true);

        Spanned text = (Spanned) body.getText();
        assertTrue(text.toString().startsWith("如图所示："));
        assertEquals(1, text.getSpans(0, text.length(), ImageClickSpan.class).length);

        // the type name goes before the body of a sub question; no picture span when not clickable
        ComplexBodyRenderer.render(body, 0, "借方记增加", activity, "单选题");
        assertEquals("[单选题] 借方记增加", body.getText().toString());
        ComplexBodyRenderer.render(body, 0, "<img src=\"http://127.0.0.1:18391/ad/pic/1.png\"/>", activity, false);
        assertEquals(0, ((Spanned) body.getText()).getSpans(0, body.getText().length(), ImageClickSpan.class).length);
    }
}
