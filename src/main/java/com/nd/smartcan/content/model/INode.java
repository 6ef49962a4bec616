/*
 * Read-only file content record that Jackson fills from JSON, skipping unknown keys. There are no
 * setters, so values only come from deserialization.
 */
package com.nd.smartcan.content.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;

/**
 * 文件实体（同内容文件共用）：md5、大小、类型、扩展名、元数据、引用数、上传 IP
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class INode {
    @JsonProperty("md5")
    private String md5;
    /**
     * size and links are primitives, so a missing key leaves 0 rather than the -1 marker Dentry
     * uses for unset numbers.
     */
    @JsonProperty("size")
    private long size;
    @JsonProperty("mime")
    private String mime;
    @JsonProperty("ext")
    private String ext;
    @JsonProperty("meta")
    private Map<String, Object> meta;
    @JsonProperty("links")
    private int links;
    @JsonProperty("ip")
    private String ip;

    public String getMd5() {
        return md5;
    }

    public long getSize() {
        return size;
    }

    public String getMIME() {
        return mime;
    }

    public String getExt() {
        return ext;
    }

    public Map<String, Object> getMeta() {
        return meta;
    }

    public int getLinks() {
        return links;
    }

    public String getIP() {
        return ip;
    }
}
