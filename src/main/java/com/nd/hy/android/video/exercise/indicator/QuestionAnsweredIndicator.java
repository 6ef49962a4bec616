/*
 * Chooses the layout and placement for the prompt shown once a question has already been answered,
 * depending on whether the player is in full screen. Full screen gives a centred modal entry of
 * fixed width and content height that is not relative to the context, with the large layout.
 * Windowed mode gives a non-modal, parent-filling, top-left entry that is relative to the context,
 * with the regular layout.
 */
package com.nd.hy.android.video.exercise.indicator;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.exercise.R;

/**
 * Class Description : 已回答习题插件指示器
 * Package : com.nd.hy.android.video.exercise.indicator
 */
public class QuestionAnsweredIndicator extends PluginIndicator {

    @Override
    public int genLayoutId(PluginExtension pluginExtension) {
        if (pluginExtension.getPluginContext().isFullScreen()) {
            PluginEntry lastEntry = pluginExtension.getPluginEntry();
            lastEntry.width = pluginExtension.getPluginContext().getContext().getResources()
                    .getDimensionPixelSize(R.dimen.video_exercise_common_width);
            lastEntry.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lastEntry.gravity = Gravity.CENTER;
            lastEntry.modal = true;
            // Both branches set relativeToContext, so a value left over from the other mode is
            // always overwritten.
            lastEntry.relativeToContext = false;
            return R.layout.video_exercise_answered_large;
        } else {
            PluginEntry lastEntry = pluginExtension.getPluginEntry();
            lastEntry.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lastEntry.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lastEntry.gravity = Gravity.TOP | Gravity.LEFT;
            lastEntry.modal = false;
            lastEntry.relativeToContext = true;
            return R.layout.video_exercise_answered;
        }
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginExtension pluginExtension) {
        return true;
    }
}
