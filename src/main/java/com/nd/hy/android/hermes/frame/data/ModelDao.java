/*
 * Replaces stored ActiveAndroid models of one class inside a single transaction. It selects the
 * existing rows that match an optional where clause, deletes every row past the first cacheSize,
 * then saves each given item. setWhere and setWhereArgs must be called before replaceAll to limit
 * which rows are considered. cursorToModels separately turns a cursor's rows into model instances.
 */
package com.nd.hy.android.hermes.frame.data;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.nd.hy.android.hermes.frame.base.HermesLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于批量存取Model对象的Dao类
 */
public class ModelDao<T extends Model> {

    private Class<T> modelClass;
    private String[] whereArgs;
    private String where;

    public ModelDao(Class<T> modelClass){
        this.modelClass = modelClass;
    }

    public void setWhere(String where){
        this.where = where;
    }

    public void setWhereArgs(String[] whereArgs){
        this.whereArgs = whereArgs;
    }

    public final void replaceAll(List<T> items, int cacheSize) {

        // If replaceModels throws, setTransactionSuccessful is skipped and endTransaction rolls
        // back the deletes and saves.
        ActiveAndroid.beginTransaction();
        try {
            replaceModels(items, cacheSize);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    protected void replaceModels(List<T> items, int cacheSize) {
        From from = buildQuery(cacheSize);
        deleteModels(from, cacheSize);
        if (items != null) {
            for (T item : items) {
                item.save();
                Log.e("ModelDao", "save " + item.toString());
            }
        }
    }

    private From buildQuery(int cacheSize) {
        From query = new Select().from(modelClass);
        if (null != where) {
            if (whereArgs == null) {
                query.where(where);
            } else {
                // The array is spread as the varargs list, so each element binds to one ?
                // placeholder.
                query.where(where, (Object[]) whereArgs);
            }
        }
        return query;
    }

    // 删除查询结果中从 cacheSize 位置开始的记录
    private void deleteModels(From query, int cacheSize) {
        try {
            List<Model> oldItems = query.execute();
            if (oldItems != null) {
                // For example, 10 matching rows with cacheSize 3 delete rows 3 to 9 in query order
                // and keep 3. cacheSize 0 deletes all, and a cacheSize at or above the row count
                // deletes none.
                int len = oldItems.size();
                for (int i = cacheSize; i < len; i++) {
                    oldItems.get(i).delete();
                    Log.e("ModelDao", "remove " + oldItems.get(i).toString());
                }
            }
        } catch (SQLException e) {
            // A failing delete is only logged, so the transaction is still marked successful and
            // commits.
            Log.e("ModelDao", "removeAll", e);
        }
    }

    public static <T extends Model> List<T> cursorToModels(Cursor cursor, Class<T> modelType) {
        // A null cursor gives null, whereas a cursor with no rows gives an empty list.
        if (null == cursor) {
            return null;
        }
        List<T> list = new ArrayList<T>();

        // Reading starts from the first row, whatever the cursor's current position. Rows
        // whose model cannot be instantiated are logged and left out.
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            try {
                T model = modelType.newInstance();
                model.loadFromCursor(cursor);
                list.add(model);
            } catch (InstantiationException e) {
                HermesLogger.E.print(e);
            } catch (IllegalAccessException e) {
                HermesLogger.E.print(e);
            }
        }
        return list;
    }


}
