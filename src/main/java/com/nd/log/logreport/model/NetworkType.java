/*
 * Three-way connection state: Wi-Fi, mobile data, or no connection.
 */
package com.nd.log.logreport.model;

/**
 * 当前网络连接类型
 */
public enum NetworkType {
    TypeWifi,
    TypeMobile,
    TypeNotConnect
}
