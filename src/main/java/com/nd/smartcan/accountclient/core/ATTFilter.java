/*
 * Fields a user search can filter on; getValue yields the field name, e.g. UserName gives
 * "user_name".
 */
package com.nd.smartcan.accountclient.core;

/**
 * 用户搜索的过滤字段
 */
public enum ATTFilter {
    UserName("user_name"),
    RealName("real_name"),
    NickName("nick_name"),
    OrgUserCode("org_user_code");

    private final String mValue;

    ATTFilter(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
