/*
 * Base fragment that fills its ValidatorHolder from the Dagger service component in the
 * constructor, so subclasses can use getService from any lifecycle method.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.inject.component.ComponentManager;
import com.nd.android.lesson.service.ValidatorHolder;
import com.nd.hy.android.hermes.assist.view.base.RxBaseFragment;

import javax.inject.Inject;

public abstract class LsnBaseFragment extends RxBaseFragment {

    @Inject
    ValidatorHolder service;

    public LsnBaseFragment() {
        ComponentManager.DaggerServiceComponent.getInstance().inject(this);
    }

    public ValidatorHolder getService() {
        return service;
    }

}
