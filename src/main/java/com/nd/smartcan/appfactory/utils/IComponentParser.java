/*
 * Declares a component configuration parser. It is set up through init with a context, an app id
 * string and a build major version, and it returns the parsed list of ComponentEntry objects.
 */
package com.nd.smartcan.appfactory.utils;

import android.content.Context;

import com.nd.smartcan.appfactory.component.ComponentEntry;

import java.util.List;

/**
 * 组件配置解析类接口
 */
public interface IComponentParser {
    public void init(Context ctx, String appIdStr ,String buildMajorVersion);

    List<ComponentEntry> getComponentEntries();

}
