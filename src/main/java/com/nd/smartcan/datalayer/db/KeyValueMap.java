/*
 * Stores string values in the SQLite table keymap, each row addressed by an entity id, a plugin
 * name and a key. An instance fixes its entity id when it is built and turns it into a where
 * fragment that exist, get and del splice into their SQL, while set binds the id as a parameter.
 * Every method fetches the database from DbManager on each call and catches any exception, logging
 * a warning and falling back to false, an empty string, or no change.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;

import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.logger.Logger;

/**
 * 键值对map，为每个缓存@entity_id设置指定的key-value
 */
public class KeyValueMap{
    private final String TABLE = "keymap";
    private static KeyValueMap mDefaultInstance;
    private int mEntityId = 0;
    /**
     * Built once in the constructor, e.g. entity id 5 gives " entity_id=5", so reads and deletes
     * only see rows of this instance's id.
     */
    private String mEntityWc = "";

    public KeyValueMap(int entityId) {
        this.mEntityId = entityId;
        this.mEntityWc = " entity_id=" + entityId;
    }

    public static KeyValueMap defaultInstance() {
        if (mDefaultInstance == null) {
                synchronized (KeyValueMap.class) {
                        // Checked again under the class lock so two threads racing past the outer
                        // check do not each create an instance.
                        if (mDefaultInstance == null) {
                            mDefaultInstance = new KeyValueMap(0);
                        }
                }
        }
        return mDefaultInstance;
    }
    
    private ISQLiteDb getDb() {
        return DbManager.instance().getDb();
    }

    /**
     * 判断指定的key是否存在
     * 
     * @param key 指定的key
     * @param plugin 指定的插件key
     */
    public boolean exist(String key, String plugin) {
        boolean result = false;
        try {
            ISQLiteDb db = getDb();
            // String.valueOf turns a null key or plugin into the text "null" before binding.
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + TABLE + " where " + mEntityWc + " and plugin=?"
                    + " and key=?", new String[] { String.valueOf(plugin), String.valueOf(key) });
            // Only a first row holding a zero count returns false early; every other path past the
            // query, including a null or empty cursor, reaches result = true.
            if (c != null && c.moveToFirst()) {
                if (c.getInt(0) == 0) {
                    c.close();
                    return result;
                }
            }
            if (c != null) {
                c.close();
            }
            result = true;
        }
        catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
        return result;
    }

    /**
     * 根据key和plugin获取value
     * 
     * @param key 指定的key
     * @param plugin 指定的插件key
     * @return 对应的value值
     */
    public String get(String key, String plugin) {
        String result = "";
        try {
            ISQLiteDb db = getDb();
            Cursor c = db.rawQuery("SELECT value FROM " + TABLE + " where " + mEntityWc + " and plugin=?"
                    + " and key=?", new String[] { String.valueOf(plugin), String.valueOf(key) });
            if (c != null && c.moveToFirst()) {
                // Takes the first matching row; with no row the result stays an empty string.
                result = c.getString(0);
            }
            if (c != null) {
                c.close();
            }
        }
        catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
            // Reset so a failed query reads the same as a missing key.
            result = "";
        }
        return result;
    }

    /**
     * 根据key和plugin设置value
     */
    public void set(String key, String plugin, String value) {
        try {
            // Parameter order must match the column list below: entity_id, plugin, key, value map
            // to the placeholders in that order.
            Object[] params = { mEntityId, plugin, key, value };
            ISQLiteDb db = getDb();
            // REPLACE INTO deletes any row that clashes with the new one on a unique constraint
            // before inserting it; which columns are unique depends on the table's schema.
            db.execSQL(" replace into " + TABLE + " (entity_id, plugin, key, value) values (?,?,?,?) ",
                    params);
        }
        catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
    }

    /**
     * 删除指定的key和plugin
     */
    public void del(String key, String plugin) {
        try {
            String sql = "delete from " + TABLE + " where " + mEntityWc + " and plugin=? and key=?";
            ISQLiteDb db = getDb();
            db.execSQL(sql, new Object[] { String.valueOf(plugin), String.valueOf(key) });
        }
        catch (Exception e) {
            Logger.w(getClass(), "" + e.getMessage());
        }
    }

}
