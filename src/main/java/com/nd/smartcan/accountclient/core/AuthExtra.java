/*
 * Five authorization extension levels, each carrying a fixed integer id from 1 (NONE) to 5
 * (DELETE).
 */
package com.nd.smartcan.accountclient.core;

/**
 * <p>Description：用于验证 API 的扩展</p>
 */
public enum AuthExtra {
    /**
     * <p>普通</p>
     */
    NONE(1),
    /**
     * <p>读</p>
     */
    READ(2),
    /**
     * <p>增</p>
     */
    ADD(3),
    /**
     * <p>写</p>
     */
    WRITE(4),
    /**
     * <p>删</p>
     */
    DELETE(5);

    /**
     * The field is public and not final, so callers can reassign it; each id is the constant's
     * ordinal() plus one.
     */
    public int id;

    AuthExtra(int id) {
        this.id = id;
    }
}
