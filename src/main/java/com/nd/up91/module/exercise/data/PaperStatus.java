/*
 * The five modes a paper can be opened in. Only the two checking modes count as showing answers
 * and explanations.
 */
package com.nd.up91.module.exercise.data;

/**
 * 试卷状态：新做、继续做、查看批改、只看错题、重做错题。
 */
public enum PaperStatus {
    NEW_PAPER,
    CONTINUE_PAPER,
    CHECK_PAPER,
    CHECK_WRONG_PAPER,
    RE_WRONG_PAPER;

    /**
     * 是否处于查看批改（显示答案与解析）的状态
     */
    public boolean isPaperCheck() {
        return this == CHECK_PAPER || this == CHECK_WRONG_PAPER;
    }
}
