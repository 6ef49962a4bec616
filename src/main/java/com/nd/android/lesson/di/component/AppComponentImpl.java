/*
 * Wires CouponModule's providers into one component that injects LsnBaseActivity and
 * LsnBaseFragment instances. Builder.build fills in a default module and passes itself to the
 * constructor, which runs initialize once to build the provider chain. In that chain a scoped
 * Validator provider feeds a scoped ValidatorHolder provider, and both member injectors read from
 * the holder provider. Because both providers are scoped, every activity and fragment injected
 * through one component instance receives the same ValidatorHolder.
 */
package com.nd.android.lesson.di.component;

import com.nd.android.lesson.di.module.CouponListenerFactory;
import com.nd.android.lesson.di.module.CouponModule;
import com.nd.android.lesson.di.module.CouponServiceFactory;
import com.nd.android.lesson.service.ValidatorHolder;
import com.nd.android.lesson.view.base.LsnBaseActivity;
import com.nd.android.lesson.view.base.LsnBaseActivity_MembersInjector;
import com.nd.android.lesson.view.base.LsnBaseFragment;
import com.nd.android.lesson.view.base.LsnBaseFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class AppComponentImpl implements AppComponent {
    /**
     * Wraps CouponListenerFactory so the first Validator it creates is kept and returned on every
     * later request.
     */
    private Provider<ValidatorHolder.Validator>
            serviceProvider;

    private Provider<ValidatorHolder> couponServiceProvider;

    private MembersInjector<LsnBaseActivity> activityInjector;

    private MembersInjector<LsnBaseFragment> fragmentInjector;

    private AppComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.serviceProvider = dagger.internal.ScopedProvider.create(CouponListenerFactory.create(builder.module));

        // This must run after serviceProvider is assigned, because the holder factory captures
        // that provider; swapping the two steps would hand the factory a null provider.
        this.couponServiceProvider = dagger.internal.ScopedProvider.create(CouponServiceFactory.create(builder.module, serviceProvider));

        // The no-op supertype injector means these injectors fill only the members they handle
        // themselves, all from the one shared holder provider.
        this.activityInjector =
                LsnBaseActivity_MembersInjector.create(
                        MembersInjectors.noOp(), couponServiceProvider);
        this.fragmentInjector =
                LsnBaseFragment_MembersInjector.create(
                        MembersInjectors.noOp(), couponServiceProvider);
    }

    @Override
    public void injectActivity(LsnBaseActivity target) {
        activityInjector.injectMembers(target);
    }

    @Override
    public void injectFragment(LsnBaseFragment target) {
        fragmentInjector.injectMembers(target);
    }

    public static final class Builder {
        private CouponModule module;

        private Builder() {}

        public AppComponent build() {
            // When no module has been set, a fresh CouponModule is used. Each build call creates
            // new scoped providers, so every component gets its own singletons.
            if (module == null) {
                this.module = new CouponModule();
            }
            return new AppComponentImpl(this);
        }
    }
}
