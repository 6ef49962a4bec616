package com.nd.smartcan.appfactory.businessInterface.component;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;

import java.util.Set;

/**
 * <P>描述:  本应用内组件信息</P>
 */
public class ComponentAndroid {


    /**
     * 组件描述
     */
    public Component mComponent;

    /**
     * 类型
     */
    public Set<String> mType;

    /**
     * android启动类
     */
    public String mNativeAndroidClass = "";

    /**
     * 相对服务器地址
     */
    public String mHost = "";

}
