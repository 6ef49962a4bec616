package com.nd.hy.android.exercise.exam.data;

import java.io.Serializable;

/**
 * 在线考试信息。
 */
public class OnlineExamInfo implements Serializable {
}
