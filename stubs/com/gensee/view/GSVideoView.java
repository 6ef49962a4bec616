package com.gensee.view;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.view.GSVideoView): the view that shows the lesson's video. No video reaches
 * it here.
 */
public class GSVideoView extends SurfaceView {

    public enum RenderMode {
        RM_ADPT_XY, RM_FILL_XY, RM_CENTER
    }

    private RenderMode renderMode = RenderMode.RM_ADPT_XY;

    public GSVideoView(Context context) {
        super(context);
    }

    public void setRenderMode(RenderMode renderMode) {
        this.renderMode = renderMode;
    }
}
