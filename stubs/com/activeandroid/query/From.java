package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.content.ContentProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ActiveAndroid com.activeandroid.query.From: the FROM part with where clauses
 * (joined by AND, "?" filled by the arguments in order), ORDER BY, LIMIT and OFFSET; execute()
 * runs it (a select gives the models, a delete gives null).
 */
public final class From {

    private final Class<? extends Model> type;
    private final String head;
    private final boolean select;
    private final StringBuilder where = new StringBuilder();
    private final List<Object> arguments = new ArrayList<Object>();
    private String orderBy;
    private String limit;
    private String offset;

    From(Class<? extends Model> type, String head, boolean select) {
        this.type = type;
        this.head = head;
        this.select = select;
        // known from here on, so the next openDatabase() creates its table
        Cache.getTableInfo(type);
    }

    public From where(String clause) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append(clause);
        return this;
    }

    public From where(String clause, Object... args) {
        where(clause);
        if (args != null) {
            for (Object arg : args) {
                arguments.add(arg);
            }
        }
        return this;
    }

    public From orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        this.limit = String.valueOf(limit);
        return this;
    }

    public From offset(int offset) {
        this.offset = String.valueOf(offset);
        return this;
    }

    public String toSql() {
        StringBuilder sb = new StringBuilder(head).append(" FROM \"").append(Cache.getTableName(type)).append("\"");
        if (where.length() > 0) {
            sb.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sb.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sb.append(" LIMIT ").append(limit);
        }
        if (offset != null) {
            sb.append(" OFFSET ").append(offset);
        }
        return sb.toString();
    }

    /** The arguments as SQLite binds them (booleans 1/0, models their id). */
    public String[] getArguments() {
        String[] out = new String[arguments.size()];
        for (int i = 0; i < out.length; i++) {
            Object arg = arguments.get(i);
            if (arg == null) {
                out[i] = null;
            } else if (arg instanceof Boolean) {
                out[i] = ((Boolean) arg) ? "1" : "0";
            } else if (arg instanceof Model) {
                out[i] = String.valueOf(((Model) arg).getId());
            } else if (arg instanceof Enum) {
                out[i] = ((Enum<?>) arg).name();
            } else {
                out[i] = arg.toString();
            }
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        if (!select) {
            Cache.openDatabase().execSQL(toSql(), getArguments());
            Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(type, null), null);
            return null;
        }
        List<T> models = new ArrayList<T>();
        Cursor cursor = Cache.openDatabase().rawQuery(toSql(), getArguments());
        try {
            while (cursor.moveToNext()) {
                T model;
                try {
                    model = (T) type.newInstance();
                } catch (InstantiationException | IllegalAccessException e) {
                    throw new IllegalStateException("ActiveAndroid: cannot create " + type, e);
                }
                model.loadFromCursor(cursor);
                models.add(model);
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    public <T extends Model> T executeSingle() {
        if (!select) {
            execute();
            return null;
        }
        limit(1);
        List<T> models = execute();
        return models.isEmpty() ? null : models.get(0);
    }
}
