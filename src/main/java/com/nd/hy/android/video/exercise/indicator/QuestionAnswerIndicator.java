/*
 * Chooses the layout and placement for the prompt shown before a question is answered, depending
 * on whether the player is in full screen. Full screen gives a fixed-width, content-high, centred
 * modal entry with the large layout. Otherwise the entry fills its parent from the top-left
 * corner, non-modal, with the regular layout.
 */
package com.nd.hy.android.video.exercise.indicator;

import android.view.Gravity;
import android.widget.FrameLayout;

import com.nd.hy.android.plugin.frame.core.PluginExtension;
import com.nd.hy.android.plugin.frame.core.indicator.PluginIndicator;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.exercise.R;

/**
 * Class Description : 习题回答插件指示器
 * Package : com.nd.hy.android.video.exercise.indicator
 */
public class QuestionAnswerIndicator extends PluginIndicator {

    @Override
    public int genLayoutId(PluginExtension pluginExtension) {
        if (pluginExtension.getPluginContext().isFullScreen()) {
            PluginEntry lastEntry = pluginExtension.getPluginEntry();
            // The width is read in pixels from a dimension resource, so it follows the screen
            // density.
            lastEntry.width = pluginExtension.getPluginContext().getContext().getResources()
                    .getDimensionPixelSize(R.dimen.video_exercise_common_width);
            lastEntry.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lastEntry.gravity = Gravity.CENTER;
            lastEntry.modal = true;
            return R.layout.video_exercise_answer_large;
        } else {
            PluginEntry lastEntry = pluginExtension.getPluginEntry();
            lastEntry.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lastEntry.height = FrameLayout.LayoutParams.MATCH_PARENT;
            lastEntry.gravity = Gravity.TOP | Gravity.LEFT;
            lastEntry.modal = false;
            return R.layout.video_exercise_answer;
        }
    }

    @Override
    protected boolean getVisibleOnModeChanged(PluginExtension pluginExtension) {
        // Returns true for every extension passed in, whichever mode is entered.
        return true;
    }


}
