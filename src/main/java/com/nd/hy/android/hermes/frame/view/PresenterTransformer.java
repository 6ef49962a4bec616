/*
 * Rx transformer that defers to a presenter, so composing it applies that presenter's default
 * transformer and then the wrapped one; instances come only from create.
 */
package com.nd.hy.android.hermes.frame.view;

import rx.Observable;

final class PresenterTransformer implements Observable.Transformer {
    private final LifecyclePresenter presenter;
    private final Observable.Transformer transformer;

    private PresenterTransformer(LifecyclePresenter presenter, Observable.Transformer transformer) {
        this.presenter = presenter;
        this.transformer = transformer;
    }

    public static Observable.Transformer create(LifecyclePresenter presenter, Observable.Transformer transformer) {
        return new PresenterTransformer(presenter, transformer);
    }

    /**
     * Raw types force the cast, so the input must be an Observable.
     */
    @Override
    public Object call(Object o) {
        return presenter.applySchedulers(transformer, (Observable) o);
    }
}
