package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid com.activeandroid.query.Select: SELECT [DISTINCT] columns (all
 * when none are named) FROM a model's table.
 */
public final class Select {

    private final String[] columns;
    private boolean distinct;

    public Select() {
        this.columns = null;
    }

    public Select(String... columns) {
        this.columns = columns;
    }

    public Select distinct() {
        distinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        StringBuilder sb = new StringBuilder("SELECT ");
        if (distinct) {
            sb.append("DISTINCT ");
        }
        if (columns == null || columns.length == 0) {
            sb.append("*");
        } else {
            for (int i = 0; i < columns.length; i++) {
                sb.append(i > 0 ? ", " : "").append(columns[i]);
            }
        }
        return new From(table, sb.toString(), true);
    }
}
