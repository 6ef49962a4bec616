package com.up91.android.exercise.service.model;

/**
 * 竞赛模式：1 标准赛，2 闪电赛（每题限时）。
 */
public class RaceModeUtil {


    public static final int NORMAL_MODE = 1;
    public static final int TIMED_MODE = 2;

    public static boolean isNormalMode(int mode) {
        return mode == NORMAL_MODE;
    }

    public static boolean isTimedMode(int mode) {
        return mode == TIMED_MODE;
    }
}
