package com.nd.smartcan.appfactory.js;

import java.util.List;

/**
 * 页面配置中声明的数据源（列表或详情），由 DataSourceUtils 按配置创建
 */
public interface IDataSource {
    /**
     * @return 数据项的字段名
     */
    List<String> getKeys();
}
