package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Stand-in for ActiveAndroid com.activeandroid.query.Delete: DELETE FROM a model's table.
 */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE", false);
    }
}
