package com.nd.hy.android.hermes.frame.rx;

public final class R {
    public R() {
    }

    public static final class string {
        public static final int app_name = 2131230772;

        public string() {
        }
    }
}
