package com.hy.up91.android.edu.view.activity;

import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.hy.up91.android.edu.Screens;
import com.hy.up91.android.edu.ShellTestSupport;
import com.hy.up91.android.edu.action.GetPersonalInfoAction;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * SH7: personal info from the home screen shows the user's record and saves a change of sex.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @Before
    public void setUp() {
        ShellTestSupport.setUp();
    }

    @After
    public void tearDown() {
        ShellTestSupport.tearDown();
    }

    // SH7
    @Test
    public void showsTheRecordAndSavesTheChosenSex() throws Exception {
        final PersonalInfoActivity info = (PersonalInfoActivity) ShellTestSupport.openFromHome(R.id.tv_home_personal);
        final TextView nick = (TextView) info.findViewById(R.id.tv_nick_name);
        Screens.waitFor(() -> "学员".equals(nick.getText().toString()));
        final TextView sex = (TextView) info.findViewById(R.id.tv_sex);
        assertEquals("保密", sex.getText().toString());

        info.findViewById(R.id.rl_sex).performClick();
        Screens.idle();
        DialogFragment dialog = (DialogFragment) info.getSupportFragmentManager().getFragments().get(
                info.getSupportFragmentManager().getFragments().size() - 1);
        dialog.getDialog().findViewById(R.id.tv_sex_male).performClick();
        Screens.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("男", sex.getText().toString());
        // The server keeps it.
        assertEquals(1, new GetPersonalInfoAction().getPersonalInfo().getSex());
    }
}
