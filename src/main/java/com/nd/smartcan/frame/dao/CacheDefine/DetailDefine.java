/*
 * A data source definition set to detail mode at construction; all other settings come from
 * DataSourceDefine.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import com.nd.smartcan.frame.model.DataSourceDefine;

/**
 * 详情数据源定义（mode 为 detail）
 */
public class DetailDefine extends DataSourceDefine {
    public DetailDefine() {
        withMode("detail");
    }
}
