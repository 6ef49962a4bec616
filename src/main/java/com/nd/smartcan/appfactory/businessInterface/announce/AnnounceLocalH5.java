/*
 * Public-field record that pairs a Component with a host path and a version string, both
 * defaulting to empty.
 */
package com.nd.smartcan.appfactory.businessInterface.announce;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;

public class AnnounceLocalH5 {


    /**
     * 组件信息
     */
    public Component mComponent;
    /**
     * 相对目录
     */
    public String mHost = "";
    /**
     * 版本
     */
    public String mVersion = "";
}
