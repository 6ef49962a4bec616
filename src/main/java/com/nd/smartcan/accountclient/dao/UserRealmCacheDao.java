/*
 * Fetches and caches one user's record from a REST endpoint keyed by user id and realm, using the
 * framework's CacheDao. Callers use get(userId, realm, isForceUpdate), which packs both values
 * into a parameter map and passes it to the overridden get, which forwards to the base class. The
 * map keys match the ${user_id} and ${realm} placeholders in the detail API. Both get and list
 * report any DaoException under this instance's trace id and then rethrow it, so the failure
 * reaches the reporter and the caller alike.
 */
package com.nd.smartcan.accountclient.dao;

import com.nd.smartcan.accountclient.model.UserRealm;
import com.nd.smartcan.accountclient.utils.UcExceptionReporterHelper;
import com.nd.smartcan.frame.dao.CacheDao;
import com.nd.smartcan.frame.dao.CacheDefine.DetailDataLayer;
import com.nd.smartcan.frame.dao.CacheDefine.ListDataLayer;
import com.nd.smartcan.frame.exception.DaoException;
import com.nd.smartcan.frame.model.DataSourceDefine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**用户dao
 */
public final class UserRealmCacheDao extends CacheDao<UserRealm> {
    private static final String TAG = "UserCacheDao";

    public UserRealmCacheDao() {

    }

    public UserRealmCacheDao(String traceId) {
        super(traceId);
    }

    /**
     * Extends the base detail definition with the user endpoint, marks user_id as the key field
     * and sets an expiry of 86400.
     */
    @Override
    protected DataSourceDefine getDefaultDetailDefine() {
        return super.getDefaultDetailDefine()
                .withApi("${UCBaseUrl}users/${user_id}?realm=${realm}")
                .withKeyField("user_id")
                .withExpire(86400);
    }

    @Override
    protected String getResourceUri() {
        return null;
    }

    /**
     * Adds no logic to the base list except reporting a DaoException under the trace id before
     * rethrowing the same exception.
     */
    @Override
    protected List<UserRealm> list(ListDataLayer<UserRealm> listDataLayer, Map<String, Object> map, boolean isForceUpdate) throws DaoException {
        try {
            return super.list(listDataLayer, map, isForceUpdate);
        } catch (DaoException e) {
            UcExceptionReporterHelper.reportException(getTraceId(), e);
            throw e;
        }
    }

    /**
     * 获取唯一的用户对象
     * @param userId 用户ID
     * @param realm 认证方式
     * @param isForceUpdate 是否强制更新
     * @return 对应的用户信息
     * @throws DaoException
     */
    public UserRealm get(long userId, String realm, boolean isForceUpdate) throws DaoException {

        // These keys must match the ${user_id} and ${realm} placeholders in the detail API; realm
        // is put in as given, so a null realm stays null in the map.
        Map<String, Object> bundle = new HashMap<String, Object>();
        bundle.put("user_id", userId);
        bundle.put("realm", realm);
        return get(getDefaultDetailDataLayer(), bundle, isForceUpdate);
    }
    /**
     * Overridden only to report failures; detailLayer, paramsIdentify and isForceUpdate go to the
     * base class unchanged.
     */
    @Override
    public UserRealm get(DetailDataLayer<UserRealm> detailLayer, Map<String, Object> paramsIdentify, boolean isForceUpdate) throws DaoException {
        try {
            return super.get(detailLayer, paramsIdentify, isForceUpdate);
        } catch (DaoException e) {
            UcExceptionReporterHelper.reportException(getTraceId(), e);
            throw e;
        }
    }

}
