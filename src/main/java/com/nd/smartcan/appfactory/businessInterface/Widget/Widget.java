/*
 * Plain data record for one widget: its id, name and template strings, which default to empty,
 * plus an owning Component and start-up Properties, which stay null until assigned.
 */
package com.nd.smartcan.appfactory.businessInterface.Widget;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;
import com.nd.smartcan.appfactory.businessInterface.utils.Properties;

public class Widget {

    /**
     * 该widget的id
     */
    public String mWidgetId = "";

    /**
     * 组件
     */
    public Component mComponent;

    /**
     * widget名称
     */
    public String mWidgetName = "";

    /**
     * 模板
     */
    public String mTemplate = "";

    /**
     * 启动配置
     */
    public Properties mProperty;
}
