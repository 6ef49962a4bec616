package com.nd.hy.android.exercise.exam.view;

public class ExamHeaderBar {
}
