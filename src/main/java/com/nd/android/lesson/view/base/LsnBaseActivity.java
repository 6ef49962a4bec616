/*
 * Base activity that fills its ValidatorHolder from the shared service component as soon as it is
 * constructed, so getService works in every lifecycle callback.
 */
package com.nd.android.lesson.view.base;

import com.nd.android.lesson.inject.component.ComponentManager;
import com.nd.android.lesson.service.ValidatorHolder;
import com.nd.hy.android.hermes.assist.view.base.RxBaseActivity;

import javax.inject.Inject;

public abstract class LsnBaseActivity extends RxBaseActivity {

    @Inject
    ValidatorHolder service;

    public LsnBaseActivity() {
        // Injection runs in the constructor, before onCreate.
        ComponentManager.DaggerServiceComponent.getInstance().inject(this);
    }

    public ValidatorHolder getService() {
        return service;
    }

}
