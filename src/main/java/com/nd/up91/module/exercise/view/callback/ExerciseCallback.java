/*
 * Delivers an asynchronous load's result: onSuccess with the data, or onFail with a message.
 */
package com.nd.up91.module.exercise.view.callback;

/**
 * 取数据的回调：成功时给出数据，失败时给出原因。
 */
public interface ExerciseCallback<T> {

    void onSuccess(T data);

    void onFail(String message);
}
