/*
 * Stores, for the current member, each organization node's org id and its '#'-separated path in
 * one SQLite table, and answers lookups, counts and subtree counts over it. Every row carries a
 * _member_id taken from MemberWrapper at call time, and the fixed queries, updates and deletes
 * filter on it, so one database holds several members' data side by side. updateDB hands the JSON
 * schema in DB_JSON to DbConfManager; all other methods reach the database through DbManager.
 * Subtree counts use a LIKE prefix match on path, writes replace on the (node_id, _member_id) key,
 * and one delete also reads the table named by OrgNodeIncrementCacheDao.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.model.OrgNodeExtend;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.tools.MemberWrapper;

import java.util.ArrayList;
import java.util.List;

public final class OrgNodeExtendDao {
    private static final String TAG = "OrgNodeExtendDao";
    public static final String TABLE_NAME = "com_nd_smartcan_accountclient_model_orgnode_extend";
    /**
     * Column order here fixes the cursor indices read in query: 0 is node_id, 1 is org_id, 2 is
     * path.
     */
    private static final String[] COLUMNS = { "node_id", "org_id", "path" };

    /**
     * Registers the schema in DB_JSON, which declares both this table and a separate user extend
     * table, so one call covers both.
     */
    public void updateDB() {
        DbConfManager.shareInstance().updateTable(DB_JSON);
    }

    /**
     * Passes selection and selectionArgs through untouched and adds no _member_id filter, so a
     * caller that wants only the current member's rows must put that condition in itself, as
     * queryByNodeId does. The result is an empty list, never null, when nothing matches or the
     * cursor is null.
     */
    public List<OrgNodeExtend> query(String selection, String[] selectionArgs) {
        List<OrgNodeExtend> extendList = new ArrayList<>();

        Cursor c = DbManager.instance().getDb()
                .query(TABLE_NAME, COLUMNS, selection, selectionArgs, null, null, null);
        try {
            if (c != null) {
                while (c.moveToNext()) {
                    // Uses positional getters that follow the COLUMNS order; adding or reordering
                    // a column there would need these indices changed too.
                    extendList.add(new OrgNodeExtend(c.getLong(0), c.getLong(1), c.getString(2)));
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (c != null) {
                c.close();
            }
        }
        return extendList;
    }

    /**
     * Projects only count(*), so the cursor has a single row whose first column is the total. The
     * result stays 0 when the cursor is null or has no row. As in query, no member filter is added
     * here.
     */
    public long getCount(String selection, String[] selectionArgs) {
        long count = 0;
        Cursor c = DbManager.instance().getDb()
                .query(TABLE_NAME, new String[] { "count(*)" }, selection, selectionArgs, null, null, null);
        try {
            if (c != null) {
                if (c.moveToNext()) {
                    count = c.getLong(0);
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return count;
    }

    /**
     * Looks up the node's own path, then counts rows whose path starts with that path plus '#'.
     * Example: path "#5#12" gives the pattern "#5#12#%", which matches "#5#12#30" but neither
     * "#5#12" itself nor "#5#120". If the node has no row for the current member, the count is 0
     * and no second query runs.
     */
    public long getSubCount(long nodeId) {
        OrgNodeExtend nodeExtend = queryByNodeId(nodeId);
        long count = 0;
        if (nodeExtend != null) {
            count = getCount("path like ? and _member_id=?",
                    new String[] { nodeExtend.getPath() + "#%", MemberWrapper.instance().getId() });

        }
        return count;
    }

    /**
     * Counts the current member's rows whose path begins with the org id as a '#'-wrapped segment.
     * Example: orgId 5 gives "#5#%", which matches "#5#12" but not "#50#1".
     */
    public long getSubCountByOrgId(long orgId) {
        return getCount("path like ? and _member_id=?", new String[] { "#" + orgId + "#%", MemberWrapper.instance().getId() });
    }

    /**
     * Because (node_id, _member_id) is the primary key, at most one row can match, so taking
     * element 0 is enough. Returns null when no row exists.
     */
    public OrgNodeExtend queryByNodeId(long nodeId) {
        List<OrgNodeExtend> extendList = query("node_id = ? and _member_id=?", new String[] { String.valueOf(nodeId), MemberWrapper.instance().getId() });
        return (extendList == null || extendList.isEmpty()) ? null : extendList.get(0);
    }

    public void update(long nodeId, long orgId, String path) {
        update(new OrgNodeExtend(nodeId, orgId, path));
    }

    /**
     * Rewrites only org_id and path; node_id and _member_id are the match key. If the current
     * member has no row for this node, SQLite changes nothing and no row is added.
     */
    public void update (OrgNodeExtend extend) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("org_id", extend.getOrgId());
        contentValues.put("path", extend.getPath());

        DbManager.instance().getDb()
                .update(TABLE_NAME, contentValues, "node_id = ? and _member_id=?", new String[]{ String.valueOf(extend.getNodeId()), MemberWrapper.instance().getId() });
    }

    public void insert(long nodeId, long orgId, String path) {
        insert(new OrgNodeExtend(nodeId, orgId, path));
    }

    /**
     * CONFLICT_REPLACE means a row with the same node_id and current member is deleted and this
     * one written in its place, so calling insert again acts as an upsert.
     */
    public void insert(OrgNodeExtend extend) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("node_id", extend.getNodeId());
        contentValues.put("org_id", extend.getOrgId());
        contentValues.put("path", extend.getPath());
        contentValues.put("_member_id", MemberWrapper.instance().getId());

        Logger.d(TAG, "insert " + contentValues.toString());
        DbManager.instance().getDb()
                .insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * A null or empty list does nothing and opens no transaction. All rows are written inside one
     * transaction, which speeds up large batches and keeps them all-or-nothing.
     */
    public void insert(List<OrgNodeExtend> list) {
        if (list != null && !list.isEmpty()) {
            DbManager.instance().getDb().beginTransaction();
            try {
                Logger.d(TAG, "start insert, size = " + list.size());
                for (OrgNodeExtend extend : list) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("node_id", extend.getNodeId());
                    contentValues.put("org_id", extend.getOrgId());
                    contentValues.put("path", extend.getPath());
                    contentValues.put("_member_id", MemberWrapper.instance().getId());

                    Logger.d(TAG, "insert " + contentValues.toString());
                    DbManager.instance().getDb()
                            .insertWithOnConflict(TABLE_NAME, null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // Only reached if every insert succeeded; without this mark, endTransaction rolls
                // the whole batch back.
                DbManager.instance().getDb().setTransactionSuccessful();
            } catch (Exception e) {
                Logger.w(TAG, e.getMessage() + "");
            } finally {
                // Runs on both the success and failure paths so the transaction opened above is
                // always ended.
                DbManager.instance().getDb().endTransaction();
                Logger.d(TAG, "end insert, size = " + list.size());
            }
        }
    }

    /**
     * Removes every row of the given org for the current member, whatever its path.
     */
    public void deleteByOrgId(long orgId) {
        Logger.d(TAG, "delete " + orgId);
        DbManager.instance().getDb()
                .delete(TABLE_NAME, "org_id = ?  and _member_id=?", new String[] { String.valueOf(orgId) ,MemberWrapper.instance().getId()});
    }

    /**
     * Leaves rows of other orgs and other members untouched; within the org, it keeps only nodes
     * whose node_id appears in the cache table.
     */
    public void deleteUnnecessaryByOrgId(long orgId) {
        Logger.d(TAG, "delete " + orgId);
        DbManager.instance().getDb()
                .delete(TABLE_NAME, "org_id = ? and node_id not in (select node_id from " + getOrgNodeCacheTableName() + ")  and _member_id=?",
                        new String[] { String.valueOf(orgId), MemberWrapper.instance().getId() }); // removes the org's nodes that are absent from the increment cache table
    }

    /**
     * Holds the cache table name after the first lookup, so later calls skip creating an
     * OrgNodeIncrementCacheDao.
     */
    private String mOrgNodeCacheTableName;
    private String getOrgNodeCacheTableName() {
        // A null or empty cached value triggers a new lookup, so an empty name from the cache DAO
        // is fetched again on each call.
        if (TextUtils.isEmpty(mOrgNodeCacheTableName)) {
            mOrgNodeCacheTableName = new OrgNodeIncrementCacheDao().getCacheTableName();
        }
        return mOrgNodeCacheTableName;
    }

    /**
     * Deletes by the primary key, so at most one row goes.
     */
    public void delete(long nodeId) {
        Logger.d(TAG, "delete " + nodeId);
        DbManager.instance().getDb()
                .delete(TABLE_NAME, "node_id = ?  and _member_id=?", new String[] { String.valueOf(nodeId) , MemberWrapper.instance().getId()});
    }

    /**
     * Schema consumed by DbConfManager in updateDB. This table gets numeric node_id and org_id
     * defaulting to 0, a varchar path defaulting to an empty string, a varchar _member_id
     * defaulting to '0', a composite primary key on node_id and _member_id that makes
     * CONFLICT_REPLACE upsert per member, and an index on path. The second entry defines the user
     * extend table keyed by user_id, with name, pinyin and first-char columns, each given its own
     * index.
     */
    private static final String DB_JSON = "[\n" +
            "  {\n" +
            "    \"table_name\": \"" + TABLE_NAME +"\",\n" +
            "    \"version\": 20160718,\n" +
            "    \"columns\": [\n" +
            "      [\n" +
            "        \"node_id\",\n" +
            "        \"number\",\n" +
            "        \"0\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"org_id\",\n" +
            "        \"number\",\n" +
            "        \"0\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"path\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"_member_id\",\n" +
            "        \"varchar\",\n" +
            "        \"'0'\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"primary key\",\n" +
            "        \"node_id,_member_id\",\n" +
            "        \"\"\n" +
            "      ]\n" +
            "    ],\n" +
            "    \"index\": [\n" +
            "      {\n" +
            "        \"name\": \""+ TABLE_NAME +"_path" +"\",\n" +
            "        \"version\": 20160718,\n" +
            "        \"columns\": \"path\"\n" +
            "      }\n" +
            "    ]\n" +
            "  },\n" +
            "  {\n" +
            "    \"table_name\": \"com_nd_smartcan_accountclient_model_user_extend\",\n" +
            "    \"version\": 20150506,\n" +
            "    \"columns\": [\n" +
            "      [\n" +
            "        \"user_id\",\n" +
            "        \"number\",\n" +
            "        \"0\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"nick_name\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"nick_name_pinyin\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"nick_name_pinyin_first_char\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"user_name\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"user_name_pinyin\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"user_name_pinyin_first_char\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"real_name\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"real_name_pinyin\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"real_name_pinyin_first_char\",\n" +
            "        \"varchar\",\n" +
            "        \"''\"\n" +
            "      ],\n" +
            "      [\n" +
            "        \"primary key\",\n" +
            "        \"user_id\",\n" +
            "        \"\"\n" +
            "      ]\n" +
            "    ],\n" +
            "    \"index\": [\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_nick_name\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"nick_name\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_nick_name_pinyin\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"nick_name_pinyin\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_nick_name_pinyin_first_char\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"nick_name_pinyin_first_char\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_user_name\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"user_name\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_user_name_pinyin\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"user_name_pinyin\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_user_name_pinyin_first_char\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"user_name_pinyin_first_char\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_real_name\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"real_name\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_real_name_pinyin\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"real_name_pinyin\"\n" +
            "      },\n" +
            "      {\n" +
            "        \"name\": \"com_nd_smartcan_accountclient_model_user_extend_real_name_pinyin_first_char\",\n" +
            "        \"version\": 20150506,\n" +
            "        \"columns\": \"real_name_pinyin_first_char\"\n" +
            "      }\n" +
            "    ]\n" +
            "  }\n" +
            "]\n";
}
