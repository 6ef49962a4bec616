package com.raizlabs.android.dbflow.sql.language;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.Condition: "column op ?" with
 * its value.
 */
public final class Condition {

    final String sql;
    final Object value;

    public Condition(String column, String operator, Object value) {
        this.sql = "\"" + column + "\" " + operator + " ?";
        this.value = value;
    }
}
