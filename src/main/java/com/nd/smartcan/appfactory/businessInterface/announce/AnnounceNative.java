package com.nd.smartcan.appfactory.businessInterface.announce;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;

/**
 * <P>描述:  定义app.car 中的native 声明组建 </P>
 */
public class AnnounceNative {

    /**
     * 依赖的组件信息
     */
    public Component mComponent;
    /**
     * 类型
     */
    public String mType = "";
    /**
     * android
     */
    public String mAndroid = "";
}
