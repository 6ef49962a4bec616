/*
 * Serves user lookups mainly from a local, incrementally synchronised store, queried with
 * SQL-style condition strings through searhListCache. The default list source pulls an
 * organisation's users in pages of 150, passing a timestamp as update_time. triggerSynchronize
 * runs that pull under a static lock, so only one sync runs at a time across all instances.
 * Lookups that need the network, a refresh, or data the local store lacks are handed to a new
 * UserCacheDao, and realm extras come from UserRealmCacheDao. Every local query passes through the
 * overridden searhListCache, which post-processes each returned user.
 */
package com.nd.smartcan.accountclient.dao;

import android.text.TextUtils;

import com.nd.smartcan.accountclient.UCUtil;
import com.nd.smartcan.accountclient.core.ATTFilter;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.IncrementCacheDao;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 用户局部缓存数据操作
 *
 */
public class UserIncrementCacheDao extends IncrementCacheDao<User> implements UserDao {
    private static final String TAG = "UserIncrementCacheDao";
    /**
     * The lock is static, so every instance shares it, and the tryLock below never waits for it.
     */
    static final Lock mSyncLock = new ReentrantLock();
    public final static int PAGE_SIZE = 1000;

    public UserIncrementCacheDao() {

    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // update_time is filled from ${__timestamp}, unlike the fixed 0 in UserCacheDao's
        // whole-org layer.
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}organizations/${org_id}/users" +
                        "?$offset=${__start}&$limit=${__count}&update_time=${__timestamp}")
                .withKeyField("user_id")
                .withSortField("user_id")
                .withExpire(86400)
                .withLastPageCondition(0)
                .withPagesize(150);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    @Override
    public List<User> list(long org_id, long node_id, int count,
                           int page) throws DaoException {
        String condition = "org__org_id = " + org_id;

        // node_id 0 selects users without a node, meaning those stored with node 0 or a null node.
        // Example: org 7 and node 0 give "org__org_id = 7 AND (org__node_id = 0 OR org__node_id is
        // null )".
        if (0 == node_id) {
            // 若节点为0，需要查找没有节点的用户
            condition += " AND (org__node_id = 0 OR org__node_id is null )";
        } else {
            condition += " AND org__node_id =" + node_id;
        }

        // A count of -1 becomes Integer.MAX_VALUE, so the query has no practical row limit.
        return searhListCache(condition,
                page, count == -1 ? Integer.MAX_VALUE : count);
    }

    @Override
    public List<User> search(String userName, long org_id, long node_id, int count,
                             int page) throws DaoException {
        // A null filter keeps the default clause, which matches across all the name columns.
        return search(userName, null, org_id, node_id, count, page);
    }

    @Override
    public List<User> search(String userName, String filter, long org_id, long node_id, int count,
                             int page) throws DaoException {
        List<User> list = null;
        // An empty or null userName skips the query, and the method returns null rather than an
        // empty list.
        if (!TextUtils.isEmpty(userName)) {
            String condition = "org__org_id = " + org_id;

            // Unlike list(), a node_id below 1 adds no node condition, so the whole organisation
            // is searched.
            if (node_id >= 1) {
                condition += " AND org__node_id =" + node_id;
            }

            // The literal key is a placeholder for the escaped userName. user_name has no %
            // wildcards, so it must match the whole name, while the other columns match any
            // substring.
            String key = "    AND (user_name like 'key' ESCAPE '/'  \n"
                    + "      OR org__org_user_code like '%key%' ESCAPE '/'    \n"
                    + "      OR nick_name like '%key%' ESCAPE '/'    \n"
                    + "      OR nick_name_full like '%key%' ESCAPE '/' \n"
                    + "      OR nick_name_short like '%key%' ESCAPE '/' \n"
                    + "      OR org__real_name like '%key%' ESCAPE '/' \n"
                    + "      OR org__real_name_full like '%key%' ESCAPE '/' \n"
                    + "      OR org__real_name_short like '%key%' ESCAPE '/' \n"
                    + "      )";

            if (!TextUtils.isEmpty(filter)) {
                // filter is a '|'-separated list of ATTFilter values. Each known value adds its
                // columns, joined with OR, and unknown values are ignored. If none match, the name
                // clause is empty and only the org and node condition applies.
                String[] filters = filter.split("\\|");
                key = "";
                for (String filtr : filters) {
                    if (ATTFilter.UserName.getValue().equals(filtr)) {
                        if (!TextUtils.isEmpty(key)) {
                            key += " OR ";
                        }
                        key += " user_name like 'key' ESCAPE '/' \n";
                    } else if (ATTFilter.OrgUserCode.getValue().equals(filtr)) {
                        if (!TextUtils.isEmpty(key)) {
                            key += " OR ";
                        }
                        key += " org__org_user_code like '%key%' ESCAPE '/' \n";
                    } else if (ATTFilter.NickName.getValue().equals(filtr)) {
                        if (!TextUtils.isEmpty(key)) {
                            key += " OR ";
                        }
                        key += " nick_name like '%key%' ESCAPE '/'    \n"
                                + "      OR nick_name_full like '%key%' ESCAPE '/' \n"
                                + "      OR nick_name_short like '%key%' ESCAPE '/' \n";
                    } else if (ATTFilter.RealName.getValue().equals(filtr)) {
                        if (!TextUtils.isEmpty(key)) {
                            key += " OR ";
                        }
                        key += " org__real_name like '%key%' ESCAPE '/' \n"
                                + "      OR org__real_name_full like '%key%' ESCAPE '/' \n"
                                + "      OR org__real_name_short like '%key%' ESCAPE '/' \n";
                    }
                }
                if (!TextUtils.isEmpty(key)) {
                    key = "    AND (" + key + ")";
                }
            }

            // Every occurrence of "key" is replaced with the text returned by UCUtil.sqliteEscape.
            // No column name contains "key", so only the placeholders change.
            condition += key.replace("key", UCUtil.sqliteEscape(userName));

            list = searhListCache(condition,
                    page, count == -1 ? Integer.MAX_VALUE : count);
        }
        return list;
    }

    @Override
    public List<User> search(String userName, int count, int page) throws DaoException {
        // Keyword search is not done locally; it goes to UserCacheDao instead.
        return new UserCacheDao().search(userName, count, page);
    }

    /**
     * 仅对数据中有该用户数据返回，否则返回null需要调用方判空处理
     */
    @Override
    public User get(long id, String realm) throws DaoException {
        return get(id, realm, false);
    }

    @Override
    public User get(long id, String realm, boolean useRemote) throws DaoException {
        User user = null;

        // useRemote forces a refresh through UserCacheDao, which merges realm extras itself. The
        // local store is not consulted on this path.
        if (useRemote) {
            UserCacheDao userDao = new UserCacheDao();
            user = userDao.get(id, realm, true);
        } else {
            // The local store is tried first, and on a miss UserCacheDao.get is tried without
            // refresh.
            List<User> userList = this.searhListCache("user_id = " + id, 0, 1);

            if (null != userList && !userList.isEmpty()) {
                user = userList.get(0);
            }

            if (null == user) {
                UserCacheDao userDao = new UserCacheDao();
                user = userDao.get(id, realm, false);
            }

            if (null != user) {
                user.setHasDetail(true);
                if (!TextUtils.isEmpty(realm)) {
                    // A realm lookup failure is only logged, so the user is still returned, just
                    // without extras.
                    try {
                        UserRealmCacheDao userRealmDao = new UserRealmCacheDao();
                        UserRealm realmEx = userRealmDao.get(id, realm, false);

                        if (realmEx != null
                                && realmEx.getRealmExInfo() != null) {
                            user.getRealmExInfo().putAll(realmEx.getRealmExInfo());
                        }
                    } catch (DaoException e) {
                        Logger.w(TAG, "get userRealm:" + e.getMessage());
                    }
                }
            }
        }
        return user;
    }

    /**
     * 此处如果要获取详细信息（realmEx），需要使用方法get()一个一个去获取
     */
    @Override
    public List<User> getUserInfo(long[] userIdArray, String realm) {
        List<User> userList = null;
        if (null != userIdArray && userIdArray.length >= 1) {
            // Example: ids {1, 2, 3} give the Arrays.toString "[1, 2, 3]". The brackets are cut
            // off, so the condition becomes "user_id in (1, 2, 3)". Only the local store is read,
            // so ids not stored there are absent from the result.
            String userList1 = Arrays.toString(userIdArray);
            String condition = "user_id in (" + userList1.substring(1, userList1.length() - 1)
                    + ")";

            userList = this.searhListCache(condition, 0, (-1));
        } else {
            userList = new ArrayList<User>();
        }

        return userList;
    }

    @Override
    public void triggerSynchronize(Map<String, Object> params) throws DaoException {
        // If another sync holds the lock, this logs that an update is running and returns at once,
        // with no waiting or queueing.
        if (mSyncLock.tryLock()) {
            Logger.d(TAG, "triggerSynchronize start");
            long start = System.currentTimeMillis();

            try {
                super.triggerSynchronize(params);
            } catch (Exception e) {
                // Any exception from the sync is logged and not rethrown. The finally block
                // releases the lock on every path where it was taken.
                Logger.w(TAG, e.getMessage());
            } finally {
                Logger.d(TAG, "triggerSynchronize end, time=" + (System.currentTimeMillis()
                        - start) + "ms");

                mSyncLock.unlock();
            }
        } else {
            Logger.d(TAG, "有更新在运行中");
        }
    }

    @Override
    public void triggerSynchronize(long org_id) throws DaoException {
        // Wraps the org id as the org_id value for the default list source.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("org_id", org_id);

        triggerSynchronize(params);
    }

    /**
     * refresh为true时从网络获取，否则从缓存获取
     */
    @Override
    public List<User> listAll(long orgId, int count, int page, boolean refresh)
            throws DaoException {
        List<User> userList = null;

        // With refresh true, the whole-organisation list comes from UserCacheDao with refresh set.
        // Otherwise the local store is filtered by org id, and a count of -1 means no limit.
        if (refresh) {
            UserCacheDao dao = new UserCacheDao();
            userList = dao.listAll(orgId, count, page, true);
        } else {
            userList = searhListCache("org__org_id = " + orgId, page, count == -1 ? Integer
                    .MAX_VALUE : count);
        }

        return userList;
    }

    @Override
    public User setCurrentNode(long userId, long orgId, long nodeId) throws DaoException {
        // Setting the current node is always sent through UserCacheDao's PATCH request.
        return new UserCacheDao().setCurrentNode(userId, orgId, nodeId);
    }

    /**
     * 不会去网络获取
     */
    @Override
    public User getUserDetailFromCache(long id, String realm) {
        User user = null;
        // The local store is tried first. Realm extras come only from the realm detail cache,
        // keyed by user_id and realm.
        List<User> userList = this.searhListCache("user_id = " + id, 0, 1);

        if (null != userList && !userList.isEmpty()) {
            user = userList.get(0);
        }

        if (null != user) {
            user.setHasDetail(true);
            if (!TextUtils.isEmpty(realm)) {
                Map<String, Object> params = new HashMap<String, Object>();
                // The realm cache key includes user_id, as in UserCacheDao's lookup.
                params.put("user_id", id);
                params.put("realm", realm);

                UserRealmCacheDao userRealmDao = new UserRealmCacheDao();
                UserRealm realmEx = userRealmDao.getDetailCache(params);
                if (realmEx != null
                        && realmEx.getRealmExInfo() != null) {
                    user.getRealmExInfo().putAll(realmEx.getRealmExInfo());
                }
            }
        } else {
            // On a local miss, UserCacheDao's detail cache is tried instead.
            UserCacheDao userDao = new UserCacheDao();
            user = userDao.getUserDetailFromCache(id, realm);
        }

        return user;
    }

    @Override
    public void getUserInfo(long id, final String realm, final boolean refresh,
                            final IDataRetrieveListener<User> callback) {
        UserCacheDao userDao = new UserCacheDao();
        userDao.getUserInfo(id, realm, refresh, callback);
    }

    @Override
    public List<User> searhListCache(String strCondition, int start, int count) {

        // A null from the base query is returned as null; otherwise each user has
        // additionalPropertyToUserExInfo applied. Every local query in this class goes through
        // here, so all local results get that same step.
        List<User> userList = super.searhListCache(strCondition, start, count);
        if (null == userList) {
            return null;
        }

        for (User user : userList) {
            user.additionalPropertyToUserExInfo();
        }

        return userList;
    }
}
