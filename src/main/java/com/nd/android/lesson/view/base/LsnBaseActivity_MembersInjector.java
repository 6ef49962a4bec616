/*
 * Injects an LsnBaseActivity in two steps. injectMembers first runs the injector for the
 * RxBaseActivity part, then assigns the service field from the provider, so inherited members are
 * set before this class's own field. create is a static factory that does the same as the
 * constructor.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.service.ValidatorHolder;
import com.nd.hy.android.hermes.assist.view.base.RxBaseActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LsnBaseActivity_MembersInjector implements MembersInjector<LsnBaseActivity> {
  private final MembersInjector<RxBaseActivity> superMembersInjector;
  private final Provider<ValidatorHolder> serviceProvider;

  public LsnBaseActivity_MembersInjector(
      MembersInjector<RxBaseActivity> superMembersInjector,
      Provider<ValidatorHolder> serviceProvider) {
    // These checks run only when Java assertions are enabled.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(LsnBaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superMembersInjector.injectMembers(instance);
    // The provider is asked again on every injection, so its scope decides whether activities
    // share one ValidatorHolder.
    instance.service = serviceProvider.get();
  }

  public static MembersInjector<LsnBaseActivity> create(
      MembersInjector<RxBaseActivity> superMembersInjector,
      Provider<ValidatorHolder> serviceProvider) {
    return new LsnBaseActivity_MembersInjector(superMembersInjector, serviceProvider);
  }
}
