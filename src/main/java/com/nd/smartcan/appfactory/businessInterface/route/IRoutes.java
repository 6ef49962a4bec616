/*
 * Single accessor for the routing table described on getRouteMap.
 */
package com.nd.smartcan.appfactory.businessInterface.route;

import java.util.Map;

public interface IRoutes {

    /**
     * 获取路由map
     * key 是路由地址
     * value是对应的路由和需要启动的对应启动器
     */
    Map<String,String> getRouteMap();
}
