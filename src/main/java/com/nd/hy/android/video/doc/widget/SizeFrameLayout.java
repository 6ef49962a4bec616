/*
 * A FrameLayout whose width and height are set directly by setSize, in pixels or layout constants.
 */
package com.nd.hy.android.video.doc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可以直接设定宽高的 FrameLayout（视频与课件分屏时用）
 */
public class SizeFrameLayout extends FrameLayout {

    public SizeFrameLayout(Context context) {
        super(context);
    }

    public SizeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        // A view not yet added to a parent has no params, so plain ViewGroup params are created.
        // Otherwise the existing ones are edited in place, keeping their subclass and margins.
        // setLayoutParams then requests a new layout.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }
}
