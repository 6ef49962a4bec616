package com.nd.datasdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;

/**
 * SH26: the data SDK start refuses a missing service address without touching the native library,
 * so a later start with an address can still initialise it.
 */
@RunWith(RobolectricTestRunner.class)
public class NDDataSdkTest {

    // SH26
    @Test
    public void startWithoutAnAddressLeavesTheSdkUninitialised() {
        NDDataSdk.initSdk(null, 1);
        assertFalse(NDDataSdk.isJniInited());
    }
}
