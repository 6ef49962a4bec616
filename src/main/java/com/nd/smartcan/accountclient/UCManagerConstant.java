/*
 * Constants for the UC account module: the UC timestamp format and the local current-user table's
 * name and schema version. The format is one shared SimpleDateFormat, so callers synchronize on
 * it, as GetServerTimeResult does.
 */
package com.nd.smartcan.accountclient;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * UC 账号模块的常量
 */
public final class UCManagerConstant {
    /** UC 时间格式，如 2016-01-01T12:00:00.000+0800 */
    public static final SimpleDateFormat UC_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ",
            Locale.ENGLISH);

    private static final String TABLE_NAME = "account_info";
    private static final int VERSION = 1;

    private UCManagerConstant() {
    }

    /** 当前用户表名 */
    public static String getTableName() {
        return TABLE_NAME;
    }

    /** 当前用户表结构版本 */
    public static int getVersion() {
        return VERSION;
    }
}
