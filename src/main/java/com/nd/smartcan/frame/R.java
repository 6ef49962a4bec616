package com.nd.smartcan.frame;

public final class R {

    public static final class array {

        public static final int error_code_message = 2131427338;

        public static final int error_code_string = 2131427339;

        public static final int status_code_values = 2131427369;
    }
}
