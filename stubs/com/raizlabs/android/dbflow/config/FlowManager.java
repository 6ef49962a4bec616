package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.Table;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for DBFlow's com.raizlabs.android.dbflow.config.FlowManager: holds the context and
 * opens one SQLite database per name (file "&lt;name&gt;.db") on first use.
 */
public final class FlowManager {

    private static FlowConfig sConfig;
    private static final Map<String, DatabaseDefinition> sDatabases = new HashMap<String, DatabaseDefinition>();

    private FlowManager() {
    }

    /** Once per application: a later call with the same application does nothing. */
    public static synchronized void init(FlowConfig config) {
        if (sConfig != null && sConfig.getContext() == config.getContext()) {
            return;
        }
        sConfig = config;
        sDatabases.clear();
    }

    public static synchronized Context getContext() {
        if (sConfig == null) {
            throw new IllegalStateException("FlowManager is not initialized");
        }
        return sConfig.getContext();
    }

    public static synchronized DatabaseDefinition getDatabase(String name) {
        DatabaseDefinition db = sDatabases.get(name);
        if (db == null) {
            db = new DatabaseDefinition(getContext(), name);
            sDatabases.put(name, db);
        }
        return db;
    }

    /** The database of a model class (its @Table's @Database). */
    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        Table t = table.getAnnotation(Table.class);
        if (t == null || t.database().getAnnotation(Database.class) == null) {
            throw new IllegalArgumentException(table + " is not a DBFlow table");
        }
        return getDatabase(t.database().getAnnotation(Database.class).name());
    }
}
