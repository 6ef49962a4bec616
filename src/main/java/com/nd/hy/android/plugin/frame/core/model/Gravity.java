/*
 * Turns a text gravity description into Android view gravity flags. The enum constants hold the
 * keywords to search for, and get ORs together the flag of each keyword it finds.
 */
package com.nd.hy.android.plugin.frame.core.model;

import android.text.TextUtils;

import java.io.Serializable;

public enum Gravity implements Serializable {
    /** 左对齐*/
    LEFT("left"),
    /** 上对齐*/
    TOP("top"),
    /** 右对齐*/
    RIGHT("right"),
    /** 下对齐*/
    BOTTOM("bottom"),
    /** 居中*/
    CENTER("center"),
    /** 横向居中*/
    CENTER_HORIZONTAL("center_horizontal"),
    /** 竖向居中*/
    CENTER_VERTICAL("center_vertical"),
    ;

    /**
     * Lower-case keyword that get looks for as a substring of the input.
     */
    String gravity;

    Gravity(String gravity){
        this.gravity = gravity;
    }

    /**
     * Matching is by substring, so separators do not matter: "left|center_vertical" gives LEFT |
     * CENTER_VERTICAL, because once "center_vertical" is removed only "left|" is left and no bare
     * "center" remains. Null or empty input gives CENTER, and text with no keyword gives 0.
     */
    public static int get(String str){
        if(TextUtils.isEmpty(str)){
            return android.view.Gravity.CENTER;
        }
        int i = 0;
        if(str.contains(LEFT.gravity)){
            i |= android.view.Gravity.LEFT;
        }
        if(str.contains(TOP.gravity)){
            i |= android.view.Gravity.TOP;
        }
        if(str.contains(RIGHT.gravity)){
            i |= android.view.Gravity.RIGHT;
        }
        if(str.contains(BOTTOM.gravity)){
            i |= android.view.Gravity.BOTTOM;
        }
        // "center" counts only where it is not part of center_horizontal or center_vertical.
        if(str.replace(CENTER_HORIZONTAL.gravity, "").replace(CENTER_VERTICAL.gravity, "").contains(CENTER.gravity)){
            i |= android.view.Gravity.CENTER;
        }
        if(str.contains(CENTER_HORIZONTAL.gravity)){
            i |= android.view.Gravity.CENTER_HORIZONTAL;
        }
        if(str.contains(CENTER_VERTICAL.gravity)){
            i |= android.view.Gravity.CENTER_VERTICAL;
        }
        return i;
    }
}
