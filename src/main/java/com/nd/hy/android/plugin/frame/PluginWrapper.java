/*
 * Runs one plugin application. The constructor parses the plugin entries from the assets config
 * and registers the wrapper with PluginManager. load(expandId) creates only the plugins of one
 * expand point, without views. start places a PluginHostFragment in the container, and its
 * onHostViewCreated creates any plugins not yet created, binds their views into the container and
 * calls onCreated and onAppStart. Plugins that are lazy or start hidden wait until
 * createPluginView. changeMode, onHostResume and onHostPause fan out to the plugins. stop destroys
 * all plugins, removes the fragment and unregisters the wrapper.
 */
package com.nd.hy.android.plugin.frame;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.TypedValue;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.plugin.frame.core.PluginManager;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.android.plugin.frame.core.model.Gravity;
import com.nd.hy.android.plugin.frame.core.model.Mode;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.plugin.frame.core.model.Type;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 运行一个插件应用：读 assets 里的插件配置，创建插件，把插件视图放进容器，分发生命周期和模式
 * <pre>
 * &lt;plugins&gt;
 *   &lt;plugin id="@+id/reader_ctrl" class="..." layout="reader_ctrl_bar" indicator="..."
 *       width="match_parent" height="wrap_content" gravity="bottom" visible="true" modal="false" expand="0"/&gt;
 * &lt;/plugins&gt;
 * </pre>
 */
public class PluginWrapper<T extends PluginBase> {

    private static final String TAG = PluginWrapper.class.getSimpleName();

    /**
     * getState moves from IDLE to LOADED after load, to STARTED after the host view is created,
     * and to STOPPED after stop.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED = 1;
    public static final int STATE_STARTED = 2;
    public static final int STATE_STOPPED = 3;

    public interface PluginLifecycle<T> {
        void onApplicationStart(T app);

        void onApplicationStop(T app);
    }

    /**
     * The application is held weakly, so every use checks for null. If the application has been
     * collected, lifecycle callbacks and fragment work are skipped.
     */
    private final WeakReference<T> instanceRef;
    private final String appId;
    private final List<PluginEntry> entries;
    private final PluginExtensionSet extensionSet = new PluginExtensionSet();
    private final PluginContext pluginContext;
    private PluginLifecycle<T> lifecycle;
    private int state = STATE_IDLE;
    private int containerId;
    private ViewGroup containerView;
    private Mode mode = Mode.NORMAL;
    /**
     * Stays -1 until load is called, which makes getPluginIndex return -1.
     */
    private int loadedExpandId = -1;
    /**
     * Records the layout each plugin view was inflated from, so that changeMode can tell when an
     * indicator asks for a different layout.
     */
    private final Map<PluginExtension, Integer> layoutIds = new HashMap<PluginExtension, Integer>();
    /**
     * Holds the plugins that have already received onCreated. Deferred plugins are missing from it
     * until they are first shown.
     */
    private final Set<PluginExtension> created = new HashSet<PluginExtension>();

    public PluginWrapper(T app, String configPath) {
        this.instanceRef = new WeakReference<T>(app);
        this.appId = app.getTag();
        // The config is read once, here, and the entries never change afterwards.
        this.entries = parseConfig(app.getContext(), configPath);
        this.pluginContext = new PluginContext(this);
        PluginManager.getInstance().register(appId, this);
    }

    public String getAppId() {
        return appId;
    }

    public WeakReference<T> getInstanceRef() {
        return instanceRef;
    }

    public PluginExtensionSet getExtensionSet() {
        return extensionSet;
    }

    public void setLifecycle(PluginLifecycle<T> lifecycle) {
        this.lifecycle = lifecycle;
    }

    public int getState() {
        return state;
    }

    /**
     * 已创建的插件占配置插件的百分比
     */
    public int getProgress() {
        // Plugins that failed to construct are not counted, so the result can stay below 100. For
        // example, 2 created out of 3 configured gives 200/3 = 66.
        return entries.isEmpty() ? 100 : extensionSet.getExtensions().size() * 100 / entries.size();
    }

    /**
     * {配置的插件数, 已创建的插件数}
     */
    public int[] getSizes() {
        return new int[]{entries.size(), extensionSet.getExtensions().size()};
    }

