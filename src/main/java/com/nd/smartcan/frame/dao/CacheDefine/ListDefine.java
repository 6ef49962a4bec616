/*
 * A data source definition set to list mode at construction; all other settings come from
 * DataSourceDefine.
 */
package com.nd.smartcan.frame.dao.CacheDefine;

import com.nd.smartcan.frame.model.DataSourceDefine;

/**
 * 列表数据源定义（mode 为 list）
 */
public class ListDefine extends DataSourceDefine {
    public ListDefine() {
        withMode("list");
    }
}
