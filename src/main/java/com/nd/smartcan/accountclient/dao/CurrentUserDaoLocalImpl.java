/*
 * Keeps the current user's token, third-party platform type, passport id and associated user ids
 * in a local SQLite table, account_info, in UcAccount.db. The public methods wrap the helper's
 * shared writable database in a fresh UcSQLiteDbImp and delegate to static save, get and delete
 * overloads that accept any ISQLiteDb. Because those overloads are static, DBHelper.onCreate can
 * reuse them to copy a user from the DbManager database into the new one. Save replaces the table
 * contents with one row flagged current_user=1, and get reads that row back. Unlike the
 * content-provider version, only date and id parsing is caught here, so database errors reach the
 * caller.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.CurrentUser;
import com.nd.smartcan.accountclient.UCManagerConstant;
import com.nd.smartcan.accountclient.core.MacToken;
import com.nd.smartcan.accountclient.thirdLogin.common.ThirdLoginParam;
import com.nd.smartcan.accountclient.utils.DataEntryptionUtils;
import com.nd.smartcan.commons.util.database.ISQLiteDb;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.LogHandler;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.frame.util.AppContextUtils;

import java.text.ParseException;
import java.util.Date;

/**
 * 用户信息存储本地数据库内部实现
 */
public class CurrentUserDaoLocalImpl implements CurrentUserDao {

    private static final String TAG = "CurrentUserDaoLocalImpl";

    /**
     * Each call wraps the singleton helper's writable database in a new UcSQLiteDbImp; the helper
     * is created on first use with the application context.
     */
    private ISQLiteDb getDb() {
        UcSQLiteDbImp db = new UcSQLiteDbImp(DBHelper.instance().getWritableDatabase());
        return db;
    }

    @Override
    public void save(CurrentUser accessGrant) {
        save(getDb(), accessGrant);

    }

    @Override
    public CurrentUser get() {
        return get(getDb());
    }

    @Override
    public void delete(long accountId) {
        delete(getDb(), accountId);
    }

    /**
     * Static so that DBHelper.onCreate can call it with a database other than getDb(); a null user
     * is ignored and leaves the table untouched.
     */
    private static void save(ISQLiteDb db, CurrentUser accessGrant) {

        if (accessGrant == null) {
            return;
        }

        // Deletes with an empty where clause before inserting one row marked current_user=1, which
        // is the row get queries for.
        db.delete("account_info", "", null);
        ContentValues contentValues = new ContentValues();
        contentValues.put("account_id", String.valueOf(accessGrant.getUserId()));
        contentValues.put("access_token", accessGrant.getMacToken().getAccessToken());
        Date expireAt = accessGrant.getMacToken().getExpireAt();
        if (expireAt == null) {
            expireAt = new Date();
            // A missing expiry defaults to now plus 86,400,000 ms (24*3600*1000, one day).
            expireAt.setTime(System.currentTimeMillis() + 24 * 3600 * 1000);
        }
        contentValues.put("access_token_expires_at", UCManagerConstant.UC_TIME_FORMAT.format(expireAt));
        contentValues.put("refresh_token", accessGrant.getMacToken().getRefreshToken());
        String macKey = accessGrant.getMacToken().getMacKey();
        // The key is encrypted and immediately decrypted again. Only when that round trip returns
        // the original value is the encrypted form stored with is_encrypt=1; otherwise the plain
        // key is stored with is_encrypt=0, so get receives a flag saying which form is in mac_key.
        String encryptStr = DataEntryptionUtils.encryptStr(macKey);
        int encode = 0;
        if (android.text.TextUtils.equals(macKey, DataEntryptionUtils.decryptStr(encryptStr))) {
            encode = 1;
        } else {
            encryptStr = macKey;
        }
        contentValues.put("is_encrypt", encode);
        contentValues.put("mac_key", encryptStr);
        contentValues.put("mac_algorithm", accessGrant.getMacToken().getMacAlgorithm());
        Date currentTime = accessGrant.getMacToken().getCurrentTime();
        if (currentTime == null) {
            currentTime = new Date();
            currentTime.setTime(System.currentTimeMillis());
        }
        contentValues.put("server_time", UCManagerConstant.UC_TIME_FORMAT.format(currentTime));
        contentValues.put("login_time", accessGrant.getLoginTime());
        // current_user=1 is the marker get filters on; columns not set here take their table
        // defaults, such as '' for the tp_ text fields and user_items.
        contentValues.put("current_user", 1);
        // The passport id is stored as text, for example 0 becomes "0", matching the column's '0'
        // default.
        contentValues.put("passport_id", String.valueOf(accessGrant.getPassportId()));
        if (accessGrant.getThirdLoginParam() != null) {//保存三方登录信息
            contentValues.put("tp_platform_type", accessGrant.getThirdLoginParam().getPlatformType());
        }
        // Associated user ids are joined with commas, so [12, 34] becomes "12,34"; a null or empty
        // list leaves the column at its '' default.
        if (accessGrant.getAssociateUsers() != null && (!accessGrant.getAssociateUsers().isEmpty())) {//关联用户ID
            contentValues.put("user_items", TextUtils.join(",", accessGrant.getAssociateUsers()));
        }
        db.insert("account_info", null, contentValues);
    }

