/*
 * Favourite-toggle result codes with their display texts; the private constructor keeps the class
 * to static use.
 */
package com.up91.android.exercise.service.model;

import java.io.Serializable;

public class FavorResult implements Serializable {
    public static final int FAVOR_RESULT_NO_FAVOR = -1;
    public static final String STR_NO_FAVOR = "已取消收藏";
    public static final int FAVOR_RESULT_NONE = -2;
    public static final int FAVOR_RESULT_DEFINED_FAVOR = 1;
    public static final String STR_FAVOR = "收藏成功";

    private FavorResult() {
    }

    public static String getFavorResultText(int code) {
        switch (code) {
            case FavorResult.FAVOR_RESULT_NO_FAVOR:
                return STR_NO_FAVOR;
            case FavorResult.FAVOR_RESULT_DEFINED_FAVOR:
                return STR_FAVOR;
        }

        // Any code other than -1 and 1, including FAVOR_RESULT_NONE (-2), yields null, so callers
        // must expect no text.
        return null;
    }
}
