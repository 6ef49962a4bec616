/*
 * Holds one name–value pair of an online parameter, as Jackson maps it from the reply. Keys other
 * than ParamName and ParamValue are ignored. A key that is missing leaves its field null.
 */
package com.nd.hy.android.hermes.assist.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 一个在线参数 {"ParamName":..., "ParamValue":...}
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OnlineParam implements Serializable {

    @JsonProperty("ParamName")
    private String paramName;

    @JsonProperty("ParamValue")
    private String paramValue;

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }
}
