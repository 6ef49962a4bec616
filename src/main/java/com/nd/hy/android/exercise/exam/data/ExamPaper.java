package com.nd.hy.android.exercise.exam.data;

import com.nd.up91.module.exercise.data.Paper;

/**
 * 在线考试的试卷。
 */
public class ExamPaper extends Paper {
}
