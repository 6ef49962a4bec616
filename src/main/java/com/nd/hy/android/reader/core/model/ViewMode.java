/*
 * The two view modes: multi-page and single-page.
 */
package com.nd.hy.android.reader.core.model;

import java.io.Serializable;

public enum ViewMode implements Serializable
{
    MULTI_PAGE,

    SINGLE_PAGE
}
