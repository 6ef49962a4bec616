/*
 * A thin layer over RestDao's URL-taking overloads. Each ByUri method passes the full URL, body,
 * params, result class and options on unchanged and returns the result as is.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * 按完整地址访问 REST 接口的数据访问（JS 桥使用）；options 为请求选项（如 _maf_header 请求头）
 */
public abstract class RestDaoByUri<T> extends RestDao<T> {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> params(Map<String, ?> params) {
        // An unchecked cast lets callers pass maps with any value type; the callee receives the
        // same map object, not a copy.
        return (Map<String, Object>) params;
    }

    public <R> R getByUri(String url, Map<String, ?> params, Class<R> entityClazz, Map<String, Object> options)
            throws DaoException {
        return get(url, params(params), entityClazz, options);
    }

    public <R> R postByUri(String url, Object post, Map<String, ?> params, Class<R> entityClazz,
                           Map<String, Object> options) throws DaoException {
        return post(url, post, params(params), entityClazz, options);
    }

    public <R> R putByUri(String url, Object put, Map<String, ?> params, Class<R> entityClazz,
                          Map<String, Object> options) throws DaoException {
        return put(url, put, params(params), entityClazz, options);
    }

    public <R> R patchByUri(String url, Map<String, Object> patch, Map<String, ?> params, Class<R> entityClazz,
                            Map<String, Object> options) throws DaoException {
        // The patch map is passed as is; only params goes through the cast.
        return patch(url, patch, params(params), entityClazz, options);
    }

    public <R> R deleteByUri(String url, Map<String, ?> params, Class<R> entityClazz, Map<String, Object> options)
            throws DaoException {
        return delete(url, params(params), entityClazz, options);
    }
}
