/*
 * Opens the resource menu dialog when the plugin's view is tapped. The course info is taken once
 * in the constructor from the reader player's extras, only when both the resource and course keys
 * are present; otherwise null is passed on. The offline flag comes from the
 * "repoExtraDataDownloadTaskId" plugin argument.
 */
package com.nd.android.lesson.view.plugin.reader;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.nd.android.lesson.view.fragment.ResourceMenuDialogFragment;
import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.platform.course.view.model.PlatformCourseInfo;
import com.nd.hy.android.platform.course.view.model.PlatformResource;
import com.nd.hy.android.plugin.frame.core.PluginContext;
import com.nd.hy.android.plugin.frame.core.model.PluginEntry;
import com.nd.hy.android.reader.plugins.ReaderPlugin;

public class ReaderMenuPlugin extends ReaderPlugin implements View.OnClickListener {
    private PlatformCourseInfo courseInfo;
    private boolean isOffline;

    public ReaderMenuPlugin(PluginContext context, PluginEntry entry) {
        super(context, entry);
        Bundle arguments = getReaderPlayer().getExtras();
        if (arguments.containsKey(PlatformResource.class.getSimpleName()) && arguments.containsKey(PlatformCourseInfo.class.getSimpleName())) {
            courseInfo = (PlatformCourseInfo) arguments.getSerializable(PlatformCourseInfo.class.getSimpleName());
        }
        // The key's presence alone marks offline mode; its value is not read.
        isOffline = getArguments().containsKey("repoExtraDataDownloadTaskId");
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
       
        DialogUtils.show(getReaderPlayer().getFragmentManager(), new DialogUtils.DialogCreator<DialogFragment>() {
            @Override
            public DialogFragment create() {
                // The current resource is read from the extras at each click rather than cached.
                return ResourceMenuDialogFragment.newInstance(null, (PlatformResource) getReaderPlayer().getExtras().get(PlatformResource.class.getSimpleName()), courseInfo, isOffline);
            }
        }, "ResourceMenuDialogFragment");
    }
}
