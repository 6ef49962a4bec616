package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.sql.language.From: where(conditions),
 * queryList(), execute() (for a delete).
 */
public class From<T> {

    final Class<T> table;
    final boolean delete;
    final List<Condition> conditions = new ArrayList<Condition>();

    From(Class<T> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    /** The conditions joined by AND. */
    public From<T> where(Condition... where) {
        for (Condition c : where) {
            conditions.add(c);
        }
        return this;
    }

    private String whereSql(List<String> args) {
        StringBuilder sb = new StringBuilder();
        for (Condition c : conditions) {
            sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(c.sql);
            args.add(String.valueOf(c.value));
        }
        return sb.toString();
    }

    /** The rows as models. */
    public List<T> queryList() {
        ModelAdapter<T> adapter = ModelAdapter.get(table);
        DatabaseWrapper db = adapter.database();
        List<String> args = new ArrayList<String>();
        String sql = "SELECT * FROM \"" + adapter.getTableName() + "\"" + whereSql(args);
        Cursor cursor = db.rawQuery(sql, args.toArray(new String[args.size()]));
        List<T> out = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                out.add(adapter.load(cursor));
            }
        } finally {
            cursor.close();
        }
        return out;
    }

    /** Runs the delete. */
    public void execute() {
        ModelAdapter<T> adapter = ModelAdapter.get(table);
        List<String> args = new ArrayList<String>();
        String where = whereSql(args);
        if (delete) {
            adapter.database().execSQL("DELETE FROM \"" + adapter.getTableName() + "\"" + where, args.toArray());
        }
    }
}
