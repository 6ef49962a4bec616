/*
 * Serves the rows of one SQLite table as DbCursor results. query() selects every row. The filtered
 * query builds a select whose column names are checked against the table's real columns and whose
 * values are bound as arguments, with an optional ORDER BY taken from the special __order_by key
 * and optional LIMIT/OFFSET paging. The provider keeps the database handed to it and closes it in
 * onDestroy.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 基于数据库表的list数据提供
 */
public class DefaultDbListDataProvider extends ListDataProviderBase {

    private String mName = null;
    private ArrayList<String> mFilterList = null;
    private SQLiteDatabase mDb = null;
    private String mTableName = null;


    /**
     * Rejects a null database and a blank table name; the filter list is copied.
     */
    public DefaultDbListDataProvider(String providerName, List<String> filter,SQLiteDatabase db,String tableName){
        DataProviderUtils.checkParamValid(providerName,filter);

        if (null==db){
            throw new IllegalStateException("db 是null");
        }
        if (null==tableName||tableName.trim().isEmpty()) {
            throw new IllegalStateException("tableName 是null");
        }

        mName = providerName;
        if (null!=filter){
            mFilterList = new ArrayList<>(filter);
        }
        mDb = db;
        mTableName = tableName;
    }

    @Override
    public List<String> getProviderFilter() {
        if (null!=mFilterList) {
            return (ArrayList<String>) mFilterList.clone();
        }
        return null;
    }

    @Override
    public String getProviderName() {
        return mName;
    }

    @Override
    public ICursor query() {
        DataProviderUtils.checkIsNotMianLoop();

        DbCursor curor = null;
        if (null!=mDb) {
            if (null==mTableName||mTableName.trim().isEmpty()) {
                throw null;
            }
            // Returns an open cursor over all rows; with no database the result is null.
            Cursor c =  mDb.rawQuery(" select * from "+mTableName,null);
            curor = new DbCursor(c);
        }

        return curor;
    }

    @Override
    public ICursor query(Map<String, String> params, int index, int pageSize) {
        DataProviderUtils.checkIsNotMianLoop();

        // Null or empty params fall back to the unfiltered query, so index and pageSize are
        // ignored in that case.
        if (null==params||params.isEmpty()) {
            return query();
        }
        if (null==mDb) {
            return null;
        }

        if (null==mTableName||mTableName.trim().isEmpty()) {
            throw null;
        }

        Set<String> columns = getColumnNames();
        StringBuilder sb = new StringBuilder();
        sb.append("select * from "+mTableName+" where ");
        // remove takes the ordering key out of the caller's map, so it is not treated as a column,
        // and the caller's map no longer holds it afterwards.
        String orderKey = params.remove("__order_by");

        // 条件值通过参数绑定传入
        List<String> args = new ArrayList<>();
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()){
            String k = iterator.next();
            String v = params.get(k);
            // Entries with null values are skipped; every other key becomes a quoted column
            // compared against a bound ? argument, followed by a trailing and.
            if (null!=v) {
                sb.append(toColumn(k, columns)+"=? and ");
                args.add(v);
            }
        }

        // The constant 1=1 completes the trailing and, and keeps the clause valid when every value
        // was null.
        sb.append("1=1 ");
        if (null!=orderKey&&!orderKey.trim().isEmpty()) {
            sb.append(" ORDER BY "+buildOrderBy(orderKey, columns)+" ");
        }

        // index counts pages, not rows: index 2 with pageSize 10 appends limit '10' offset '20'. A
        // negative index or a non-positive size turns paging off. For {name=a, __order_by=age
        // desc} the text is select * from T where "name"=? and 1=1 ORDER BY "age" desc.
        if (index > -1 && pageSize > 0) {
            sb.append(" limit '" + pageSize + "' offset '" + (index * pageSize) + "' ");
        }

        Cursor c =  mDb.rawQuery(sb.toString(),args.toArray(new String[args.size()]));
        DbCursor cursor = new DbCursor(c);

        return cursor;
    }

    private Set<String> getColumnNames() {
        Set<String> columns = new HashSet<>();
        // A limit 0 query returns column metadata without rows; names are lowercased so lookups
        // ignore case, and the cursor is closed even if reading fails.
        Cursor c = mDb.rawQuery("select * from " + mTableName + " limit 0", null);
        try {
            for (String name : c.getColumnNames()) {
                columns.add(name.toLowerCase(Locale.US));
            }
        } finally {
            c.close();
        }
        return columns;
    }

    private String toColumn(String name, Set<String> columns) {
        // Unknown or null names throw IllegalArgumentException; accepted names are wrapped in
        // double quotes, with any embedded quotes doubled.
        if (null == name || !columns.contains(name.toLowerCase(Locale.US))) {
            throw new IllegalArgumentException("no such column: " + name);
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private String buildOrderBy(String orderKey, Set<String> columns) {
        StringBuilder order = new StringBuilder();
        // Splits on commas, and each term is a column optionally followed by asc or desc in any
        // case, e.g. "age desc, name" gives "age" desc, "name"; more than two words, or any other
        // direction word, throws.
        for (String term : orderKey.split(",")) {
            String[] parts = term.trim().split("\\s+");
            if (parts.length > 2) {
                throw new IllegalArgumentException("invalid order by: " + orderKey);
            }
            String column = toColumn(parts[0], columns);
            if (order.length() > 0) {
                order.append(", ");
            }
            order.append(column);
            if (parts.length == 2) {
                if (!"asc".equalsIgnoreCase(parts[1]) && !"desc".equalsIgnoreCase(parts[1])) {
                    throw new IllegalArgumentException("invalid order by: " + orderKey);
                }
                order.append(' ').append(parts[1]);
            }
        }
        return order.toString();
    }

    @Override
    public void onDestroy() {
        if (null!=mFilterList) {
            mFilterList.clear();
        }
        if (null!=mDb) {
            // Closes the database passed in at construction, so the caller must not keep using it
            // after destroying the provider.
            mDb.close();
        }
        super.onDestroy();
    }
}
