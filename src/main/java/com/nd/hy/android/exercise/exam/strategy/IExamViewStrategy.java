package com.nd.hy.android.exercise.exam.strategy;

public interface IExamViewStrategy {
}
