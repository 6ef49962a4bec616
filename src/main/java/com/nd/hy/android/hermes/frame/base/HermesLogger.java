/*
 * Prints debug-log lines only for constants at or above a shared level threshold, which setDebug
 * sets; every print overload writes through Log.d under the constant's tag.
 */
package com.nd.hy.android.hermes.frame.base;

import android.util.Log;

/**
 * 日志
 */
public enum HermesLogger
{
    D(1, "Normal"), E(2, "Error");

    private HermesLogger(int level, String tag)
    {
        this.mLevel = level;
        this.mTag = tag;
    }

    private int mLevel;

    private String mTag;

    /**
     * Threshold shared by both constants; at the default 0 both D (level 1) and E (level 2) print,
     * while after setDebug(E) only E prints, and setDebug(null) returns it to 0.
     */
    private static int sDebugLevel = 0;

    public static boolean isDebugLevel()
    {
        // True while the threshold is below E's level 2, that is at 0 or after setDebug(D).
        return HermesLogger.sDebugLevel < HermesLogger.E.mLevel;
    }

    public static void setDebug(HermesLogger l)
    {
        if (l == null)
        {
            HermesLogger.sDebugLevel = 0;
        }
        else
        {
            HermesLogger.sDebugLevel = l.mLevel;
        }
    }

    public void print(String msg)
    {
        if (this.mLevel >= HermesLogger.sDebugLevel)
        {
            Log.d(this.mTag, msg);
        }
    }

    /**
     * 简化记录
     *
     * @param from   记录来自
     * @param msg    记录的消息
     */
    public void print(Object from, String msg)
    {
        if (this.mLevel >= HermesLogger.sDebugLevel)
        {
            Log.d(this.mTag, from.toString() + " " + msg);
        }
    }

    /**
     * 记录异常信息
     *
     * @param e 异常
     */
    public void print(Throwable e)
    {
        if (this.mLevel >= HermesLogger.sDebugLevel)
        {
            Log.d(this.mTag, e.toString());
        }
    }
}
