package com.nd.smartcan.appfactory.businessInterface;

import org.json.JSONObject;

/**
 * js调用后的成功失败回调方法
 *
 */

public interface IJsCallBack {
    
	/** 成功时回调 */
    void success(String message) throws IllegalStateException;
    /** 成功时回调 */
    void success(JSONObject message) throws IllegalStateException;
    /** 失败时回调 */
    void fail(String message) throws IllegalStateException;
    /** 失败时回调 */
    void fail(JSONObject message) throws IllegalStateException;
}
