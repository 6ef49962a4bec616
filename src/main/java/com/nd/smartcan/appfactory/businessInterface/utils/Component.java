package com.nd.smartcan.appfactory.businessInterface.utils;

/**
 * <P>描述: 公共组件描述内容:</P>
 */
public class Component {


    /**
     * namespace
     */
    public String mNamespace;
    /**
     * name
     */
    public String mName;
}
