package com.nd.hy.android.hermes.frame.lifecycle;

/**
 * 将源流绑定到给定生命周期事件的转换
 */
final class BoundLifecycleFunc implements rx.Observable.Transformer
{

    private final rx.Observable observable;

    private final Object lifecycleEvent;

    private BoundLifecycleFunc(rx.Observable observable, Object lifecycleEvent)
    {
        this.observable = observable;
        this.lifecycleEvent = lifecycleEvent;
    }

    public static rx.Observable.Transformer create(rx.Observable observable, Object lifecycleEvent)
    {
        return new BoundLifecycleFunc(observable, lifecycleEvent);
    }

    @Override
    public Object call(Object o)
    {
        // The incoming value must be an rx.Observable, or the cast throws ClassCastException. It is
        // passed along with the stored observable and event.
        return RxLifecycle.takeUntilEvent(this.observable, this.lifecycleEvent, (rx.Observable) o);
    }
}
