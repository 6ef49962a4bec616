package com.gensee.pdu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.pdu.GSDocView): the view that shows the lesson's documents. Nothing is ever
 * drawn here (no document reaches it); the show mode (0 adapt, 1 fill) and the click listener
 * are kept.
 */
public class GSDocView extends SurfaceView {

    public interface OnDocViewEventListener {
        boolean onSingleClicked(GSDocView docView);

        boolean onDoubleClicked(GSDocView docView);

        boolean onEndHDirection(GSDocView docView, int direction, int page);
    }

    private int showMode;
    private OnDocViewEventListener listener;

    public GSDocView(Context context) {
        super(context);
    }

    public GSDocView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showFillView() {
        showMode = 1;
    }

    public void showAdaptView() {
        showMode = 0;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setOnDocViewClickedListener(OnDocViewEventListener listener) {
        this.listener = listener;
    }
}
