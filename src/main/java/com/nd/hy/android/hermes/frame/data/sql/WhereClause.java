/*
 * Joins column names into equality placeholders: for example, ("a", "b") gives "a=? AND b=?" once
 * the trailing five-character " AND " is cut. No columns gives an empty string.
 */
package com.nd.hy.android.hermes.frame.data.sql;

/**
 * Sql--Where工具类
 */
public class WhereClause {

    public static String buildWhereClause(String...whereColumns){
        int columnSize = whereColumns.length;
        StringBuilder clause = new StringBuilder();

        for (int i = 0; i < columnSize; i++) {
            clause.append(whereColumns[i]).append("=? AND ");
        }

        if(columnSize > 0){
            clause.setLength(clause.length() - 5);
        }
        return clause.toString();
    }
}
