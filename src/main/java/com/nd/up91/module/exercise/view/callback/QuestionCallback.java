package com.nd.up91.module.exercise.view.callback;

/**
 * 题目展示器的事件监听。
 */
public interface QuestionCallback {
}
