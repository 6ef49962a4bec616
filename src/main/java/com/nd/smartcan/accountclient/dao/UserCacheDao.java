/*
 * Reads user-center user data through the CacheDao framework, which chooses between its cache and
 * the remote API. Each list query is a ListDataLayer built from an API template, with user_id as
 * both key and sort field. Three extra layers (org-node users, org-node search, whole-org users)
 * are built lazily on first use and then reused by the same instance. Public methods turn their
 * arguments into a params map whose keys match the template placeholders, then call the overridden
 * list or get, which report failures with the request trace id and rethrow. Realm-specific extras
 * come from UserRealmCacheDao and are merged into the user's realm map.
 */
package com.nd.smartcan.accountclient.dao;

import android.net.Uri;
import android.text.TextUtils;

import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.model.UserList;
import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.core.restful.ClientResource;
import com.nd.smartcan.core.restful.ResourceException;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.IDataRetrieveListener;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户数据操作
 *
 */
public final class UserCacheDao extends CacheDao<User> implements UserDao {

    private static final String TAG = "UserCacheDao";

    /**
     * Each of these is null until its getter first builds it, so read them only through the
     * getters.
     */
    private ListDataLayer mOrgAllUserListDataLayer;
    private ListDataLayer mOrgNodeUserListDataLayer;
    private ListDataLayer mOrgNodeUserSearchListDataLayer;

    public UserCacheDao() {
        super();
    }

    public UserCacheDao(String name) {
        super(name);
    }

    @Override
    protected DataSourceDefine getDefaultListDefine() {
        // Default list source: a keyword search across users, filled from ${key} and paged by
        // offset and limit.
        return super.getDefaultListDefine()
                .withApi("${UCBaseUrl}users?$key=${key}&$offset=${__start}&$limit=${__count}")
                .withKeyField("user_id")
                .withSortField("user_id")
                .withExpire(86400);
    }

    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        // Detail source for a single user keyed by user_id, used by get(userId, realm, refresh)
        // through getDefaultDetailDataLayer.
        return super.getDefaultDetailDefine()
                .withApi("${UCBaseUrl}users/${user_id}?realm=${realm}")
                .withKeyField("user_id")
                .withExpire(86400);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    public ListDataLayer getOrgNodeUserListDataLayer() {
        // Built on the first call only. Later calls on the same instance return the same layer, so
        // its cache settings are fixed once.
        if (mOrgNodeUserListDataLayer == null) {
            mOrgNodeUserListDataLayer = newListDataLayer(newListDefine().withApi
                    ("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/users?$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(86400));
        }
        return mOrgNodeUserListDataLayer;
    }

    public List<User> listOrgNodeUser(Map<String, Object> params, boolean refresh)
            throws DaoException {
        return list(getOrgNodeUserListDataLayer(), params, refresh);
    }

    public ListDataLayer getOrgNodeUserSearchListDataLayer() {
        if (mOrgNodeUserSearchListDataLayer == null) {
            // user_name and filter go straight into the query string, so callers must pass them
            // already encoded, as search() does with Uri.encode.
            mOrgNodeUserSearchListDataLayer = newListDataLayer(newListDefine()
                    .withApi("${UCBaseUrl}organizations/${org_id}/orgnodes/${node_id}/" +
                            "users/actions/search?name=${user_name}&filter=" +
                            "${filter}&$offset=${__start}&$limit=${__count}")
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(86400));
        }
        return mOrgNodeUserSearchListDataLayer;
    }

    public List<User> searchOrgNodeUser(Map<String, Object> params, boolean refresh)
            throws DaoException {
        return list(getOrgNodeUserSearchListDataLayer(), params, refresh);
    }

    @Override
    public List<User> list(long orgId, long node_id, int count,
                           int page) throws DaoException {
        // The org_id and node_id keys match the node-user template placeholders. refresh is false,
        // so cached pages may be returned.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        params.put("org_id", orgId);
        params.put("node_id", node_id);

        return listOrgNodeUser(params, false);
    }

    @Override
    public List<User> search(String userName, long orgId, long nodeId, int count,
                             int page) throws DaoException {
        // Delegates with an empty filter, which Uri.encode leaves as an empty query value.
        return search(userName, "", orgId, nodeId, count, page);
    }

    @Override
    public List<User> search(String userName, String filter, long orgId, long nodeId, int count,
                             int page) throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        params.put("org_id", orgId);
        params.put("node_id", nodeId);
        // Encoding keeps spaces, '&' or '=' in a name or filter from breaking the search query
        // string.
        params.put("user_name", Uri.encode(userName));
        params.put("filter", Uri.encode(filter));
        return searchOrgNodeUser(params, false);
    }

    @Override
    public List<User> search(String key, int count, int page) throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        // The keyword gets the same encoding and fills ${key} of the default list template.
        params.put("key", Uri.encode(key));
        return list(params, false);
    }

    @Override
    public User get(long userId, String realm) throws DaoException {
        return get(userId, realm, false);
    }

    public User get(long userId, boolean refresh) throws DaoException {
        return get(userId, "", refresh);
    }

    @Override
    public User get(long userId, String realm, boolean refresh) throws DaoException {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);

