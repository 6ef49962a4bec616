/*
 * Checks a custom database path before use. It logs a warning and returns false at the first
 * failed check, and it creates nothing on disk.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.File;

/**
 * ORM 辅助检查
 */
public final class OrmHelper {
    private static final String TAG = "OrmHelper";

    private OrmHelper() {
    }

    /** 自定义数据库路径：非空、以 .db 结尾、父文件夹存在 */
    public static boolean checkValidity(String databasePath) {
        // A path made only of whitespace counts as empty.
        if (databasePath == null || databasePath.trim().length() == 0) {
            Logger.w(TAG, "数据库路径为空");
            return false;
        }
        // The suffix check is case-sensitive and runs on the untrimmed path, so "a.DB" and "a.db "
        // both fail.
        if (!databasePath.endsWith(".db")) {
            Logger.w(TAG, "数据库路径必须以 .db 结尾: " + databasePath);
            return false;
        }
        File parent = new File(databasePath).getParentFile();
        // A bare file name such as "x.db" has no parent and fails, as does a parent path that
        // exists but is a file.
        if (parent == null || !parent.isDirectory()) {
            Logger.w(TAG, "数据库路径的父文件夹不存在: " + databasePath);
            return false;
        }
        return true;
    }
}
