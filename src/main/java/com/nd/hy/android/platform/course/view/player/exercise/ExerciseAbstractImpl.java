package com.nd.hy.android.platform.course.view.player.exercise;

import com.nd.up91.module.exercise.strategy.IDataStrategy;
import com.nd.up91.module.exercise.strategy.IViewStrategy;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 练习策略：一个对象同时提供练习数据、练习界面与答题通知的处理，交给 ExerciseImplProxy.init
 */
public abstract class ExerciseAbstractImpl implements IDataStrategy, IViewStrategy, NotifyCallback {
}
