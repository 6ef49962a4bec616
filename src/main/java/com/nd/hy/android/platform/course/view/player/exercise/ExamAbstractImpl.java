package com.nd.hy.android.platform.course.view.player.exercise;

import com.nd.hy.android.exercise.exam.strategy.IExamDataStrategy;
import com.nd.hy.android.exercise.exam.strategy.IExamViewStrategy;
import com.nd.up91.module.exercise.view.callback.NotifyCallback;

/**
 * 考试策略：一个对象同时提供考试数据、考试界面与答题通知的处理，交给 ExamImplProxy.init
 */
public abstract class ExamAbstractImpl implements IExamDataStrategy, IExamViewStrategy, NotifyCallback {
}
