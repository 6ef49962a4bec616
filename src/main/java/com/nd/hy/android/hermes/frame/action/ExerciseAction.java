package com.nd.hy.android.hermes.frame.action;

import java.io.Serializable;

/**
 * 练习使用的 Action
 */
public interface ExerciseAction<Result extends Serializable> extends Action<Result> {
}
