package com.nd.hy.android.plugin.frame.core.model;

import java.io.Serializable;

/**
 * 应用扩展工具类
 */
public class ExpandElement implements Serializable {
    /**
     * 应用的扩展点的ID
     */
    public int expandId;
    /**
     * 应用的标识
     */
    public String pluginId;
    /**
     * 应用是否可用
     */
    public boolean enable;
    /**
     * 应用是否可见
     */
    public boolean visible;

}
