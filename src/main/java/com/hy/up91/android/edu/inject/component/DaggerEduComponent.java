/*
 * Builds the object graph for EduComponent. It creates a provider for each ServiceLocator part,
 * each wrapped so it yields one shared instance, then a ServiceLocator provider fed by those.
 * Member injectors then hand that locator to the base activity, fragment and dialog. The Builder
 * creates the EduModule and the constructor runs initialize once, so the inject methods only fill
 * fields. No service is created until a provider's get is first called.
 */
package com.hy.up91.android.edu.inject.component;

import com.hy.up91.android.edu.inject.module.EduModule;
import com.hy.up91.android.edu.inject.module.EduServiceFactory;
import com.hy.up91.android.edu.inject.module.ProvideListFetcherFactory;
import com.hy.up91.android.edu.inject.module.ProvideCourseInfoFetcherFactory;
import com.hy.up91.android.edu.inject.module.ProvideMarkerFactory;
import com.hy.up91.android.edu.inject.module.ProvideLoginServiceFactory;
import com.hy.up91.android.edu.inject.module.ProvideAccountRegistrarFactory;
import com.hy.up91.android.edu.inject.module.ProvideAccountSyncerFactory;
import com.hy.up91.android.edu.inject.module.ProvidePhoneCheckerFactory;
import com.hy.up91.android.edu.inject.module.ProvideCodeVerifierFactory;
import com.hy.up91.android.edu.inject.module.ProvideSpecialFetcherFactory;
import com.hy.up91.android.edu.inject.module.ProvideCourseFetcherFactory;
import com.hy.up91.android.edu.service.ServiceLocator;
import com.hy.up91.android.edu.view.base.EduBaseActivity;
import com.hy.up91.android.edu.view.base.EduBaseActivityMembersInjector;
import com.hy.up91.android.edu.view.base.EduBaseFragment;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialog;
import com.hy.up91.android.edu.view.base.EduBaseFragmentDialogMembersInjector;
import com.hy.up91.android.edu.view.base.EduBaseFragmentMembersInjector;

import dagger.internal.MembersInjectors;

public final class DaggerEduComponent implements EduComponent {
  /**
   * Each provider below is a ScopedProvider, so repeated get calls on one component return the
   * same instance. A second component made through builder() has its own instances.
   */
  private javax.inject.Provider<ServiceLocator> eduServiceProvider;
  private javax.inject.Provider<ServiceLocator.ListFetcher> listFetcherProvider;
  private javax.inject.Provider<ServiceLocator.CourseInfoFetcher> courseInfoFetcherProvider;
  private javax.inject.Provider<ServiceLocator.MarkerInterface> markerProvider;
  private javax.inject.Provider<ServiceLocator.LoginService> loginServiceProvider;
  private javax.inject.Provider<ServiceLocator.AccountRegistrar> accountRegistrarProvider;
  private javax.inject.Provider<ServiceLocator.AccountSyncer> accountSyncerProvider;
  private javax.inject.Provider<ServiceLocator.PhoneChecker> phoneCheckerProvider;
  private javax.inject.Provider<ServiceLocator.CodeVerifier> codeVerifierProvider;
  private javax.inject.Provider<ServiceLocator.SpecialFetcher> specialFetcherProvider;
  private javax.inject.Provider<ServiceLocator.CourseFetcher> courseFetcherProvider;
  private dagger.MembersInjector<EduBaseActivity> eduBaseActivityMembersInjector;
  private dagger.MembersInjector<EduBaseFragment> eduBaseFragmentMembersInjector;
  private dagger.MembersInjector<EduBaseFragmentDialog> eduBaseFragmentDialogMembersInjector;

  /**
   * The assert runs only with assertions enabled; builder().build() is the only path here, and it
   * never passes a null builder.
   */
  private DaggerEduComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The part providers must be assigned before eduServiceProvider, because
   * EduServiceFactory.create receives these fields. Creating it earlier would hand it nulls that
   * fail on its first get.
   */
  private void initialize(final Builder builder) {

    // The ten part providers depend only on the module, so their order among themselves does not
    // matter.
    this.listFetcherProvider =
        dagger.internal.ScopedProvider.create(ProvideListFetcherFactory.create(builder.eduModule));

    this.courseInfoFetcherProvider =
        dagger.internal.ScopedProvider.create(ProvideCourseInfoFetcherFactory.create(builder.eduModule));

    this.markerProvider =
        dagger.internal.ScopedProvider.create(ProvideMarkerFactory.create(builder.eduModule));

    this.loginServiceProvider =
        dagger.internal.ScopedProvider.create(ProvideLoginServiceFactory.create(builder.eduModule));

    this.accountRegistrarProvider =
        dagger.internal.ScopedProvider.create(ProvideAccountRegistrarFactory.create(builder.eduModule));

    this.accountSyncerProvider =
        dagger.internal.ScopedProvider.create(ProvideAccountSyncerFactory.create(builder.eduModule));

    this.phoneCheckerProvider =
        dagger.internal.ScopedProvider.create(ProvidePhoneCheckerFactory.create(builder.eduModule));

    this.specialFetcherProvider =
        dagger.internal.ScopedProvider.create(ProvideSpecialFetcherFactory.create(builder.eduModule));

    this.courseFetcherProvider =
        dagger.internal.ScopedProvider.create(ProvideCourseFetcherFactory.create(builder.eduModule));

    this.codeVerifierProvider =
        dagger.internal.ScopedProvider.create(ProvideCodeVerifierFactory.create(builder.eduModule));

    // Arguments follow provideEduService's parameter order, the code verifier last. Each parameter
    // has a distinct type, so a swapped pair fails to compile.
    this.eduServiceProvider =
        dagger.internal.ScopedProvider.create(
            EduServiceFactory.create(
                builder.eduModule,
                listFetcherProvider,
                courseInfoFetcherProvider,
                markerProvider,
                loginServiceProvider,
                accountRegistrarProvider,
                accountSyncerProvider,
                phoneCheckerProvider,
                specialFetcherProvider,
                courseFetcherProvider,
                codeVerifierProvider));

    // MembersInjectors.noOp() stands in as the superclass injector, so no fields above these base
    // classes are injected. All three injectors read eduServiceProvider, so the activity, fragment
    // and dialog get the same ServiceLocator.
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

  /**
   * Fills the activity's injected fields from the shared ServiceLocator; calling it again on the
   * same activity assigns the same instance.
   */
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


  /**
   * The only member offered is build(); there is no setter for eduModule, so the component always
   * uses a new default EduModule.
   */
  public static final class Builder {
    private EduModule eduModule;

    private Builder() {  
    }
  
    public EduComponent build() {
      // A missing module is replaced with a new EduModule, so the factories never receive a null
      // module.
      if (eduModule == null) {
        this.eduModule = new EduModule();
      }
      return new DaggerEduComponent(this);
    }
  
  }
}
