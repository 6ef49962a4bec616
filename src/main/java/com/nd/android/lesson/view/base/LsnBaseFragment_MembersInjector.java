/*
 * Injects an LsnBaseFragment in two steps: the RxBaseFragment injector fills the inherited
 * members, then the service field receives a ValidatorHolder from the provider. create is a static
 * factory equal to calling the constructor.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.service.ValidatorHolder;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LsnBaseFragment_MembersInjector implements MembersInjector<LsnBaseFragment> {
  private final MembersInjector<RxBaseFragment> superMembersInjector;
  private final Provider<ValidatorHolder> serviceProvider;

  public LsnBaseFragment_MembersInjector(
      MembersInjector<RxBaseFragment> superMembersInjector,
      Provider<ValidatorHolder> serviceProvider) {
    // Checked only when assertions are enabled at runtime.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
  }

  @Override
  public void injectMembers(LsnBaseFragment instance) {
    // A null target is rejected up front, before either injection step touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superMembersInjector.injectMembers(instance);
    // Assigned after the super injector runs, so this field is set last; the provider decides
    // whether the instance is shared.
    instance.service = serviceProvider.get();
  }

  public static MembersInjector<LsnBaseFragment> create(
      MembersInjector<RxBaseFragment> superMembersInjector,
      Provider<ValidatorHolder> serviceProvider) {
    return new LsnBaseFragment_MembersInjector(superMembersInjector, serviceProvider);
  }
}
