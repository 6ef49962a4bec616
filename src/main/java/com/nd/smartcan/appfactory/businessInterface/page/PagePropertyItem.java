/*
 * One tab entry: icon and selected icon, target page, label, switch and stick flags kept as
 * strings, and a default parameter map that starts null.
 */
package com.nd.smartcan.appfactory.businessInterface.page;

import java.util.Map;

public class PagePropertyItem {


    /**
     * 图标
     */
    public String mImage = "";

    /**
     * 选中图标
     */
    public String mImageSelected = "";

    /**
     * page值
     */
    public String mPage = "";

    /**
     * tab名称
     */
    public String mText = "";

    /**
     * 是否跳转
     */
    public String mNotSwitchTab = "";

    /**
     * 是否固定
     */
    public String mStick = "";

    /**
     * 默认参数
     */
    public Map<String,String> mParam;

}
