/*
 * Gives the reader an extra last page taken from a plugin's view. The helper looks for the first
 * BottomViewPlugin among the extensions of the plugin wrapper registered under an appId. isEnabled
 * reports whether such a plugin exists and has a view, and createView detaches that view from its
 * current parent so the page view can add it.
 */
package com.nd.hy.android.reader.plugins;

import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

/**
 * 文档末尾的附加页：该插件的视图作为最后一页显示在页面之后
 */
public class BottomViewPlugin extends ReaderPlugin {

    public BottomViewPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
    }

    public static class BottomViewHelper {

        /**
         * Returns the first match in extension-set order, or null when there is no wrapper or no
         * BottomViewPlugin for the appId.
         */
        private static BottomViewPlugin find(String appId) {
            PluginWrapper wrapper = PluginManager.getInstance().getPlugin(appId);
            if (wrapper == null) {
                return null;
            }
            for (PluginExtension extension : wrapper.getExtensionSet().getExtensions()) {
                if (extension instanceof BottomViewPlugin) {
                    return (BottomViewPlugin) extension;
                }
            }
            return null;
        }

        public static boolean isEnabled(String appId) {
            BottomViewPlugin plugin = find(appId);
            return plugin != null && plugin.getView() != null;
        }

        /**
         * 把插件视图从原位置取下，交给翻页视图
         */
        public static View createView(String appId) {
            // Expects the plugin that isEnabled(appId) reports; a view can have only one parent,
            // so it is removed from the old one before being returned.
            View view = find(appId).getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setVisibility(View.VISIBLE);
            return view;
        }
    }
}
