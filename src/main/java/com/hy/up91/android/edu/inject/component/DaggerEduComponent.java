package com.hy.up91.android.edu.inject.component;

import com.hy.up91.android.edu.inject.module.EduModule;
import com.hy.up91.android.edu.inject.module.EduServiceFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceAFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceBFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceCFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceDFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceEFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceFFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceGFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceHFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceIFactory;
import com.hy.up91.android.edu.inject.module.ProvideServiceJFactory;
import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.base.EduBaseActivityMembersInjector;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialogMembersInjector;
import com.hy.up91.android.edu.view.base.EduBaseFragmentMembersInjector;

import dagger.internal.MembersInjectors;

/**
 * Component implementation wiring EduModule's providers. Each provider is wrapped in a
 * ScopedProvider, so each service is created once per component and then reused.
 */
public final class DaggerEduComponent implements EduComponent {
  private javax.inject.Provider<ServiceLocator> eduServiceProvider;
  private javax.inject.Provider<ServiceLocator.ListFetcher> serviceAProvider;
  private javax.inject.Provider<ServiceLocator.CourseInfoFetcher> serviceBProvider;
  private javax.inject.Provider<ServiceLocator.MarkerInterface> serviceCProvider;
  private javax.inject.Provider<ServiceLocator.LoginService> serviceDProvider;
  private javax.inject.Provider<ServiceLocator.AccountRegistrar> serviceEProvider;
  private javax.inject.Provider<ServiceLocator.AccountSyncer> serviceFProvider;
  private javax.inject.Provider<ServiceLocator.PhoneChecker> serviceGProvider;
  private javax.inject.Provider<ServiceLocator.CodeVerifier> serviceHProvider;
  private javax.inject.Provider<ServiceLocator.SpecialFetcher> serviceIProvider;
  private javax.inject.Provider<ServiceLocator.CourseFetcher> serviceJProvider;
  private dagger.MembersInjector<EduBaseActivity> eduBaseActivityMembersInjector;
  private dagger.MembersInjector<EduBaseFragment> eduBaseFragmentMembersInjector;
  private dagger.MembersInjector<EduBaseFragmentDialog> eduBaseFragmentDialogMembersInjector;

  private DaggerEduComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: every per-service provider must be assigned before eduServiceProvider,
   * which receives them as arguments. A provider assigned later would be passed as null, tripping
   * the factory's assertions when they are enabled, or else failing with a NullPointerException on
   * the first get().
   */
  private void initialize(final Builder builder) {

    this.serviceAProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceAFactory.create(builder.eduModule));

    this.serviceBProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceBFactory.create(builder.eduModule));

    this.serviceCProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceCFactory.create(builder.eduModule));

    this.serviceDProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceDFactory.create(builder.eduModule));

    this.serviceEProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceEFactory.create(builder.eduModule));

    this.serviceFProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceFFactory.create(builder.eduModule));

    this.serviceGProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceGFactory.create(builder.eduModule));

    this.serviceIProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceIFactory.create(builder.eduModule));

    this.serviceJProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceJFactory.create(builder.eduModule));

    this.serviceHProvider =
        dagger.internal.ScopedProvider.create(ProvideServiceHFactory.create(builder.eduModule));

    // Arguments follow provideEduService's parameter order: A to G, then I, J, H. Each parameter
    // has a distinct type, so a swapped pair fails to compile.
    this.eduServiceProvider =
        dagger.internal.ScopedProvider.create(
            EduServiceFactory.create(
                builder.eduModule,
                serviceAProvider,
                serviceBProvider,
                serviceCProvider,
                serviceDProvider,
                serviceEProvider,
                serviceFProvider,
                serviceGProvider,
                serviceIProvider,
                serviceJProvider,
                serviceHProvider));

    // All three injectors share eduServiceProvider, so activities, fragments and dialogs all
    // receive the same ServiceLocator instance. The noOp supertype injector means no members are
    // injected for a supertype.
    this.eduBaseActivityMembersInjector =
        EduBaseActivityMembersInjector.create(
                MembersInjectors.noOp(), eduServiceProvider);

    this.eduBaseFragmentMembersInjector =
        EduBaseFragmentMembersInjector.create(
            MembersInjectors.noOp(), eduServiceProvider);

    this.eduBaseFragmentDialogMembersInjector =
        EduBaseFragmentDialogMembersInjector.create(
            MembersInjectors.noOp(), eduServiceProvider);


  }

  @Override
  public void injectActivity(EduBaseActivity act) {
    eduBaseActivityMembersInjector.injectMembers(act);
  }

  @Override
  public void injectFragment(EduBaseFragment fg) {
    eduBaseFragmentMembersInjector.injectMembers(fg);
  }

  @Override
  public void injectDialog(EduBaseFragmentDialog dg) {
    eduBaseFragmentDialogMembersInjector.injectMembers(dg);
  }


  public static final class Builder {
    private EduModule eduModule;

    private Builder() {  
    }
  
    /**
     * The builder has no setter for the module, so a new EduModule is always created here.
     */
    public EduComponent build() {
      if (eduModule == null) {
        this.eduModule = new EduModule();
      }
      return new DaggerEduComponent(this);
    }
  
  }
}
