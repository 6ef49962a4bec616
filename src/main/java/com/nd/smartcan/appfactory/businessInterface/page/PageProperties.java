/*
 * Tab page settings: a display string and two PagePropertyItem lists, items and options, both null
 * until assigned.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import java.util.List;

public class PageProperties {


    /**
     * 主页面
     */
    public String mPageDisplay = "";

    /**
     * 选项
     */
    public List<PagePropertyItem> mItems;

    public List<PagePropertyItem> mOptions;

}
