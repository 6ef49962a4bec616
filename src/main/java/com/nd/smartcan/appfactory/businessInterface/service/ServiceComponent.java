package com.nd.smartcan.appfactory.businessInterface.service;

import com.nd.smartcan.appfactory.businessInterface.utils.Component;

import java.util.Map;

/**
 * <P>描述:  对应service的组件定义</P>
 */
public class ServiceComponent {


    /**
     * 组建描述
     */
    public Component mComponent;

    /**
     * 属性描述
     */
    public Map<String,String> mProperties;
}
