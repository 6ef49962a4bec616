/*
 * Base class for a plugin built from a PluginEntry: it holds the entry, its PluginContext, an
 * optional indicator and the plugin's view, and reaches the app, its Activity and FragmentManager
 * through the context. Visibility lives in a flag that is applied to the view whenever one is
 * attached, shown or hidden, so it can be set before the view exists. show() asks the wrapper to
 * create the view if it has not been created yet, which is how lazy entries get a view. The on*
 * methods are empty hooks for subclasses.
 */
package com.nd.hy.android.plugin.frame.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nd.hy.android.plugin.frame.PluginBase;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

/**
 * 插件基类：由配置创建，视图（有布局时）放进应用的容器里
 */
public class PluginExtension {

    private final PluginContext pluginContext;
    private final PluginEntry pluginEntry;
    private PluginIndicator indicator;
    private View view;
    private boolean visible;

    public PluginExtension(PluginContext context, PluginEntry entry) {
        this.pluginContext = context;
        this.pluginEntry = entry;
        // A null entry counts as visible; otherwise the configured flag is the starting state.
        this.visible = entry == null || entry.visible;
    }

    public String getId() {
        return pluginEntry == null ? null : pluginEntry.id;
    }

    public String getAppId() {
        return pluginContext.getAppId();
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    public PluginEntry getPluginEntry() {
        return pluginEntry;
    }

    public Context getContext() {
        return pluginContext.getContext();
    }

    public Activity getActivity() {
        Context context = getContext();
        // Unwraps ContextWrapper layers until an Activity is found, e.g. a themed wrapper around
        // an Activity; a context that is not a ContextWrapper ends the loop and yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public FragmentManager getFragmentManager() {
        PluginBase app = pluginContext.get();
        return app == null ? null : app.getFragmentManager();
    }

    public PluginIndicator getIndicator() {
        return indicator;
    }

    public void setIndicator(PluginIndicator indicator) {
        this.indicator = indicator;
    }

    public View getView() {
        return view;
    }

    /**
     * Applies the stored flag, so a hide() made before the view existed still takes effect.
     */
    public void attachView(View view) {
        this.view = view;
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        View root = getView();
        // Unchecked cast: a wrong T fails at the caller's assignment, not here.
        return root == null ? null : (T) root.findViewById(id);
    }

    public boolean isVisible() {
        return visible;
    }

    public void show() {
        show(false);
    }

    public void show(boolean withAnimation) {
        // The flag is set before the view is created so a later attachView applies VISIBLE.
        visible = true;
        if (!pluginContext.getWrapper().isCreated(this)) {
            pluginContext.getWrapper().createPluginView(this);
        }
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean withAnimation) {
        visible = false;
        if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    public boolean isFullScreen() {
        return pluginContext.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        pluginContext.setFullScreen(fullScreen);
    }

    /**
     * 应用容器的宽（像素）
     */
    public int getAppWidth() {
        View container = containerView();
        return container == null ? 0 : container.getWidth();
    }

    /**
     * 应用容器的高（像素）
     */
    public int getAppHeight() {
        View container = containerView();
        return container == null ? 0 : container.getHeight();
    }

    /**
     * 应用容器在屏幕上的位置 {x, y}
     */
    public int[] getLocationOnScreen() {
        // Stays {0, 0} when there is no container, since the array is returned unfilled.
        int[] location = new int[2];
        View container = containerView();
        if (container != null) {
            container.getLocationOnScreen(location);
        }
        return location;
    }

    private View containerView() {
        View root = getView();
        // Prefers the real parent of the plugin view; only when the view is missing or not inside
        // a ViewGroup does it fall back to the wrapper's container.
        if (root != null && root.getParent() instanceof ViewGroup) {
            return (View) root.getParent();
        }
        return pluginContext.getWrapper().getContainerView();
    }

    /**
     * 配置里没有布局时用代码建立视图，返回 null 表示没有视图
     */
    public View onCreateView(LayoutInflater inflater) {
        return null;
    }

    /* 生命周期，由插件应用调用 */

    public void onBindView(View pluginView) {
    }

    public void onCreated() {
    }

    /**
     * 插件应用启动完成（全部插件已 onCreated）
     */
    public void onAppStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onModeChanged(Mode mode) {
    }

    public void onBackPressed() {
    }

    public void onDestroy() {
    }

    public void onUnLoad() {
    }
}
