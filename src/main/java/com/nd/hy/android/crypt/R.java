package com.nd.hy.android.crypt;

public final class R {

    public static final class string {
        public static final int app_name = 2131230772;
    }
}
