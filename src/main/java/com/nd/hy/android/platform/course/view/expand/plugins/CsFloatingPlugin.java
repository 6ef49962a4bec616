/*
 * Shows a floating button while the study screen is not on a content tab and the player is not
 * full screen. Visibility follows three events: the app starting, the study tab changing and the
 * player screen size changing. StudyContentFragment and its subclasses count as content tabs.
 */
package com.nd.hy.android.platform.course.view.expand.plugins;

import android.view.View;
import android.widget.ImageButton;

import com.nd.hy.android.platform.course.R;
import com.nd.hy.android.platform.course.view.common.StudyTabItem;
import com.nd.hy.android.platform.course.view.content.StudyContentFragment;
import com.nd.hy.android.platform.course.view.expand.plugins.base.AbsCsPlugin;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;

public class CsFloatingPlugin extends AbsCsPlugin implements View.OnClickListener {

    private ImageButton mBtnFloating;

    public CsFloatingPlugin(PluginContext pluginContext, PluginEntry pluginEntry) {
        super(pluginContext, pluginEntry);
    }

    @Override
    public void onCreated() {

        super.onCreated();

        // onCreated must run before the click listener is set, since the button comes from the
        // plugin's view.
        mBtnFloating = (ImageButton) findViewById(R.id.btn_floating);
        mBtnFloating.setOnClickListener(this);
    }

    @Override
    public void onStudyTabChanged(StudyTabItem studyTabItem) {
        super.onStudyTabChanged(studyTabItem);

        // The tab item must not be null here; isAssignableFrom also matches subclasses of
        // StudyContentFragment, which hide the button.
        if(StudyContentFragment.class.isAssignableFrom(studyTabItem.getFragmentClazz())) {
            hide();
        } else {
            show();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onAppStart() {
        super.onAppStart();

        StudyTabItem item = getStudyTabItem();
        // With no current tab or on a content tab, the visibility is left unchanged.
        if(item != null && !StudyContentFragment.class.isAssignableFrom(item.getFragmentClazz())) {
            show();
        }
    }

    @Override
    public void onPlayerScreenSizeChanged(boolean isFullScreen) {
        super.onPlayerScreenSizeChanged(isFullScreen);

        if(isFullScreen) {
            hide();
        } else {
            StudyTabItem item = getStudyTabItem();
            // Leaving full screen shows the button again only when the current tab is not a
            // content tab, so it stays hidden on content tabs.
            if(item != null && !StudyContentFragment.class.isAssignableFrom(item.getFragmentClazz())) {
                show();
            }
        }
    }
}
