/*
 * Named checks over the integer user race status values 0 to 3. Each method tests one value, so at
 * most one returns true, and any other number makes all four false.
 */
package com.up91.android.exercise.service.model;

/**
 * 用户竞赛状态值（UserRaceState.Status）的判断。
 */
public class UserRaceStatus {


    public static final int NOT_STARTED = 0;
    public static final int IN_PROGRESS = 1;
    public static final int SUBMITTED = 2;
    public static final int ENDED = 3;

    public static boolean isNotStarted(int status) {
        return status == NOT_STARTED;
    }

    public static boolean isInProgress(int status) {
        return status == IN_PROGRESS;
    }

    public static boolean isSubmitted(int status) {
        return status == SUBMITTED;
    }

    public static boolean isEnded(int status) {
        return status == ENDED;
    }
}
