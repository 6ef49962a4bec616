package com.nd.hy.android.download.core;

public final class R {

    public static final class string {
        public static final int app_name = 2131230772;
        public static final int dl_exception_file_incomplete = 2131231263;
        public static final int dl_exception_file_size_error = 2131231264;
        public static final int dl_exception_network_error = 2131231265;
        public static final int dl_exception_network_state_error = 2131231266;
        public static final int dl_exception_repository_error = 2131231267;
        public static final int dl_exception_resource_cannot_reach = 2131231268;
        public static final int dl_exception_server_error = 2131231269;
        public static final int dl_exception_storage_not_enough = 2131231270;
        public static final int dl_exception_unknown_error = 2131231271;
    }
}
