package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.activeandroid.annotation.InfoProvider;
import com.activeandroid.util.Log;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for ActiveAndroid com.activeandroid.Cache: holds the context, the open database and
 * the table infos. The tables of the configured models are created when the database opens; a
 * model met later gets its table at the next openDatabase().
 */
public final class Cache {

    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static SQLiteDatabase sDatabase;
    private static final Map<Class<? extends Model>, TableInfo> sTableInfos = new LinkedHashMap<Class<? extends Model>, TableInfo>();
    private static final Set<Class<? extends Model>> sCreated = new HashSet<Class<? extends Model>>();

    private Cache() {
    }

    /** Once per application: a later call with the same application does nothing. */
    static synchronized void initialize(Configuration configuration) {
        // ActiveAndroid returns on every later initialize call, whatever the context. This stub
        // returns only when the context is the same one, and otherwise disposes and starts over
        // with the new configuration.
        if (sHelper != null) {
            if (sContext == configuration.getContext()) {
                return;
            }
            dispose();
        }
        sContext = configuration.getContext();
        loadModels(configuration.getModels());
        if (configuration.getInfoProvider() != null) {
            try {
                InfoProvider provider = (InfoProvider) Class.forName(configuration.getInfoProvider()).newInstance();
                loadModels(provider.getModels());
            } catch (Exception e) {
                Log.e("Couldn't load the InfoProvider " + configuration.getInfoProvider(), e);
            }
        }
        sHelper = new SQLiteOpenHelper(sContext, configuration.getDatabaseName(), null,
                configuration.getDatabaseVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            // onCreate and onUpgrade do nothing in this stub, so a version increase runs no
            // migration scripts, unlike ActiveAndroid, which applies its SQL migration files on
            // upgrade. Tables are instead created by openDatabase, one per model known so far.
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    @SuppressWarnings("unchecked")
    private static void loadModels(String models) {
        if (models == null) {
            return;
        }
        for (String name : models.split(",")) {
            name = name.trim();
            if (name.length() == 0) {
                continue;
            }
            try {
                Class<?> type = Class.forName(name);
                if (Model.class.isAssignableFrom(type)) {
                    getTableInfo((Class<? extends Model>) type);
                }
            } catch (ClassNotFoundException | LinkageError e) {
                Log.e("Couldn't load the model " + name, e);
            }
        }
    }

    static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
        sDatabase = null;
        sCreated.clear();
        sContext = null;
    }

    /** The database, with the table of every model known so far. */
    public static synchronized SQLiteDatabase openDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        if (sDatabase == null || !sDatabase.isOpen()) {
            sDatabase = sHelper.getWritableDatabase();
            sCreated.clear();
        }
        for (TableInfo info : sTableInfos.values()) {
            if (sCreated.add(info.getType())) {
                sDatabase.execSQL(info.createSql());
            }
        }
        return sDatabase;
    }

    public static synchronized Context getContext() {
        return sContext;
    }

    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTableInfos.get(type);
        // A model class not found at initialize gets a TableInfo on demand here, and its table is
        // created at the next openDatabase. In ActiveAndroid only the models registered at
        // initialize have table info.
        if (info == null) {
            info = new TableInfo(type);
            sTableInfos.put(type, info);
        }
        return info;
    }

    public static String getTableName(Class<? extends Model> type) {
        return getTableInfo(type).getTableName();
    }

    /** The model class whose table has this name (case-insensitive), or null. */
    public static synchronized Class<? extends Model> getModelForTable(String table) {
        for (TableInfo info : sTableInfos.values()) {
            if (info.getTableName().equalsIgnoreCase(table)) {
                return info.getType();
            }
        }
        return null;
    }

    static void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }
}
