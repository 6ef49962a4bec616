package com.hy.up91.android.edu.view.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.up591.android.R;
import com.up91.android.exercise.request.SaveCollectRequest;
import com.up91.android.exercise.service.model.CollectCataloge;
import com.up91.android.exercise.service.model.SaveCollectResult;
import com.up91.android.exercise.view.activity.CollectExerciseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH8: my collection from the home screen: the catalogue of collected questions, then the collect
 * exercise of a catalogue (EX7).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MyCollectionActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH8, EX7
    @Test
    public void catalogueCountsTheUsersCollectionsAndOpensTheCollectExercise() throws Exception {
        // nothing collected yet: the catalogue is empty
        final MyCollectionActivity empty = (MyCollectionActivity) ShellTestSupport.openFromHome(R.id.tv_home_collection);
        Screens.waitFor(() -> empty.findViewById(R.id.rl_no_collection).getVisibility() == android.view.View.VISIBLE);
        // the question screen's collect sends this request: question 5 of 会计基础 / 会计科目
        SaveCollectResult mark = new SaveCollectResult();
        mark.setQuestionId("5");
        mark.setResult("1");
        new SaveCollectRequest(mark).fetch();

        final MyCollectionActivity collection = (MyCollectionActivity) ShellTestSupport.openFromHome(R.id.tv_home_collection);
        final RecyclerView list = (RecyclerView) collection.findViewById(R.id.lv_collection_knowledge);
        Screens.waitFor(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 800);
            return list.getChildCount() > 0;
        });
        TextView title = (TextView) list.getChildAt(0).findViewById(R.id.tv_catalog_title);
        assertEquals("会计基础", title.getText().toString());
        assertEquals("1", ((TextView) list.getChildAt(0).findViewById(R.id.tv_catalog_count)).getText().toString());

        list.getChildAt(0).performClick();
        Intent next = shadowOf(collection).getNextStartedActivity();
        assertEquals(CollectExerciseActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("会计基础", ((CollectCataloge) next.getSerializableExtra("collect_catalog")).getTitle());
    }
}
