package com.nd.hy.androd.http;

public final class R {
    public static final class string {
        public static final int app_name = 0x7f050034;
        public static final int plt_elg_china_mobile = 0x7f050456;
        public static final int plt_elg_china_telecom = 0x7f050457;
        public static final int plt_elg_china_unicom = 0x7f050458;
    }

}
