/*
 * Connects the course study screen to its plugins: it loads plugins through a PluginWrapper and
 * forwards screen events to each loaded extension as an AbsCsPlugin. The create factory wraps a
 * FragmentActivity in a CourseStudyHost, builds the expander through the private Builder and then
 * loads the plugins. Each dispatch method walks the current extension list in order and catches
 * every exception, so a failing plugin never reaches the screen. The last course info and catalog
 * passed through are kept in fields, and plugins reach context, fragment manager, tab and study
 * state through the host.
 */
package com.nd.hy.android.platform.course.view.expand;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.CourseStudyConfiguration;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.listener.PluginHostListener;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.PluginBase;
import com.nd.hy.android.plugin.frame.PluginWrapper;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.PluginExtensionSet;
import com.nd.hy.android.reader.core.exception.EnvironmentException;
import com.nd.hy.android.reader.core.exception.NullPointerAppDelegateException;

import java.util.List;


/**
 * Serves as the plugin host: PluginBase gives plugins their context, fragment manager and
 * extension set, and the two listener interfaces carry resource and host callbacks.
 */
public class CourseStudyExpander extends PluginBase implements OnResourceListener, PluginHostListener {
    /**
     * Adapter over the activity; every context, fragment, tab, study state and back press request
     * goes through it.
     */
    private CourseStudyHost host;
    private int pluginId;
    private CourseStudyConfiguration configuration;
    private PlatformCourseInfo courseInfo;
    private PlatformCatalog catalog;

    /**
     * Loads plugins from the configured plugin path and holds the extension set that every
     * dispatch method reads.
     */
    private PluginWrapper<CourseStudyExpander> pluginManager;

