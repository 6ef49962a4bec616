package com.nd.smartcan.appfactory.businessInterface.announce;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;

/**
 * <P>描述:  定义app.car 中的online h5 声明组建</P>
 */
public class AnnounceOnlineH5 {

    /**
     * 依赖组件信息
     */
    public Component mComponent;
    /**
     * 相对服务器地址
     */
    public String mHost = "";
}
