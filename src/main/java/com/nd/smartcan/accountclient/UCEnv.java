/*
 * UC server environments, each with a fixed integer code from 0 (Product) to 6 (PartyHome)
 * returned by getValue.
 */
package com.nd.smartcan.accountclient;

/**
 * UC 服务环境
 */
public enum UCEnv {
    Product(0),
    Development(1),
    Test(2),
    QA(3),
    PreProduct(4),
    AWS(5),
    PartyHome(6);

    private final int mValue;

    UCEnv(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
