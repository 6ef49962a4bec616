package com.nd.hy.android.hermes.frame;

public final class R {

    public static final class string {
        /**
         * 应用名
         */
        public static final int app_name = 2131230772;

    }
}