        // This goes through the overriding get below, so a DaoException is reported with its trace
        // id before it reaches the caller.
        User user = get(getDefaultDetailDataLayer(), params, refresh);

        if (null != user) {
            // Marks the returned user as coming from the detail lookup rather than a list row.
            user.setHasDetail(true);
            if (!TextUtils.isEmpty(realm)) {
                // Realm extras are fetched with the same refresh flag. A DaoException from
                // UserRealmCacheDao propagates to the caller, and a null realm result leaves the
                // user unchanged.
                UserRealmCacheDao userRealmDao = new UserRealmCacheDao();
                UserRealm realmEx = userRealmDao.get(userId, realm, refresh);
                if (realmEx != null
                        && realmEx.getRealmExInfo() != null) {
                    user.getRealmExInfo().putAll(realmEx.getRealmExInfo());
                }
            }
        }
        return user;
    }

    @Override
    public List<User> getUserInfo(long[] userIdArray, String realm) throws DaoException {
        List<User> users = new ArrayList<User>();

        // Null or empty input returns an empty list without sending any request.
        if (null != userIdArray && userIdArray.length > 0) {
            for (long id : userIdArray) {
                // Each id is wrapped in a User that holds only that id, and this list is what post
                // sends for the batch query.
                users.add(new User(id));
            }

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("realm", realm);

            UserList userList = post("${UCBaseUrl}users/actions/query?realm=${realm}", users, params, UserList.class);
            // A null response becomes an empty list rather than null.
            if (null == userList) {
                users = new ArrayList<User>();
            } else {
                users = userList.getItems();
            }
        }
        return users;
    }

    @Override
    public void triggerSynchronize(long orgId) throws DaoException {
    }

    public ListDataLayer getOrgAllUserListDataLayer() {
        if (mOrgAllUserListDataLayer == null) {
            // Whole-organisation list with update_time fixed at 0 and a page size of 150. listAll
            // reads through this layer.
            mOrgAllUserListDataLayer = newListDataLayer(newListDefine().withApi
                    ("${UCBaseUrl}organizations/${org_id}/users?$offset=${__start}&$limit=${__count}&update_time=0")
                    .withKeyField("user_id")
                    .withSortField("user_id")
                    .withExpire(86400).withPagesize(150));
        }
        return mOrgAllUserListDataLayer;
    }

    @Override
    public List<User> listAll(long orgId, int count, int page, boolean refresh)
            throws DaoException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("__count", count);
        params.put("__page", page);
        params.put("org_id", orgId);

        return list(getOrgAllUserListDataLayer(), params, refresh);
    }

    @Override
    public User setCurrentNode(long userId, long orgId, long nodeId) throws DaoException {
        // Sends a PATCH with node_id as a field and both ids bound into the path. A
        // ResourceException is reported with its trace id, logged, and wrapped in a DaoException.
        ClientResource clientResource = new ClientResource
                ("${UCBaseUrl}organizations/${org_id}/users/${user_id}/current_node");
        try {
            clientResource.bindArgument("org_id", orgId);
            clientResource.bindArgument("user_id", userId);
            clientResource.addField("node_id", String.valueOf(nodeId));
            return clientResource.patch(User.class);
        } catch (ResourceException e) {
            UcExceptionReporterHelper.reportException(clientResource.getTraceId(), e);
            Logger.w(TAG, e.getMessage());
            throw new DaoException(e);
        }
    }

    @Override
    public User getUserDetailFromCache(long userId, String realm) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        // Reads the detail cache through getDetailCache, keyed by user_id only. A null result is
        // returned as it is, with no realm lookup.
        User user = getDetailCache(params);
        if (null != user) {
            user.setHasDetail(true);
            if (!TextUtils.isEmpty(realm)) {
                // realm is added to the same map, so the realm cache is looked up by user_id and
                // realm together.
                params.put("realm", realm);
                UserRealmCacheDao userRealmDao = new UserRealmCacheDao();
                UserRealm realmEx = userRealmDao.getDetailCache(params);
                if (realmEx != null && realmEx.getRealmExInfo() != null) {
                    user.getRealmExInfo().putAll(realmEx.getRealmExInfo());
                }
            }
        }
        return user;
    }

    @Override
    public void getUserInfo(long userId, String realm, boolean refresh,
                            IDataRetrieveListener<User> callback) {
        // Asynchronous form: the result is delivered through callback, so this method returns
        // nothing.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("user_id", userId);
        params.put("realm", realm);
        get(callback, params, refresh);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected List<User> list(ListDataLayer<User> dataLayer, Map<String, Object> params,
                              boolean refresh) throws DaoException {
        // The node-user, node-search and whole-org list calls in this class all land here. Their
        // failures are reported with getTraceId and then rethrown unchanged.
        try {
            return super.list(dataLayer, params, refresh);
        } catch (DaoException e) {
            UcExceptionReporterHelper.reportException(getTraceId(), e);
            throw e;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public User get(DetailDataLayer<User> dataLayer, Map<String, Object> params,
                    boolean refresh) throws DaoException {
        try {
            // Detail fetches get the same report-and-rethrow wrapping as list calls.
            return super.get(dataLayer, params, refresh);
        } catch (DaoException e) {
            UcExceptionReporterHelper.reportException(getTraceId(), e);
            throw e;
        }
    }

}
