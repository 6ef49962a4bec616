/*
 * Only holds AnswerCardItem, the serializable per-position record that the answer card builds and
 * its adapter displays.
 */
package com.up91.android.exercise.view.fragment;

import com.up91.android.exercise.service.model.AnswerState;

import java.io.Serializable;

/**
 * 答题卡。
 */
public class AnswerCardFragment {

    /**
     * 答题卡中的一个题号：题目位置、作答状态、是否当前题、是否已收藏
     */
    public static class AnswerCardItem implements Serializable {
        public int index;
        public AnswerState state;
        public boolean current;
        public boolean collected;
    }
}
