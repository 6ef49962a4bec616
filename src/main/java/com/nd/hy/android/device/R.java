package com.nd.hy.android.device;

public final class R {

    public static final class string {
        public static final int app_name = 2131230772;
        public static final int plt_elg_china_mobile = 2131231830;
        public static final int plt_elg_china_telecom = 2131231831;
        public static final int plt_elg_china_unicom = 2131231832;
    }
}
