package com.nd.hy.android.error.log;

public final class R {

    public static final class string {
        public static final int plt_elg_china_mobile = 2131231830;
        public static final int plt_elg_china_telecom = 2131231831;
        public static final int plt_elg_china_unicom = 2131231832;
        public static final int plt_elg_error_desc_address_not_exit = 2131231833;
        public static final int plt_elg_error_desc_connect_fail = 2131231834;
        public static final int plt_elg_error_desc_file_no_found = 2131231835;
        public static final int plt_elg_error_desc_other = 2131231836;
        public static final int plt_elg_error_desc_play_fail = 2131231837;
        public static final int plt_elg_error_desc_resource_connect_timeout = 2131231838;
        public static final int plt_elg_error_desc_resource_content_type_check_fail = 2131231839;
        public static final int plt_elg_error_desc_resource_content_unknown_host = 2131231840;
        public static final int plt_elg_error_desc_resource_malformed_url = 2131231841;
        public static final int plt_elg_error_desc_resource_read_data_fail = 2131231842;
        public static final int plt_elg_error_desc_resource_read_timeout = 2131231843;
        public static final int plt_elg_error_desc_resource_response_code_error = 2131231844;
    }
}
