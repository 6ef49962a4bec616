/*
 * Serializable holder for one plugin's configuration; fields are public and set directly, and the
 * defaults give a visible, non-lazy plugin that fills its container, centered.
 */
package com.nd.hy.android.plugin.frame.core.model;

import android.view.ViewGroup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置文件里的一个插件：类、布局、位置和大小、是否可见、是否模态
 */
public class PluginEntry implements Serializable {
    /** 插件标识，如 "@+id/reader_ctrl" */
    public String id;
    /** 插件类的全名 */
    public String className;
    /** 布局资源 id，0 表示没有视图 */
    public int layoutId;
    /** 指示器类的全名，可为空 */
    public String indicator;
    /** 所属扩展点（只在按扩展点加载时使用） */
    public int expandId;
    public Type type = Type.NORMAL_PLUGIN;
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.MATCH_PARENT;
    public int gravity = android.view.Gravity.CENTER;
    /**
     * Offsets read together with relativeToContext; both default to 0.
     */
    public int left;
    public int top;
    /** 为 true 时插件视图拦截落在它之外的点击 */
    public boolean modal;
    /** 为 true 时 left/top 是相对容器的绝对位置 */
    public boolean relativeToContext;
    /**
     * Starting visibility; PluginExtension copies it into its own flag when constructed.
     */
    public boolean visible = true;
    /** 为 true 时视图不在启动时创建，等第一次显示（或应用调用 PluginWrapper.createPluginView） */
    public boolean lazy;
    /** 其余属性 */
    public Map<String, String> properties = new HashMap<String, String>();
}
