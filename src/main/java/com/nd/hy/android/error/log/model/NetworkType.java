/*
 * Connection categories returned by NetworkTypeUtil.getNetworkType.
 */
package com.nd.hy.android.error.log.model;

public enum NetworkType {
    TypeWifi,
    TypeMobile,
    TypeUnknown,
    TypeNotConnect
}
