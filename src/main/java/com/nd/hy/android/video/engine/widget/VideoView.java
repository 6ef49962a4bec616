/*
 * A SurfaceView subclass that adds nothing beyond the plain constructor and the layout-inflation
 * constructor.
 */
package com.nd.hy.android.video.engine.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 播放画面
 */
public class VideoView extends SurfaceView {

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
