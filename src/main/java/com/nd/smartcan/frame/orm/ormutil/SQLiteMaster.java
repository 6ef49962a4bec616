/*
 * ORMLite entity mapped onto SQLite's built-in sqlite_master catalogue. It exposes each object's
 * type, name and creating SQL, and parses that SQL to check whether a column is declared. The name
 * column is marked as the ID, so lookups go by object name.
 */
package com.nd.smartcan.frame.orm.ormutil;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * SQLite 的 sqlite_master 表（表、索引的定义），只读
 */
@DatabaseTable(tableName = "sqlite_master")
public class SQLiteMaster {
    @DatabaseField(columnName = "type")
    private String type;
    @DatabaseField(columnName = "name", id = true)
    private String name;
    @DatabaseField(columnName = "tbl_name")
    private String tblName;
    @DatabaseField(columnName = "sql")
    private String sql;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getSql() {
        return sql;
    }

    /** 建表语句中是否定义了该列（列名不区分大小写，可带 ` " [ ] 引号） */
    public boolean isColumnExisted(String columnName) {
        // Objects without SQL, such as automatic indexes, and a null column name both yield false.
        if (sql == null || columnName == null) {
            return false;
        }
        int start = sql.indexOf('(');
        int end = sql.lastIndexOf(')');
        // A missing parenthesis, or a last ')' that comes before the first '(', means there is no
        // column list to search.
        if (start < 0 || end <= start) {
            return false;
        }
        // Splits the text between the first '(' and the last ')' on commas and compares the first
        // word of each piece. Example: for CREATE TABLE t (`Id` INTEGER, name TEXT) the pieces
        // give Id and name, so isColumnExisted("id") is true. Table constraints are compared by
        // their first word too.
        for (String def : sql.substring(start + 1, end).split(",")) {
            String trimmed = def.trim();
            if (trimmed.length() == 0) {
                continue;
            }
            // Strips backtick, double-quote and bracket quoting, so [name] and "name" both match
            // name.
            String name = trimmed.split("\\s+")[0].replaceAll("[`\"\\[\\]]", "");
            if (name.equalsIgnoreCase(columnName)) {
                return true;
            }
        }
        return false;
    }
}
