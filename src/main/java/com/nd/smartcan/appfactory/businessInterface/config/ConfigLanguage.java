package com.nd.smartcan.appfactory.businessInterface.config;

/**
 * <P>描述: 对应app.car语言属性</P>
 */
public class ConfigLanguage {

    /**
     * 对应该语言的名称ider
     */
    public String mName = "";
    /**
     * 该语言展示名称
     */
    public String mDisplay = "";
    /**
     * 该语言在安卓客户端对应的语言范围 ， 与http header中的Accept-Language 对应
     */
    public String mAliasAndroid = "";
}
