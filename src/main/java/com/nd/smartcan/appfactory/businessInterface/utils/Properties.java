package com.nd.smartcan.appfactory.businessInterface.utils;

import java.util.List;
import java.util.Map;

/**
 * <P>描述: 公有的属性内容</P>
 */
public class Properties {


    /**
     * 单字段属性，字符串格式序列化后的json 数据
     */
    public Map<String,String> mProperties;
    /**
     * 多字段属性，字符串格式序列化后的json 数据
     */
    public Map<String,List<Map<String,String>>> mPropertyGroup;

}
