package com.nd.hy.android.error.log.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 请求相关信息
 */
public class RequestMessage implements Serializable {

    /**
     * 请求体,如http://192.168.0.132/index.m3u8
     */
    @JsonProperty("rq")
    public String request;

    /**
     * 响应头,如HTTP/1.1 200 OK\nContent-Length: 67587712\nDate: Mon, 16 Mar 2015 09:22:58 GMT\nEtag: "7f5ba3cb7efc7e9ca0660914df1bb4f0"\n
     */
    @JsonProperty("rph")
    public String responseHeader;

    /**
     * 响应体
     */
    @JsonProperty("rpb")
    public String responseBody;

    /**
     * 当前ip,如203.0.113.10
     */
    @JsonProperty("ip")
    public String ip;
}