    /**
     * 配置里出现的扩展点，按出现顺序
     */
    public int[] getPluginIds() {
        // A list keeps the first-seen order while skipping duplicates. Expand values 2, 1, 2 give
        // {2, 1}.
        List<Integer> ids = new ArrayList<Integer>();
        for (PluginEntry entry : entries) {
            if (!ids.contains(entry.expandId)) {
                ids.add(entry.expandId);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    /**
     * 已加载扩展点在 getPluginIds() 里的位置，未加载时为 -1
     */
    public int getPluginIndex() {
        int[] ids = getPluginIds();
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == loadedExpandId) {
                return i;
            }
        }
        return -1;
    }

    public int getPluginCount() {
        return extensionSet.getExtensions().size();
    }

    public Mode getMode() {
        return mode;
    }

    public ViewGroup getContainerView() {
        return containerView;
    }

    /**
     * 只创建属于该扩展点的插件（没有视图）；延后的插件（lazy 或一开始不可见）同样等第一次显示才收到 onCreated
     */
    public void load(int expandId) {
        loadedExpandId = expandId;
        // Only matching entries are created here. The onCreated and onAppStart loops below then
        // run over every plugin already in the set.
        for (PluginEntry entry : entries) {
            if (entry.expandId == expandId) {
                createPlugin(entry);
            }
        }
        for (PluginExtension extension : extensionSet.getExtensions()) {
            if (!deferred(extension)) {
                created.add(extension);
                extension.onCreated();
            }
        }
        for (PluginExtension extension : extensionSet.getExtensions()) {
            extension.onAppStart();
        }
        // The state is set before the lifecycle callback, so the callback sees STATE_LOADED.
        state = STATE_LOADED;
        T app = instanceRef.get();
        if (lifecycle != null && app != null) {
            lifecycle.onApplicationStart(app);
        }
    }

    /**
     * 创建全部插件，并在容器里放入承载插件视图的 Fragment
     */
    public void start(int containerId) {
        this.containerId = containerId;
        T app = instanceRef.get();
        FragmentManager fm = app == null ? null : app.getFragmentManager();
        // Without a FragmentManager there is no host fragment, so the plugins are constructed
        // without views, onCreated or a state change.
        if (fm == null) {
            for (PluginEntry entry : entries) {
                createPlugin(entry);
            }
            return;
        }
        // The plugins are created with the host view (onHostViewCreated), once the caller has
        // handed the player its arguments: plugins read them when they are created.
        fm.beginTransaction().replace(containerId, PluginHostFragment.newInstance(appId), appId)
                .commitAllowingStateLoss();
    }

    public void stop() {
        for (PluginExtension extension : extensionSet.getExtensions()) {
            // Each plugin gets onUnLoad and then onDestroy. A plugin that throws is logged and
            // skipped, so the rest are still stopped.
            try {
                extension.onUnLoad();
                extension.onDestroy();
            } catch (Exception e) {
                Log.e(TAG, "stop plugin " + extension.getId(), e);
            }
        }
        // The sets are cleared before the fragment is removed. The pause callback that follows
        // then reaches no plugins, and the wrapper is unregistered at the end.
        extensionSet.clear();
        layoutIds.clear();
        created.clear();
        T app = instanceRef.get();
        FragmentManager fm = app == null ? null : app.getFragmentManager();
        if (fm != null) {
            Fragment fragment = fm.findFragmentByTag(appId);
            // A remove transaction is only attempted while the FragmentManager is still alive.
            if (fragment != null && !fm.isDestroyed()) {
                fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
            }
        }
        containerView = null;
        state = STATE_STOPPED;
        if (lifecycle != null && app != null) {
            lifecycle.onApplicationStop(app);
        }
        PluginManager.getInstance().unregister(appId, this);
    }

    /**
     * 改变显示模式：有指示器的插件按指示器换布局、定可见性，然后所有插件收到 onModeChanged；
     * 模式没变时只重新按指示器显示插件
     */
    public void changeMode(Mode newMode) {
        // The new mode is stored even when it is unchanged, and the indicator pass below still
        // runs.
        boolean changed = newMode != this.mode;
        this.mode = newMode;
        for (PluginExtension extension : extensionSet.getExtensions()) {
            // Deferred plugins that have not been shown get no layout or visibility changes and no
            // onModeChanged.
            if (!created.contains(extension)) {
                continue;
            }
            PluginIndicator indicator = extension.getIndicator();
            if (indicator != null && containerView != null) {
                int layoutId = indicator.genLayoutId(extension);
                View old = extension.getView();
                // A layout id of 0 keeps the current view. The view is re-inflated only when it is
                // missing or when the indicator's layout differs from the one recorded.
                if (layoutId != 0 && (old == null || !Integer.valueOf(layoutId).equals(layoutIds.get(extension)))) {
                    // The replacement takes the old view's position. With no old view the index is
                    // -1, which ViewGroup.addView treats as appending at the end.
                    int index = old == null ? -1 : containerView.indexOfChild(old);
                    if (old != null) {
                        containerView.removeView(old);
                    }
                    bindView(extension, layoutId, index);
                }
                if (indicator.isVisibleOnModeChanged(extension)) {
                    extension.show();
                } else {
                    extension.hide();
                }
            }
            if (changed) {
                extension.onModeChanged(newMode);
            }
        }
    }

    /* 由 PluginHostFragment 调用 */

    void onHostViewCreated(ViewGroup root) {
        this.containerView = root;
        // Plugins that were already created by load or by a start without a FragmentManager are
        // reused instead of being created a second time.
        if (extensionSet.getExtensions().isEmpty()) {
            for (PluginEntry entry : entries) {
                createPlugin(entry);
            }
        }
        List<PluginExtension> extensions = new ArrayList<PluginExtension>();
        for (PluginExtension extension : extensionSet.getExtensions()) {
            // Every non-deferred view is bound before any onCreated call, so a plugin's onCreated
            // can find the views of the other plugins.
            if (!deferred(extension)) {
                bindPluginView(extension);
                extensions.add(extension);
            }
        }
        for (PluginExtension extension : extensions) {
            // Plugins that already received onCreated during load are not called a second time.
            if (created.add(extension)) {
                extension.onCreated();
            }
        }
        for (PluginExtension extension : extensionSet.getExtensions()) {
            extension.onAppStart();
        }
        state = STATE_STARTED;
        T app = instanceRef.get();
        if (lifecycle != null && app != null) {
            lifecycle.onApplicationStart(app);
        }
    }

    void onHostResume() {
        for (PluginExtension extension : extensionSet.getExtensions()) {
            extension.onResume();
        }
    }

    void onHostPause() {
        for (PluginExtension extension : extensionSet.getExtensions()) {
            extension.onPause();
        }
    }

    /** 配置为 lazy 或一开始不可见的插件延后到第一次显示 */
    private static boolean deferred(PluginExtension extension) {
        // A plugin is deferred if it is configured as lazy or with visible="false".
        return extension.getPluginEntry().lazy || !extension.getPluginEntry().visible;
    }

    /**
     * 延后的插件（配置为 lazy 或一开始不可见）在第一次显示时建立视图并收到 onCreated
     */
    public void createPluginView(PluginExtension extension) {
        if (created.contains(extension)) {
            return;
        }
        // The plugin is marked as created before its view is bound, so a repeated call returns
        // early.
        created.add(extension);
        bindPluginView(extension);
        extension.onCreated();
    }

    public boolean isCreated(PluginExtension extension) {
        return created.contains(extension);
    }

    /**
     * 创建插件的视图（还没有时），按配置顺序放进容器
     */
    public void bindPluginView(PluginExtension extension) {
        // With no container yet, or when a view is already bound, nothing happens.
        if (containerView == null || extension.getView() != null) {
            return;
        }
        PluginIndicator indicator = extension.getIndicator();
        // An indicator's layout takes precedence over the configured one. A layout of 0 means the
        // plugin builds its own view, and if it returns null, no view is added.
        int layoutId = indicator != null ? indicator.genLayoutId(extension) : extension.getPluginEntry().layoutId;
        View created = null;
        if (layoutId == 0) {
            created = extension.onCreateView(LayoutInflater.from(containerView.getContext()));
            if (created == null) {
                return;
            }
        }
        int index = 0;
        // The index counts only the earlier plugins whose views are in the container. With A, B
        // and C, where B is deferred, B later goes to index 1, between A and C, which keeps the
        // config order.
        for (PluginExtension other : extensionSet.getExtensions()) {
            if (other == extension) {
                break;
            }
            if (other.getView() != null && other.getView().getParent() == containerView) {
                index++;
            }
        }
        if (created != null) {
            addView(extension, created, index);
        } else {
            bindView(extension, layoutId, index);
        }
    }

    private void bindView(PluginExtension extension, int layoutId, int index) {
        // The view is inflated against the container so it gets matching layout params, but it is
        // attached by addView at the chosen index.
        View view = LayoutInflater.from(containerView.getContext()).inflate(layoutId, containerView, false);
        layoutIds.put(extension, layoutId);
        addView(extension, view, index);
    }

    private void addView(PluginExtension extension, View view, int index) {
        PluginEntry entry = extension.getPluginEntry();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(entry.width, entry.height, entry.gravity);
        // When relativeToContext is set, the configured gravity is replaced by top-left, and left
        // and top become offsets from the container's corner.
        if (entry.relativeToContext) {
            params.gravity = android.view.Gravity.TOP | android.view.Gravity.LEFT;
            params.leftMargin = entry.left;
            params.topMargin = entry.top;
        }
        if (entry.modal) {
            // A clickable modal view consumes touches, so the views beneath it do not receive
            // them.
            view.setClickable(true);
        }
        containerView.addView(view, index, params);
        // The view is attached to the plugin before onBindView, so getView already returns it
        // inside that callback.
        extension.attachView(view);
        extension.onBindView(view);
    }

    private void createPlugin(PluginEntry entry) {
        try {
            Class<?> clazz = Class.forName(entry.className);
            // The plugin class needs a public constructor taking (PluginContext, PluginEntry), and
            // the indicator class needs a no-argument one. Any failure is logged and the entry is
            // left without a plugin.
            PluginExtension extension = (PluginExtension) clazz
                    .getConstructor(PluginContext.class, PluginEntry.class)
                    .newInstance(pluginContext, entry);
            if (entry.indicator != null) {
                extension.setIndicator((PluginIndicator) Class.forName(entry.indicator).newInstance());
            }
            extensionSet.add(extension);
        } catch (Exception e) {
            Log.e(TAG, "cannot create plugin " + entry.id + " (" + entry.className + ")", e);
        }
    }

    /**
     * 读 assets 里的插件配置；文件缺失或有误时没有插件
     */
    private static List<PluginEntry> parseConfig(Context context, String configPath) {
        List<PluginEntry> list = new ArrayList<PluginEntry>();
        if (context == null || configPath == null) {
            return list;
        }
        InputStream in = null;
        try {
            in = context.getAssets().open(configPath);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Every plugin element is read wherever it appears. A parse error stops reading, but
            // the entries collected before it are kept.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    list.add(parseEntry(context, parser));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "cannot read plugin config " + configPath, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return list;
    }

    private static PluginEntry parseEntry(Context context, XmlPullParser parser) {
        PluginEntry entry = new PluginEntry();
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("id".equals(name)) {
                entry.id = value;
            } else if ("class".equals(name)) {
                entry.className = value;
            } else if ("layout".equals(name)) {
                // A layout name that cannot be found resolves to 0, which makes bindPluginView ask
                // the plugin for its own view.
                entry.layoutId = context.getResources().getIdentifier(value, "layout", context.getPackageName());
            } else if ("indicator".equals(name)) {
                entry.indicator = value;
            } else if ("expand".equals(name)) {
                // A value that is not a number throws here, and that ends parsing of the whole
                // config in parseConfig.
                entry.expandId = Integer.parseInt(value);
            } else if ("type".equals(name)) {
                // Only "dialog" gives a dialog plugin; any other value gives a normal plugin.
                entry.type = "dialog".equals(value) ? Type.DIALOG_PLUGIN : Type.NORMAL_PLUGIN;
            } else if ("width".equals(name)) {
                entry.width = parseSize(context, value);
            } else if ("height".equals(name)) {
                entry.height = parseSize(context, value);
            } else if ("gravity".equals(name)) {
                entry.gravity = Gravity.get(value);
            } else if ("left".equals(name)) {
                entry.left = parseSize(context, value);
            } else if ("top".equals(name)) {
                entry.top = parseSize(context, value);
            } else if ("modal".equals(name)) {
                entry.modal = Boolean.parseBoolean(value);
            } else if ("relativeToContext".equals(name)) {
                entry.relativeToContext = Boolean.parseBoolean(value);
            } else if ("visible".equals(name)) {
                entry.visible = Boolean.parseBoolean(value);
            } else if ("lazy".equals(name)) {
                entry.lazy = Boolean.parseBoolean(value);
            } else {
                // Attributes that are not recognized are kept in properties for the plugin to
                // read.
                entry.properties.put(name, value);
            }
        }
        return entry;
    }

    /**
     * match_parent / wrap_content / 数字加 dp 或 px
     */
    private static int parseSize(Context context, String value) {
        if ("match_parent".equals(value) || "fill_parent".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap_content".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A "dp" value is converted with the display density. For example, "48dp" at density 2
        // gives 96 pixels.
        if (value.endsWith("dp")) {
            float dp = Float.parseFloat(value.substring(0, value.length() - 2));
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                    context.getResources().getDisplayMetrics());
        }
        // "12px" and a bare "12" both give 12. Any other suffix makes parseInt throw.
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        return Integer.parseInt(value);
    }
}