    /**
     * Returns null when the cursor is null or no row has current_user=1; only the first matching
     * row is read.
     */
    private static CurrentUser get(ISQLiteDb db) {
        CurrentUser curr_user = null;
        // A null column list selects every column, so the row also carries is_encrypt,
        // passport_id, tp_platform_type and user_items.
        Cursor cursor = db.query("account_info", null, "current_user=?", new String[]{"1"}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String str_aid = cursor.getString(cursor.getColumnIndex("account_id"));
                String str_at = cursor.getString(cursor.getColumnIndex("access_token"));
                String str_ate = cursor.getString(cursor.getColumnIndex("access_token_expires_at"));
                String str_rt = cursor.getString(cursor.getColumnIndex("refresh_token"));
                // This stored flag is passed to setMacKey with str_mk so the token knows whether
                // the value is the encrypted or the plain form written by save.
                int encrypt = cursor.getInt(cursor.getColumnIndex("is_encrypt"));
                String str_mk = cursor.getString(cursor.getColumnIndex("mac_key"));
                String str_ma = cursor.getString(cursor.getColumnIndex("mac_algorithm"));
                String str_st = cursor.getString(cursor.getColumnIndex("server_time"));
                long lg_lt = cursor.getLong(cursor.getColumnIndex("login_time"));
                String tp_platform_type = cursor.getString(cursor.getColumnIndex("tp_platform_type"));
                String userIds = cursor.getString(cursor.getColumnIndex("user_items"));
                String pp_id = cursor.getString(cursor.getColumnIndex("passport_id"));
                // A non-numeric account_id throws NumberFormatException here, and this method does
                // not catch it.
                long accountId = Long.parseLong(str_aid);
                curr_user = new CurrentUser(accountId);
                MacToken macToken = new MacToken();
                macToken.setAccessToken(str_at);
                // A date parse failure is only logged, and the affected field is simply not set on
                // the token.
                try {
                    macToken.setExpireAt(UCManagerConstant.UC_TIME_FORMAT.parse(str_ate));
                    macToken.setCurrentTime(UCManagerConstant.UC_TIME_FORMAT.parse(str_st));
                } catch (ParseException e) {
                    Logger.w(TAG, e.getMessage());
                }
                macToken.setRefreshToken(str_rt);
                macToken.setMacKey(str_mk, encrypt);
                macToken.setMacAlgorithm(str_ma);
                curr_user.setMacToken(macToken);
                curr_user.setLoginTime(lg_lt);
                // passport_id is parsed with 0 as the fallback, matching the '0' default that
                // onUpgrade gives rows created before version 2.
                curr_user.setPassportId(StringUtils.parseStringToLong(pp_id, 0L));
                // Only the platform type is restored into the third-party login parameters, since
                // it is the only tp_ field save writes.
                if (!TextUtils.isEmpty(tp_platform_type)) {
                    curr_user.setTPLoginParam(new ThirdLoginParam.LoginParamBuilder().setPlatFormType(tp_platform_type).build());
                }
                if (!TextUtils.isEmpty(userIds)) {
                    // The comma list is split back into ids. An entry that is not a number is
                    // skipped with a warning, so "12,x" keeps 12, and each parsed id is added to
                    // the list returned by getAssociateUsers().
                    String[] ids = TextUtils.split(userIds, ",");
                    for (String id : ids) {
                        try {
                            curr_user.getAssociateUsers().add(Long.parseLong(id));
                        } catch (NumberFormatException e) {
                            Logger.w(TAG, e.getMessage());
                        }
                    }
                }
                LogHandler.i(TAG, "recover login user success === ");
            }
            cursor.close();
        }
        return curr_user;
    }

    /**
     * Removes rows whose account_id matches the id as text, which is how save stores it.
     */
    private static void delete(ISQLiteDb db, long accountId) {
        db.delete("account_info", "account_id=?", new String[]{String.valueOf(accountId)});
    }

    /**
     * Create & Update database helper of SQLite
     */
    public static class DBHelper extends SQLiteOpenHelper {

        /**
         * A process-wide helper created lazily by instance(); every getDb() call shares its
         * database.
         */
        private static DBHelper mInstance;

        private static final String _DBName = "UcAccount.db";
        /**
         * Raising this number makes existing databases go through onUpgrade; the step to version 2
         * adds passport_id.
         */
        private static final int _DBVersion = 2;

        public DBHelper(Context context) {
            super(context, _DBName, null, _DBVersion);
        }

        /**
         * Double-checked creation: the unlocked null check avoids taking the lock after the first
         * call, and the second check inside the lock keeps two threads from each creating a
         * helper.
         */
        private static DBHelper instance() {
            if (mInstance == null) {
                synchronized (DBHelper.class) {
                    if (mInstance == null) {
                        mInstance = new DBHelper(AppContextUtils.getContext());
                    }
                }
            }

            return mInstance;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Every column is not null with a default, so values save omits become '' or 0;
            // several tp_ columns, such as tp_app_key and tp_open_id, are never written by save.
            db.execSQL(
                    "CREATE TABLE account_info (\n" +
                            "account_id text not null default '',\n" +
                            "access_token text not null default '',\n" +
                            "access_token_expires_at text not null default '',\n" +
                            "refresh_token text not null default '',\n" +
                            "mac_key text not null default '',\n" +
                            "mac_algorithm text not null default '',\n" +
                            "server_time text not null default '',\n" +
                            "tp_app_key text not null default '',\n" +
                            "tp_flag text not null default '',\n" +
                            "tp_redirect_url text not null default '',\n" +
                            "tp_open_id text not null default '',\n" +
                            "tp_access_token text not null default '',\n" +
                            "tp_expire_in BIGINT not null default 0,\n" +
                            "tp_nick_name text not null default '',\n" +
                            "tp_platform_type text not null default '',\n" +
                            "login_time INTEGER not null default 0,\n" +
                            "current_user INTEGER not null default 0,\n" +
                            "is_encrypt INTEGER not null default 0,\n" +
                            "passport_id text not null default '0',\n" +
                            "user_items text not null default ''"
                            + ");"
            );

            // Copies the current user from the DbManager database into the new table with the
            // static get and save, then clears the old account_info. The new table is reached by
            // wrapping the db argument rather than calling getDb(), because the helper is still
            // opening the database. Any failure, such as an old database without this table, is
            // logged and does not stop creation.
            try {/*从其他库迁移过来*/
                ISQLiteDb db1 = DbManager.instance().getDb();
                CurrentUser currentUser = CurrentUserDaoLocalImpl.get(db1);
                if (currentUser != null) {
                    CurrentUserDaoLocalImpl.save(new UcSQLiteDbImp(db), currentUser);
                    DbManager.instance().getDb().delete("account_info", "", null);
                }
            } catch (Exception e) {
                Logger.w(TAG, "尝试导入旧帐号信息库失败，不影响应用正常运行：" + e.getMessage());
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The only upgrade step runs from version 1 to 2 and adds passport_id with default
            // '0', which get turns into a passport id of 0.
            if (newVersion == 2 && oldVersion <= 1) {//如果是该版本
                db.execSQL("alter table account_info add passport_id text not null default '0';");
            }
        }
    }

}
