package com.gensee.common;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.common.ServiceType): the kind of Gensee site.
 */
public enum ServiceType {
    ST_MEETING, ST_TRAINING
}
