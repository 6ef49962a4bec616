/*
 * Plain data record for one page: id, name and template strings that default to empty, plus a
 * Component and Properties that stay null until assigned.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;
import com.nd.smartcan.appfactory.businessInterface.utils.Properties;

public class Page {

    /**
     * 页面Id
     */
    public String mPageid = "";

    /**
     * 组件信息
     */
    public Component mComponent;

    /**
     * Page名称
     */
    public String mPageName = "";

    /**
     * 模板
     */
    public String mTemplate = "";

    /**
     * 属性
     */
    public Properties mProperty;
}
