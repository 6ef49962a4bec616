/*
 * Interface for classes that JS can create. The bridge instantiates them reflectively with no
 * arguments and then passes the JSON construction parameters, which may be null.
 */
package com.nd.smartcan.frame.js;

import org.json.JSONObject;

/**
 * JS 中可多实例创建的类，创建后由框架传入构造参数
 */
public interface IJsNewInstance {
    void setConstructParam(JSONObject param);
}
