/*
 * Injects an EduBaseActivity for Dagger. injectActivity first runs the RxBaseActivity injector on
 * the instance, then sets the service field to whatever the provider returns. create builds the
 * injector, and the raw injectMembers entry casts its argument.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.ServiceLocator;
import com.nd.hy.android.hermes.assist.view.base.RxBaseActivity;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EduBaseActivityMembersInjector implements MembersInjector {
	private final MembersInjector<RxBaseActivity> superMembersInjector;

	private final Provider<ServiceLocator> serviceProvider;

	@Override
	public void injectMembers(Object instance) {
		// Passing any object that is not an EduBaseActivity fails here with a ClassCastException.
		injectActivity((EduBaseActivity) instance);
	}

	public EduBaseActivityMembersInjector(MembersInjector<RxBaseActivity> superMembersInjector, Provider<ServiceLocator> serviceProvider) {
		// These checks run only when Java assertions are enabled; otherwise a null argument is
		// stored and fails when injection runs.
		assert superMembersInjector != null;
		this.superMembersInjector = superMembersInjector;
		assert serviceProvider != null;
		this.serviceProvider = serviceProvider;
	}

	public void injectActivity(EduBaseActivity instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		superMembersInjector.injectMembers(instance);
		instance.service = serviceProvider.get();
	}

	public static MembersInjector<EduBaseActivity> create(MembersInjector<RxBaseActivity> superMembersInjector, Provider<ServiceLocator> serviceProvider) {
		return new EduBaseActivityMembersInjector(superMembersInjector, serviceProvider);
	}
}
