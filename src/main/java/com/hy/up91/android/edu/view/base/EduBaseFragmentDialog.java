/*
 * A base dialog fragment whose constructor has the shared EduInjector fill in the injected
 * ServiceLocator before subclass constructors run; getService returns it.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.inject.component.EduInjector;
import com.hy.up91.android.edu.service.ServiceLocator;

import javax.inject.Inject;

public abstract class EduBaseFragmentDialog extends RxBaseDialogFragment {

    @Inject
    ServiceLocator service;

    public EduBaseFragmentDialog() {
        EduInjector.InjectorHolder.getInstance().injectDialog(this);
    }

    public ServiceLocator getService() {
        return service;
    }
}
