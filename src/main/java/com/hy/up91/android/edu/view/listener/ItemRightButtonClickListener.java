/*
 * Callback that a row uses to report a click on its right-hand button, passing that row's
 * AnswerSpreadData.
 */
package com.hy.up91.android.edu.view.listener;

import com.up91.android.exercise.service.model.AnswerSpreadData;

/**
 * 知识点行右侧按钮（做题）被点击
 */
public interface ItemRightButtonClickListener {
    void onRightButtonClick(AnswerSpreadData spreadData);
}
