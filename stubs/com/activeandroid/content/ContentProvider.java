package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.List;

/**
 * Stand-in for the ActiveAndroid fork's com.activeandroid.content.ContentProvider: content URIs
 * content://&lt;package&gt;/&lt;table in lower case&gt;[/&lt;id&gt;] over the model tables, so that
 * CursorLoaders read the tables and see their changes.
 */
public class ContentProvider extends android.content.ContentProvider {

    private static String sAuthority;

    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize(getContext());
        sAuthority = getContext().getPackageName();
        return true;
    }

    public static Uri createUri(Class<? extends Model> type, Long id) {
        String authority = sAuthority != null ? sAuthority
                : Cache.getContext() != null ? Cache.getContext().getPackageName() : "com.activeandroid";
        StringBuilder uri = new StringBuilder("content://").append(authority).append("/")
                .append(Cache.getTableName(type).toLowerCase());
        if (id != null) {
            uri.append("/").append(id);
        }
        return Uri.parse(uri.toString());
    }

    private static Class<? extends Model> type(Uri uri) {
        List<String> segments = uri.getPathSegments();
        Class<? extends Model> type = segments.isEmpty() ? null : Cache.getModelForTable(segments.get(0));
        if (type == null) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    private static String table(Uri uri) {
        return "\"" + Cache.getTableName(type(uri)) + "\"";
    }

    private static String selection(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 2) {
            return selection;
        }
        String byId = "\"" + Cache.getTableInfo(type(uri)).getIdName() + "\"=" + Long.parseLong(segments.get(1));
        return selection == null || selection.length() == 0 ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public String getType(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        return (uri.getPathSegments().size() > 1 ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.")
                + uri.getAuthority() + "." + table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = Cache.openDatabase();
        Cursor cursor = db.query(table(uri), projection, selection(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = Cache.openDatabase().insertOrThrow(table(uri), null, values);
        Uri result = Uri.withAppendedPath(uri, String.valueOf(id));
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = Cache.openDatabase().update(table(uri), values, selection(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = Cache.openDatabase().delete(table(uri), selection(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
