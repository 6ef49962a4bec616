/*
 * Lists the three outcomes of a graded answer. Each outcome carries four Android resource ids: a
 * result text colour, a title background, a title index colour and an icon shown to the right of
 * the title. Within each constant the result colour and the index colour are the same id. The
 * getters return the raw ids, and the views resolve them.
 */
package com.nd.up91.module.exercise.data;

import com.nd.hy.android.exercise.R;

/**
 * 作答结果：正确、错误、未作答，以及批改时各自的文字颜色、标题背景、题号颜色和标题右侧图标。
 */
public enum AnswerResult {
    RIGHT(R.color.question_right_index_txtcolor, R.color.exercise_title_bg_right, R.color.question_right_index_txtcolor, R.drawable.exercise_ic_result_right),
    ERROR(R.color.question_error_index_txtcolor, R.color.exercise_title_bg_error, R.color.question_error_index_txtcolor, R.drawable.exercise_ic_result_error),
    UNDO(R.color.question_result_undo_color, R.color.exercise_title_bg_undo, R.color.question_result_undo_color, R.drawable.exercise_ic_result_undo);

    private final int resultColor;
    private final int titleBackground;
    private final int titleIndexColor;
    private final int titleRightIcon;

    AnswerResult(int resultColor, int titleBackground, int titleIndexColor, int titleRightIcon) {
        this.resultColor = resultColor;
        this.titleBackground = titleBackground;
        this.titleIndexColor = titleIndexColor;
        this.titleRightIcon = titleRightIcon;
    }

    /**
     * Returns the result text colour id. For every constant this equals the title index colour.
     */
    public int getReslutColor() {
        return resultColor;
    }

    public int getTitleBackground() {
        return titleBackground;
    }

    public int getTitleIndexColor() {
        return titleIndexColor;
    }

    public int getTitleRightIcon() {
        return titleRightIcon;
    }
}
