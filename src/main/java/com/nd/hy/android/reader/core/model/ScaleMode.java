/*
 * The two scale choices: fit best, or fit the width.
 */
package com.nd.hy.android.reader.core.model;

/**
 * Scale Mode
 */
public enum ScaleMode {

    FIT_BEST,

    FIT_WIDTH
}
