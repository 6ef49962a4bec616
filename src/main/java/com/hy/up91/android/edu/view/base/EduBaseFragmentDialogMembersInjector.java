/*
 * Injects an EduBaseFragmentDialog for Dagger. injectDialog first runs the RxBaseDialogFragment
 * injector on the instance, then sets the service field from the provider. create builds the
 * injector, and the raw injectMembers entry casts its argument.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.service.ServiceLocator;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EduBaseFragmentDialogMembersInjector implements MembersInjector {

	private final MembersInjector<RxBaseDialogFragment> superMembersInjector;
	private final Provider<ServiceLocator> serviceProvider;

	public EduBaseFragmentDialogMembersInjector(MembersInjector<RxBaseDialogFragment> superMembersInjector, Provider<ServiceLocator> serviceProvider) {
		// These checks run only when Java assertions are enabled; otherwise a null argument is
		// stored and fails when injection runs.
		assert superMembersInjector != null;
		this.superMembersInjector = superMembersInjector;
		assert serviceProvider != null;
		this.serviceProvider = serviceProvider;
	}

	@Override
	public void injectMembers(Object instance) {
		// Passing any object that is not an EduBaseFragmentDialog fails here with a
		// ClassCastException.
		injectDialog((EduBaseFragmentDialog) instance);
	}

	public void injectDialog(EduBaseFragmentDialog instance) {
		if (instance == null) {
			throw new NullPointerException("Cannot inject members into a null reference");
		}
		superMembersInjector.injectMembers(instance);
		instance.service = serviceProvider.get();
	}

	public static MembersInjector<EduBaseFragmentDialog> create(MembersInjector<RxBaseDialogFragment> superMembersInjector, Provider<ServiceLocator> serviceProvider) {
		return new EduBaseFragmentDialogMembersInjector(superMembersInjector, serviceProvider);
	}
}
