/*
 * Keeps column names and string-converted values in two index-aligned lists, so getArgs()[i] binds
 * the i-th placeholder of getClause(). WhereClause.buildWhereClause produces the clause text from
 * the column array.
 */
package com.nd.hy.android.hermes.frame.data.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * 由“列 = 值”条件以 AND 连接而成的 where 子句与参数，例如 ("uid", 1).and("courseId", 2)
 * 得到 "uid=? AND courseId=?" 与 {"1", "2"}。
 */
public class WhereCondition {

    private final List<String> columns = new ArrayList<String>();

    private final List<String> args = new ArrayList<String>();

    public WhereCondition(String column, Object value) {
        and(column, value);
    }

    /**
     * 追加一个条件
     */
    public WhereCondition and(String column, Object value) {
        columns.add(column);
        // 布尔列按数据库中的 1/0 比较
        args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    /**
     * @return where 子句，如 "uid=? AND courseId=?"
     */
    public String getClause() {
        return WhereClause.buildWhereClause(columns.toArray(new String[columns.size()]));
    }

    /**
     * @return 与子句中 ? 依次对应的参数
     */
    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
