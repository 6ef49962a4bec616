package com.nd.smartcan.appfactory.utils;

/**
 * URL Sheme枚举类
 *
 *
 */
public enum UrlScheme {

    /**
     * 拨打电话
     */
    TEL("tel"),
    
    /**
     * 发送短信
     */
    SMS("sms"),
    
    /**
     * 启动系统intent
     */
    INTENT("intent"),
    
    /**
     * ndapp 协议
     */
    NDAPP("ndapp"),
    
    /**
     * 组件管理器
     */
    COMPONENT_MANAGER("cmp");
    
    /**
     * 枚举值
     */
    private String mString;
    
    /**
     * 构造函数
     * 
     * @param string Url scheme值
     */
    private UrlScheme (String string) {
        // toString returns this scheme string instead of the constant name, for example
        // COMPONENT_MANAGER gives "cmp".
        mString = string;
    }
    
    /**
     * {@inheritDoc} 
     */
    @Override
    public String toString () {
        return mString;
    }

}
