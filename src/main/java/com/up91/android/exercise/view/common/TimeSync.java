/*
 * Holds process-wide static values: the screen dimensions and a time offset that
 * currentTimeWithOffset adds to the system clock.
 */
package com.up91.android.exercise.view.common;

/**
 * 时间同步
 */
public class TimeSync {
    public static int screenWidth;
    public static int screenHeight;

    public static long timeOffset = 0;

    public static void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * 记录当前竞赛（课程id、竞赛id）
     */
    public static void setRace(int courseId, int raceId) {
        setScreenSize(courseId, raceId);
    }

    /**
     * 时间偏移量设置
     */
    public static void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    /**
     * 加上时间偏移量的当前时间
     */
    public static long currentTimeWithOffset() {
        // With an offset of 5000, the result runs five seconds ahead of System.currentTimeMillis;
        // the default of 0 returns the system time unchanged.
        return System.currentTimeMillis() + timeOffset;
    }

}
