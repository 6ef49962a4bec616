package com.nd.android.lesson.view.listener;

import com.nd.android.lesson.model.Chapter;

import java.util.List;

/**
 * 购买章节的勾选变化
 */
public interface ChapterSelectListener {

    /**
     * @param chapters 全部章节，勾选状态见 {@link Chapter#isChecked()}
     */
    void onChaptersSelected(List<Chapter> chapters);
}
