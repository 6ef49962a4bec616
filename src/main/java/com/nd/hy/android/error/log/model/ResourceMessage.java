package com.nd.hy.android.error.log.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 资源相关信息
 */
public class ResourceMessage implements Serializable {

    /**
     * 资源名称,如test.m3u8
     */
    @JsonProperty("n")
    public String name;

    /**
     * 资源地址
     */
    @JsonProperty("url")
    public String url;

    /**
     * 资源id
     */
    @JsonProperty("id")
    public String resId;

    /**
     * 资源类型
     */
    @JsonProperty("t")
    public String type;

    /**
     * 资源格式
     */
    @JsonProperty("f")
    public String format;
}
