package com.nd.hy.android.error.log.upload;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OperatorUtilTest {

    private String operatorFor(String simOperator) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        return OperatorUtil.getOperatorName(activity);
    }

    @Test
    public void mapsTheOperatorCodesToTheirNames() {
        assertEquals("中国移动", operatorFor("46000"));
        assertEquals("中国移动", operatorFor("46002"));
        assertEquals("中国联通", operatorFor("46001"));
        assertEquals("中国电信", operatorFor("46003"));
    }

    @Test
    public void unknownOrEmptyCodeGivesEmptyName() {
        assertEquals("", operatorFor("31026"));
        assertEquals("", operatorFor(""));
    }
}