    // Returns false as soon as one plugin vetoes the action
    public boolean dispatchBeforeResourceAction(Action action, PlatformResource platformResource) {
        // Any exception, including a ClassCastException from an extension that is not an
        // AbsCsPlugin, is swallowed and the method then returns true, so plugins after the failing
        // one are not asked.
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    if (!plugin.onBeforeResourceAction(action, platformResource)) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
        }
        return true;
    }


    /**
     * Unlike the before-hook, no plugin can stop this one; every plugin is told in list order
     * until one throws, which ends the loop silently.
     */
    public void dispatchResourceAction(Action action, PlatformResource platformResource) {
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onResourceAction(action, platformResource);
                }
            }
        } catch (Exception e) {
        }
    }

    public void dispatchPlayerScreenSizeChanged(boolean isFullScreen) {
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onPlayerScreenSizeChanged(isFullScreen);
                }
            }
        } catch (Exception e) {
        }
    }

    public void dispatchStudyTabChanged(StudyTabItem studyTabItem) {
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onStudyTabChanged(studyTabItem);
                }
            }
        } catch (Exception e) {
        }
    }



    // Returns true as soon as one plugin consumes the back press
    public boolean dispatchStudyBackPressed() {
        boolean res = false;
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {

                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    if (plugin.onStudyBackPressed()) {
                        res = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the back press is reported as not consumed, so the caller goes on
            // with its own handling.
            res = false;
        }
        return res;
    }

    public void dispatchRecordResource(PlatformResource resource) {
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onRecordResource(resource);
                }
            }
        } catch (Exception e) {
        }
    }

    public void dispatchCourseUpdate(PlatformCourseInfo platformCourseInfo) {
        try {
            // Stored before dispatching, so getCourseInfo returns the new info even if a plugin
            // throws.
            this.courseInfo = platformCourseInfo;
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onCourseUpdate(platformCourseInfo);
                }
            }
        } catch (Exception e) {
        }
    }

    public void dispatchCourseError(Exception exception) {
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onCourseError(exception);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onCatalogUpdate(PlatformCatalog platformCatalog) {
        try {
            // Stored before plugins are notified, matching how dispatchCourseUpdate keeps the
            // course info.
            this.catalog = platformCatalog;
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onCatalogUpdate(platformCatalog);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override 
    public void onCatalogError(Exception exception) {
        try {
            PluginExtensionSet pluginExtensionSet = getExtensionSet();
            List<PluginExtension> pluginExtensions = pluginExtensionSet.getExtensions();
            if (pluginExtensions != null) {
                for (PluginExtension extension : pluginExtensions) {
                    AbsCsPlugin plugin = (AbsCsPlugin) extension;
                    plugin.onCatalogError(exception);
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * The activity must be a CourseStudyActivity, because the tab and study state callbacks cast
     * it and would throw ClassCastException when called otherwise.
     */
    public static CourseStudyExpander create(final FragmentActivity activity, CourseStudyConfiguration configuration, int pluginId,
            PlatformCourseInfo courseInfo) {
        CourseStudyExpander expander = new Builder().setHost(new CourseStudyHost(activity) {
            @Override
            public FragmentManager getFragmentManager() {
                return activity.getSupportFragmentManager();
            }

            @Override
            public Context getContext() {
                return activity;
            }

            @Override 
            public StudyTabItem getCurrentTabItem() {
                return ((CourseStudyActivity) activity).getCurrentTabItem();
            }

            @Override 
            public boolean isStudyState() {
                return ((CourseStudyActivity) activity).isStudyState();
            }

            @Override
            public void onBackPressed() {
                activity.onBackPressed();
            }
        }).setConfiguration(configuration).setPluginId(pluginId).setCourseInfo(courseInfo).build();
        // Plugins are loaded only after the constructor has built pluginManager, so they see a
        // fully set up expander.
        expander.loadPlugin();
        return expander;
    }

    private CourseStudyExpander(Builder builder) {
        this.host = builder.host;
        this.pluginId = builder.pluginId;
        this.configuration = builder.configuration;
        this.courseInfo = builder.courseInfo;

        // Fails fast when no host was set on the Builder.
        if (host == null)
            throw new NullPointerAppDelegateException();

        // getFragmentManager is declared to return FragmentManager, so this check fails only when
        // it returns null.
        if (!(host.getFragmentManager() instanceof FragmentManager))
            throw new EnvironmentException();

        // The configuration must not be null here, since its plugin path is read to create the
        // plugin wrapper.
        pluginManager = new PluginWrapper<CourseStudyExpander>(this, configuration.getPluginPath());
    }

    public void loadPlugin() {
        pluginManager.load(pluginId);
    }

    @Override
    public String getName() {
        return "com.nd.hy.android.platform.course.view.CourseStudyExpander";
    }

    @Override
    public Context getContext() {
        return host.getContext();
    }


    @Override
    public PluginExtensionSet getExtensionSet() {
        return pluginManager.getExtensionSet();
    }

    @Override
    public FragmentManager getFragmentManager() {
        return host.getFragmentManager();
    }

    public int getPluginIndex() {
        return pluginManager.getPluginIndex();
    }

    public int getPluginCount() {
        return pluginManager.getPluginCount();
    }

    /**
     * Returns the info given at creation or the latest one passed to dispatchCourseUpdate.
     */
    @Deprecated
    public PlatformCourseInfo getCourseInfo() {
        return courseInfo;
    }



    /**
     * Read live from the activity each call, not cached.
     */
    public StudyTabItem getStudyTabItem() {
        return host.getCurrentTabItem();
    }

    public CourseStudyConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Collects the constructor arguments; only create uses it, and build runs the null host and
     * fragment manager checks.
     */
    private static class Builder {
        private CourseStudyHost host;
        private int pluginId;
        private CourseStudyConfiguration configuration;
        private PlatformCourseInfo courseInfo;

        public Builder setConfiguration(CourseStudyConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder setHost(CourseStudyHost host) {
            this.host = host;
            return this;
        }

        public Builder setPluginId(int pluginInd) {
            this.pluginId = pluginInd;
            return this;
        }

        public Builder setCourseInfo(PlatformCourseInfo platformCourseInfo) {
            this.courseInfo = platformCourseInfo;
            return this;
        }

        public CourseStudyExpander build() {
            return new CourseStudyExpander(this);
        }
    }


    @Override
    public void setFullScreen(boolean flag) {

    }

    @Override
    public boolean isFullScreen() {

        return false;
    }

    /**
     * Lets plugins trigger the activity's own back press.
     */
    @Override
    public void performBackPressed() {
        host.onBackPressed();
    }

    public boolean isStudyState() {
        return host.isStudyState();
    }

    public int[] getPluginIds() {
        return pluginManager.getPluginIds();
    }
}
