/*
 * Single-instance enum that maps a QuestionType to its renderer. It falls back to the
 * single-choice renderer when the type is null or yields no renderer.
 */
package com.nd.up91.module.exercise.type;

/**
 * 题型到展示器的对应；没有自己展示器的题型（未知、套题）按单选题处理。
 */
public enum QuestionTypeFactory {

    INSTANCE;

    public QuestionRenderer getQuestionType(QuestionType type) {
        QuestionRenderer renderer = type == null ? null : type.getDefaultQuestionType();
        return renderer != null ? renderer : QuestionType.SINGLE_CHOICE.getDefaultQuestionType();
    }
}
