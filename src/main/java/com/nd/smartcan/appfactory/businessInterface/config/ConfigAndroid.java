package com.nd.smartcan.appfactory.businessInterface.config;

/**
 * <P>描述:  对应 app.car 中配置的 android属性</P>
 */
public class ConfigAndroid {


    /**
     * 对应app.car中的 notice
     */
    public String mNotice = "";
    /**
     * 对应 app.car中的 android_lancher_icon
     */
    public String mAndroidLancherIcon = "";
    /**
     * 对应app.car中的 version_minsdk
     */
    public String mVersionMinSdk = "";
}
