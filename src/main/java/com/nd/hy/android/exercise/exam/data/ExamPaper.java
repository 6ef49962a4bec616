package com.nd.hy.android.exercise.exam.data;

public class ExamPaper {
}
