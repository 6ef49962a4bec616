/*
 * Converts the cursor's current row into a map keyed by column name, choosing a getter from each
 * column's SQLite storage type.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库游标工具
 */
public final class DbHelper {

    private DbHelper() {
    }

    /** 游标当前行转成 列名 -> 值（按列类型取 Long / Double / String / byte[]，NULL 为 null） */
    public static Map<String, Object> getResultDictionary(Cursor cursor) {
        // The caller must already have moved the cursor onto a row; this method does not change
        // the cursor position.
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // Duplicate column names, as from a join, overwrite earlier entries, so only the last
            // column's value survives.
            String name = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    map.put(name, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    map.put(name, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    map.put(name, cursor.getBlob(i));
                    break;
                case Cursor.FIELD_TYPE_NULL:
                    map.put(name, null);
                    break;
                // FIELD_TYPE_STRING and any other type code are read as text.
                default:
                    map.put(name, cursor.getString(i));
            }
        }
        return map;
    }
}
