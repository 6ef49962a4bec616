/*
 * Callback hooks for one operation: start, result entity, error text, cancellation and finish.
 */
package com.nd.hy.android.hermes.assist.base;

public interface OperationCallback<T> {

    void onStart();

    /**
     * @param entity 实体
     */
    void onSuccess(T entity);

    void onError(String error);

    void onCancel();

    void onFinish();
}
