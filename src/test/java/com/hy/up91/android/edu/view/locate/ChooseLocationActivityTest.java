package com.hy.up91.android.edu.view.locate;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.view.activity.PersonalInfoActivity;
import com.nd.android.lesson.course.preference.FilterState;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.nd.android.lesson.course.session.PersonalInfoCache;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * SH6: the exam area chooser opened from personal info lists the areas (without "all areas") and
 * hands the chosen one back to personal info, which saves it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ChooseLocationActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        PersonalInfoCache.clearPersonalInfo();
        ShellTestSupport.tearDown();
    }

    // SH6
    @Test
    public void chosenAreaGoesBackToPersonalInfo() throws Exception {
        final PersonalInfoActivity info = (PersonalInfoActivity) ShellTestSupport.openFromHome(R.id.tv_home_personal);
        final View areaRow = info.findViewById(R.id.rl_area);
        Screens.waitFor(() -> areaRow.getVisibility() == View.VISIBLE);
        areaRow.performClick();
        Intent request = shadowOf(info).peekNextStartedActivityForResult().intent;

        ChooseLocationActivity chooser = Robolectric.buildActivity(ChooseLocationActivity.class, request).setup().get();
        ListView list = (ListView) chooser.findViewById(R.id.lv_location);
        String[] areas = FilterState.getAreaNames();
        assertEquals(areas.length - 1, list.getAdapter().getCount());
        assertEquals(areas[1], list.getAdapter().getItem(0));

        list.performItemClick(null, 0, 0);
        assertEquals(ChooseLocationActivity.RESULT_LOCATION, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        shadowOf(info).receiveResult(request, ChooseLocationActivity.RESULT_LOCATION, result);
        Screens.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(areas[1], ((TextView) info.findViewById(R.id.tv_area_personal_info)).getText().toString());
        // The server keeps it.
        assertEquals(areas[1], new GetPersonalInfoAction().getPersonalInfo().getExamType());
    }
}
