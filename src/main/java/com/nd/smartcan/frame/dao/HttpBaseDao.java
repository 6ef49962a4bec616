/*
 * An abstract REST access contract for entity type T. Subclasses implement the get, put, post,
 * patch and delete variants, each in a form that returns a typed result and a form that returns a
 * String. The base class supplies only the lookup of the entity class and the id placeholder.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.commons.util.language.ReflectHelper;
import com.nd.smartcan.frame.exception.DaoException;

import java.util.Map;

/**
 * REST 数据访问的基类：实体类型取自子类声明的泛型参数，详情地址为资源地址加 "/${id}"
 */
public abstract class HttpBaseDao<T> {
    private static final String OBJ_ID = "${id}";

    protected HttpBaseDao() {
    }

    /** @param traceId 调用链 ID（由子类自行生成并使用） */
    public HttpBaseDao(String traceId) {
    }

    /** 子类声明的实体类型（泛型参数），取不到时为 Object */
    @SuppressWarnings("unchecked")
    protected Class<T> getEntityClass() {
        // Walks up one superclass at a time and returns the first lookup result that is not
        // Object, so a type argument declared on an intermediate class is still found.
        Class<?> clazz = getClass();
        while (clazz != null && clazz != Object.class) {
            Class<?> type = ReflectHelper.getSuperClassGenericType(clazz, 0);
            if (type != Object.class) {
                return (Class<T>) type;
            }
            clazz = clazz.getSuperclass();
        }
        // Reached when no class up the chain yields a type argument other than Object.
        return (Class<T>) Object.class;
    }

    /** 详情对象在地址中的标识（参数 id） */
    protected String getObjId() {
        // Returns the placeholder text itself, which is appended to the resource address for
        // detail requests. A subclass can override it to use a different placeholder.
        return OBJ_ID;
    }

    public abstract <R> R put(T post, Map<String, Object> params, Class<R> entityClazz) throws DaoException;

    public abstract String put(T post, Map<String, Object> params) throws DaoException;

    public abstract T get(Map<String, Object> params) throws DaoException;

    protected abstract <R> R get(String wrappedUrl, Map<String, Object> params, Class<R> classEntity)
            throws DaoException;

    public abstract <R> R post(T post, Map<String, Object> params, Class<R> entityClazz) throws DaoException;

    public abstract String post(T post, Map<String, Object> params) throws DaoException;

    public abstract <R> R patch(Map<String, Object> patch, Map<String, Object> params, Class<R> entityClazz)
            throws DaoException;

    public abstract String patch(Map<String, Object> patch, Map<String, Object> params) throws DaoException;

    public abstract <R> R delete(Map<String, Object> params, Class<R> entityClazz) throws DaoException;

    public abstract String delete(Map<String, Object> params) throws DaoException;
}
