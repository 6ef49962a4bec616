/*
 * Describes the tab page: its Component, its name and template strings, and the PageProperties
 * that hold the tab items.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;

public class PageTab {

    /**
     * 组件信息
     */
    public Component mComponent;
    /**
     * 标签页名称
     */
    public String mPageName = "";
    /**
     * 模板
     */
    public String mTemplate = "";
    /**
     * 标签页属性
     */
    public PageProperties mPageProperties;
}
