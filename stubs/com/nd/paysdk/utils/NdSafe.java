package com.nd.paysdk.utils;

import android.content.Context;

/**
 * Stand-in for the pay SDK's native loader com.nd.paysdk.utils.NdSafe, which unpacks and loads
 * the SDK's native library from the assets data1/data2. There is no native part here (the inner
 * part is the Java stand-in com.nd.paysdk.inner.InnerPay): loading answers 0 (done) once the
 * asset files can be opened, and init answers 0.
 */
public final class NdSafe {

    private NdSafe() {
    }

    public static int loadLib(Context context, String libName) {
        try {
            context.getAssets().open(libName + "1").close();
            context.getAssets().open(libName + "2").close();
            return 0;
        } catch (java.io.IOException e) {
            return -1;
        }
    }

    public static int init(Context context) {
        return 0;
    }
}
