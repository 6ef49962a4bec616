/*
 * Sets the SIM operator code on Robolectric's shadow TelephonyManager of a real home screen and
 * checks the name that OperatorUtil.getOperatorName derives from it. The home screen is built once
 * per test instance, after waiting for AppContext to report ready. Each later lookup only changes
 * the shadow's operator code.
 */
package com.nd.hy.android.error.log.upload;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.Screens;
import com.nd.hy.android.hermes.frame.base.AppContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import localserver.LocalServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The carrier name the error reports carry (NetMonitor reads it from the screen the reporter starts on).
 */
@RunWith(RobolectricTestRunner.class)
public class OperatorUtilTest {

    private Activity activity;

    @BeforeClass
    public static void startServer() {
        LocalServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LocalServer.stop();
    }

    /**
     * JUnit creates a new instance per test, so activity starts out null in each test: the wait
     * and build happen once per test, and later calls in it reuse the screen.
     */
    private String operatorFor(String simOperator) throws Exception {
        if (activity == null) {
            // the home screen opens once the app's start is done
            Screens.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return AppContext.isReady();
                }
            });
            activity = Robolectric.buildActivity(HomeActivty.class).setup().get();
        }
        // The code is set on the telephony service of the same activity that getOperatorName is
        // given, so the lookup sees it.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
        return OperatorUtil.getOperatorName(activity);
    }

    @Test
    public void mapsTheOperatorCodesToTheirNames() throws Exception {
        // 46000 and 46002 both map to the same name, so the mapping is many-to-one.
        assertEquals("中国移动", operatorFor("46000"));
        assertEquals("中国移动", operatorFor("46002"));
        assertEquals("中国联通", operatorFor("46001"));
        assertEquals("中国电信", operatorFor("46003"));
    }

    @Test
    public void unknownOrEmptyCodeGivesEmptyName() throws Exception {
        // A code outside the four mapped ones and an empty code both give an empty string, not
        // null.
        assertEquals("", operatorFor("31026"));
        assertEquals("", operatorFor(""));
    }
}
