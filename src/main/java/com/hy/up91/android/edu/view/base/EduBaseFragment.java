/*
 * A base fragment whose constructor has the shared EduInjector fill in the injected
 * ServiceLocator, so the service is set before any subclass constructor body runs; getService
 * returns it.
 */
package com.hy.up91.android.edu.view.base;

import com.hy.up91.android.edu.inject.component.EduInjector;
import com.hy.up91.android.edu.service.ServiceLocator;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;

import javax.inject.Inject;

public abstract class EduBaseFragment extends RxBaseFragment {

    @Inject
    ServiceLocator service;

    public EduBaseFragment() {
        EduInjector.InjectorHolder.getInstance().injectFragment(this);
    }

    public ServiceLocator getService() {
        return service;
    }
}
