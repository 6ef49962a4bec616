/*
 * Opens the resource menu dialog when the plugin's view is tapped. The constructor keeps the
 * course info and the offline flag from the player arguments. Each click builds a
 * ResourceMenuDialogFragment for the current resource through DialogUtils under a fixed tag.
 */
package com.nd.android.lesson.view.plugin.video;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.video.VideoPlugin;

public class VideoMenuPlugin extends VideoPlugin implements View.OnClickListener {


    PlatformCourseInfo courseInfo;
    private boolean isOffline;
    public VideoMenuPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        Bundle bundle = getVideoPlayer().getArguments();
        if (bundle.containsKey(PlatformResource.class.getSimpleName()) && bundle.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) bundle.getSerializable(PlatformCourseInfo.class.getSimpleName());
        }
        // Offline is detected only by whether this argument key is present.
        isOffline = getVideoPlayer().getArguments().containsKey("repoExtraDataDownloadTaskId");
    }

    @Override
    public void onBindView(View dataView) {
        super.onBindView(dataView);
        // The whole bound view acts as the button, so any tap on it opens the menu.
        dataView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        DialogUtils.show(getVideoPlayer().getFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                // The resource is read from the arguments when the dialog is created, not kept in
                // a field; courseInfo is null if the constructor did not find both keys.
                return ResourceMenuDialogFragment.newInstance(null, (PlatformResource) getVideoPlayer().getArguments().get(PlatformResource.class.getSimpleName()), courseInfo, isOffline);
            }
        }, "ResourceMenuDialogFragment");
    }
}
