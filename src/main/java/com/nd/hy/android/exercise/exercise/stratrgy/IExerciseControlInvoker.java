package com.nd.hy.android.exercise.exercise.stratrgy;

public interface IExerciseControlInvoker {
}
