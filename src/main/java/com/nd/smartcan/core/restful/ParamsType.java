package com.nd.smartcan.core.restful;

/**
 * 对应 Content-Type ：application/x-www-form-urlencoded 和 application/json
 */
public enum ParamsType {
    /**
     * 对应 Content-Type ：application/json
     */
    JSON,
    /**
     * 对应 Content-Type ：application/x-www-form-urlencoded
     */
    FORM
}
