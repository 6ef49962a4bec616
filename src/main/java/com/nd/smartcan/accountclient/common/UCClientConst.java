/*
 * Holds event and parameter key strings and organization defaults in nested holder classes; the
 * private constructor keeps the outer class from being instantiated.
 */
package com.nd.smartcan.accountclient.common;

public final class UCClientConst {

    private UCClientConst() {
    }

	public static class UPDATE_INFO_CONST {
	    /**
	     * EVENT_UC_UPDATE_INFO：UC发出的更新事件.
	     * KEY_UC_UPDATE_INFO：标记更新内容的参数键
	     */
	    public static final String EVENT_UC_UPDATE_INFO = "event_uc_update_info";
	    public static final String KEY_UC_UPDATE_INFO = "key_uc_update_info";

	    /**
	     * Each PARAM_ string is a distinct literal, so callers can compare them with equals to
	     * tell which item changed.
	     */
	    public static final String PARAM_UPDATE_USER_NICKNAME = "param_update_user_nickname";
	    public static final String PARAM_UPDATE_PASSWORD = "param_update_password";
	    public static final String PARAM_UPDATE_MOBILE = "param_update_mobile";
	    public static final String PARAM_UPDATE_USER_NAME = "param_update_user_name";
        public static final String PARAM_UPDATE_REALM_EX_INFO = "param_update_realm_ex_info";
        public static final String PARAM_UPDATE_USER_EX_INFO = "param_update_user_ex_info";
	}

	public static class ORGANIZATION_CONST {
        public static final String NODE_ID = "node_id";
        public static final String USER_ID = "user_id";
        public static final String ORG_ID = "org_id";

        /**
         * Evaluates to 86400 (24 × 60 × 60).
         */
        public static final int DEFAULT_EXPIRE = 24 * 60 * 60;
        /**
         * Page size used as the default count per request for organization data.
         */
        public static final int DEFAULT_PAGE_SIZE = 150;

	}

}
