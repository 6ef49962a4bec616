package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.structure.ModelAdapter (generated code in
 * DBFlow, reflection here): a table's name, its @Column / @PrimaryKey fields, and the reading
 * and writing of rows. The table is created on first use.
 */
public final class ModelAdapter<T> {

    private static final Map<Class<?>, ModelAdapter<?>> ADAPTERS = new HashMap<Class<?>, ModelAdapter<?>>();

    private final Class<T> type;
    private final String tableName;
    private final List<Field> fields = new ArrayList<Field>();
    private Field primaryKey;
    private boolean autoincrement;
    private DatabaseWrapper createdOn;

    private ModelAdapter(Class<T> type) {
        this.type = type;
        Table table = type.getAnnotation(Table.class);
        this.tableName = table != null && table.name().length() > 0 ? table.name() : type.getSimpleName();
        for (Class<?> c = type; c != null && c != BaseModel.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk == null && f.getAnnotation(Column.class) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
                if (pk != null) {
                    primaryKey = f;
                    autoincrement = pk.autoincrement();
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ModelAdapter<T> get(Class<T> type) {
        ModelAdapter<T> a = (ModelAdapter<T>) ADAPTERS.get(type);
        if (a == null) {
            a = new ModelAdapter<T>(type);
            ADAPTERS.put(type, a);
        }
        return a;
    }

    public String getTableName() {
        return tableName;
    }

    /** The table's database, with the table created. */
    public synchronized DatabaseWrapper database() {
        DatabaseWrapper db = FlowManager.getDatabaseForTable(type).getWritableDatabase();
        // Creation runs once per wrapper, on first use, with CREATE TABLE IF NOT EXISTS, unlike
        // DBFlow, which creates tables when the database file is first created. A table that
        // already exists keeps its columns, so a field added later never gets a column here.
        if (createdOn != db) {
            StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName).append("\" (");
            for (int i = 0; i < fields.size(); i++) {
                Field f = fields.get(i);
                sb.append(i > 0 ? ", " : "").append('"').append(f.getName()).append("\" ").append(sqlType(f.getType()));
                if (f == primaryKey) {
                    sb.append(" PRIMARY KEY").append(autoincrement ? " AUTOINCREMENT" : "");
                }
            }
            db.execSQL(sb.append(")").toString(), new Object[0]);
            createdOn = db;
        }
        return db;
    }

    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class || t == Short.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }

    void save(T model) {
        DatabaseWrapper db = database();
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields) {
                Object v = f.get(model);
                if (f == primaryKey && autoincrement && (v == null || ((Number) v).longValue() == 0)) {
                    continue;
                }
                put(values, f.getName(), v);
            }
            // Insert-or-replace by primary key, unlike DBFlow's save, which updates the row when
            // it exists and inserts otherwise. A replace deletes the old row and inserts a new
            // one, so a column missing from values falls back to its default rather than keeping
            // its old value.
            long id = db.getDatabase().insertWithOnConflict("\"" + tableName + "\"", null, values,
                    android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
            if (primaryKey != null && autoincrement && id >= 0) {
                Class<?> t = primaryKey.getType();
                if (t == int.class || t == Integer.class) {
                    primaryKey.set(model, (int) id);
                } else if (t == long.class || t == Long.class) {
                    primaryKey.set(model, id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    void delete(T model) {
        if (primaryKey == null) {
            throw new IllegalStateException(type + " has no @PrimaryKey");
        }
        try {
            Object key = primaryKey.get(model);
            database().getDatabase().delete("\"" + tableName + "\"", "\"" + primaryKey.getName() + "\"=?",
                    new String[]{String.valueOf(key)});
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(ContentValues values, String name, Object v) {
        if (v == null) {
            values.putNull(name);
        } else if (v instanceof Boolean) {
            values.put(name, ((Boolean) v) ? 1 : 0);
        } else if (v instanceof Integer || v instanceof Short) {
            values.put(name, ((Number) v).intValue());
        } else if (v instanceof Long) {
            values.put(name, (Long) v);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(name, ((Number) v).doubleValue());
        } else if (v instanceof byte[]) {
            values.put(name, (byte[]) v);
        } else {
            values.put(name, v.toString());
        }
    }

    /** A model from the cursor's current row. */
    public T load(Cursor cursor) {
        try {
            T model = type.newInstance();
            for (Field f : fields) {
                int i = cursor.getColumnIndex(f.getName());
                if (i < 0) {
                    continue;
                }
                Class<?> t = f.getType();
                if (cursor.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(model, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    f.set(model, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(model, cursor.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(model, cursor.getShort(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(model, cursor.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(model, cursor.getFloat(i));
                } else if (t == double.class || t == Double.class) {
                    f.set(model, cursor.getDouble(i));
                } else if (t == byte[].class) {
                    f.set(model, cursor.getBlob(i));
                } else if (t == String.class) {
                    f.set(model, cursor.getString(i));
                }
            }
            return model;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("DBFlow: cannot create " + type, e);
        }
    }
}
