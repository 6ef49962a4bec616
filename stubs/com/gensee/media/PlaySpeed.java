package com.gensee.media;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.media.PlaySpeed).
 */
public enum PlaySpeed {
    SPEED_NORMAL, SPEED_125, SPEED_150
}
