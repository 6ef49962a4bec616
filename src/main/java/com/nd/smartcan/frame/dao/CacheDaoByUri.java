/*
 * Supplies list and detail definitions that carry only the API id from getApi(); the rest of each
 * definition is left to the caller.
 */
package com.nd.smartcan.frame.dao;

import com.nd.smartcan.frame.dao.CacheDefine.DetailDefine;
import com.nd.smartcan.frame.dao.CacheDefine.ListDefine;

/**
 * 按完整地址使用缓存数据层的数据访问（JS 桥使用）：由调用方设置定义中的地址
 */
public abstract class CacheDaoByUri<T> extends CacheDao<T> {

    public CacheDaoByUri() {
        super();
    }

    public CacheDaoByUri(String resourceUri) {
        super(resourceUri);
    }

    @Override
    public ListDefine newListDefine() {
        ListDefine define = new ListDefine();
        // The same getApi() value is used for both definitions, so list and detail queries share
        // one API id.
        define.withApiId(getApi());
        return define;
    }

    @Override
    public DetailDefine newDetailDefine() {
        DetailDefine define = new DetailDefine();
        define.withApiId(getApi());
        return define;
    }
}
