/*
 * Builds the course dependency graph by hand. initialize wraps the module's config and data-layer
 * factories in ScopedProviders, so each component instance creates at most one CourseDataConfig
 * and one CourseDataLayer. All five members injectors share that data-layer provider. Each inject
 * method hands its target to the matching injector, which fills the target from the shared
 * provider after a supertype step that does nothing. Instances come only from builder().build(),
 * which supplies a default CourseDataModule when none is set.
 */
package com.nd.hy.android.platform.course.view.di;

import com.nd.hy.android.platform.course.data.service.CourseDataLayer;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity;
import com.nd.hy.android.platform.course.view.base.BaseCourseActivity_MembersInjector;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment;
import com.nd.hy.android.platform.course.view.base.BaseCourseDialogFragment_MembersInjector;
import com.nd.hy.android.platform.course.view.base.BaseCourseFragment;
import com.nd.hy.android.platform.course.view.base.BaseCourseFragment_MembersInjector;
import com.nd.hy.android.platform.course.view.download.DocumentResourceHandler;
import com.nd.hy.android.platform.course.view.download.DocumentResourceHandler_MembersInjector;
import com.nd.hy.android.platform.course.view.download.VideoDownloadHandler;
import com.nd.hy.android.platform.course.view.download.VideoDownloadHandlerMembersInjector;
import com.nd.hy.android.platform.course.view.inject.factory.CourseDataConfigFactory;
import com.nd.hy.android.platform.course.view.inject.factory.CourseDataLayerFactory;
import com.nd.hy.android.platform.course.view.inject.factory.CourseDataModule;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

public final class DaggerCourseComponent implements CourseComponent {
    /**
     * Cached provider of the CourseDataConfig that CourseDataLayerFactory receives when the data
     * layer is first requested.
     */
    private Provider<CourseDataLayer.CourseDataConfig> dataLayerBuilderProvider;

    /**
     * Cached provider shared by all five injectors, so activities, fragments, dialog fragments and
     * both download handlers get the same CourseDataLayer from one component.
     */
    private Provider<CourseDataLayer> dataLayerProvider;

    private MembersInjector<BaseCourseActivity> activityMembersInjector;

    private MembersInjector<BaseCourseFragment> fragmentMembersInjector;

    private MembersInjector<BaseCourseDialogFragment> dialogFragmentMembersInjector;

    private MembersInjector<VideoDownloadHandler> handlerMembersInjector;

    private MembersInjector<DocumentResourceHandler> taskMembersInjector;

    private DaggerCourseComponent(Builder builder) {
        // The private constructor is reached only from Builder.build, which never passes null; the
        // assert itself runs only when assertions are enabled.
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {

        // Created first because the data-layer factory below takes this provider as an argument;
        // swapping the two statements would hand it a null provider.
        this.dataLayerBuilderProvider =
                ScopedProvider.create(CourseDataConfigFactory.create(builder.module));

        this.dataLayerProvider =
                ScopedProvider.create(CourseDataLayerFactory.create(builder.module, dataLayerBuilderProvider));

        // MembersInjectors.noOp() makes the supertype injection step do nothing, so each injector
        // adds only what it sets from dataLayerProvider.
        this.activityMembersInjector = BaseCourseActivity_MembersInjector.create(MembersInjectors.noOp(), dataLayerProvider);

        this.fragmentMembersInjector = BaseCourseFragment_MembersInjector.create(MembersInjectors.noOp(), dataLayerProvider);

        this.dialogFragmentMembersInjector = BaseCourseDialogFragment_MembersInjector.create(MembersInjectors.noOp(), dataLayerProvider);

        this.handlerMembersInjector = VideoDownloadHandlerMembersInjector.create(MembersInjectors.noOp(), dataLayerProvider);

        this.taskMembersInjector = DocumentResourceHandler_MembersInjector.create(MembersInjectors.noOp(), dataLayerProvider);
    }

    @Override
    public void injectActivity(BaseCourseActivity activity) {
        // Each inject method only delegates; repeated calls resolve the same cached data layer
        // rather than building a new one.
        activityMembersInjector.injectMembers(activity);
    }

    @Override
    public void injectFragment(BaseCourseFragment fragment) {
        fragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void injectDialogFragment(BaseCourseDialogFragment fragment) {
        dialogFragmentMembersInjector.injectMembers(fragment);
    }

    @Override
    public void injectHandler(VideoDownloadHandler handler) {
        handlerMembersInjector.injectMembers(handler);
    }

    @Override
    public void injectTask(DocumentResourceHandler task) {
        taskMembersInjector.injectMembers(task);
    }

    public static final class Builder {
        private CourseDataModule module;

        /**
         * Private, so builder() is the only way to obtain a Builder.
         */
        private Builder() {
        }

        /**
         * A new Builder has no module, so a default CourseDataModule is created before the component
         * is built.
         */
        public CourseComponent build() {
            if (module == null) {
                this.module = new CourseDataModule();
            }
            return new DaggerCourseComponent(this);
        }
    }
}
