/*
 * Base for course study plugins, connecting the plugin framework to the course study screen
 * through a CourseStudyExpander fetched from the plugin context on every call. Host queries,
 * course data and finish are all forwarded to that expander. Opening or downloading a resource is
 * sent out as an EventBus event rather than handled here. The resource, course, catalog, tab and
 * back-press callbacks are empty or fixed-answer defaults for subclasses to override. The bound
 * plugin view is held only through a soft reference, so the garbage collector may drop it.
 */
package com.nd.hy.android.platform.course.view.expand.plugins.base;

import android.util.Log;
import android.view.View;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.platform.course.view.CourseStudyActivity;
import com.nd.hy.android.platform.course.view.CourseStudyConfiguration;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.expand.CourseStudyExpander;
import com.nd.hy.android.platform.course.view.expand.listener.OnResourceListener;
import com.nd.hy.android.platform.course.view.expand.listener.PluginHostListener;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

import java.lang.ref.SoftReference;

public class AbsCsPlugin extends PluginExtension implements OnResourceListener,
                                                            PluginHostListener {

    private SoftReference<View> mView;

    public AbsCsPlugin(PluginContext context, PluginEntry pluginEntry) {
        super(context, pluginEntry);
    }

    /**
     * Casts whatever the plugin context holds, so every delegating method below throws
     * ClassCastException if that object is not a CourseStudyExpander.
     */
    public CourseStudyExpander getExpander() {
        return (CourseStudyExpander) getPluginContext().get();
    }

    @Override
    public final int getAppWidth() {
        // Returns the expander's plugin index, not a width; getAppHeight and getLocationOnScreen
        // likewise return the plugin count and the plugin ids.
        return getExpander().getPluginIndex();
    }

    @Override
    public final int getAppHeight() {
        return getExpander().getPluginCount();
    }

    @Override
    public final int[] getLocationOnScreen() {
        return getExpander().getPluginIds();
    }

    public View getView() {
        // Null both before onBindView has run and after the garbage collector has cleared the soft
        // reference.
        return mView != null ? mView.get() : null;

    }

    public final PlatformCourseInfo getCourseInfo() {
        return getExpander().getCourseInfo();
    }

    public final StudyTabItem getStudyTabItem() {
        return getExpander().getStudyTabItem();
    }

    public final CourseStudyConfiguration getConfiguration() {
        return getExpander().getConfiguration();
    }

    public final void finish() {
        getExpander().performBackPressed();
    }

    /**
     * 是否处于课程学习状态
     */
    public final boolean isStudyState() {
        return getExpander().isStudyState();
    }

    public final void openPlatformResource(PlatformResource platformResource) {
        EventBus.post("eOnOpenResource", platformResource);
    }

    public final void downloadPlatformResource(PlatformResource platformResource) {
        EventBus.post("eOnDownloadResource", platformResource);
    }

    /**********************************************************
     * 外部回调接口
     **********************************************************/

    public boolean onBeforeResourceAction(OnResourceListener.Action action, PlatformResource platformResource) {
        return true;
    }

    public void onResourceAction(OnResourceListener.Action action, PlatformResource platformResource) {

    }

    public void onPlayerScreenSizeChanged(boolean isFullScreen) {

    }

    public void onStudyTabChanged(StudyTabItem studyTabItem) {

    }

    public boolean onStudyBackPressed() {
        return false;
    }

    @Override
    public void onBindView(View plugView) {
        mView = new SoftReference<View>(plugView);
    }

    @SuppressWarnings("unchecked")
    public <T> T findViewById(int resId){
        // Needs a live view from getView, so it must run after onBindView. The cast to T is
        // unchecked and fails only where the result is used as the wrong type.
        return (T) getView().findViewById(resId) ;
    }

    public void onRecordResource(PlatformResource platformResource) {

    }

    public void onCourseUpdate(PlatformCourseInfo googleCourseInfo) {

    }

    public void onCourseError(Exception e) {

    }

    @Override
    public void onCatalogUpdate(PlatformCatalog googleCatalog) {

    }

    @Override
    public void onCatalogError(Exception e) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Log.e(CourseStudyActivity.class.getSimpleName(), "onBackPressed : " + getId());
        // finish forwards to the expander's performBackPressed, so a back press that reaches this
        // plugin is passed on to the host after the framework's own handling in super.
        finish();
    }
}
