/*
 * Only writes a debug log line; request is a pass-through that forwards catalogId as the id
 * argument of send, so both paths produce the same log.
 */
package com.up91.android.exercise.util;

import android.util.Log;

/**
 * 记录进入练习的题库来源：练习对象 id、题库 id 与来源类型（0 刷题，1 竞赛，2 试卷）。
 */
public class BrushBankRequest {

    private static final String TAG = "BrushBankRequest";

    public static void send(int id, int bankId, int sourceType) {
        Log.d(TAG, "brush bank: id=" + id + ", bankId=" + bankId + ", sourceType=" + sourceType);
    }

    public static void request(int catalogId, int bankId, int sourceType) {
        send(catalogId, bankId, sourceType);
    }
}
