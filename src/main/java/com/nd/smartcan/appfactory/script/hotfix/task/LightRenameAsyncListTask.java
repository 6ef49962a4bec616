/*
 * Installs downloaded updates by running a RenameTask for a LightUpdatingComponent on the thread
 * that calls doInBackground.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import android.content.Context;

import com.nd.smartcan.appfactory.script.hotfix.bean.LightUpdatingComponent;

import java.util.List;

public class LightRenameAsyncListTask extends NotifyableAsyncListTask<LightUpdatingComponent, Boolean> {

    Context mContext;

    public LightRenameAsyncListTask(Context context, List<LightUpdatingComponent> updatingComponentList) {
        super(updatingComponentList);
        mContext = context;
    }

     
    @Override
    public void onPreExecute() {
    }

     
    @Override
    public void finish(LightUpdatingComponent updatingComponent, Boolean result) {
    }

     
    @Override
    public Boolean doInBackground(LightUpdatingComponent updatingComponent) {

        // run() is called directly rather than on another thread, and it reports nothing back, so
        // true is returned whether or not the rename took place.
        RenameTask renameTask = new RenameTask(mContext, updatingComponent.getComponentId(), updatingComponent.getType());
        renameTask.run();

        return true;
    }
}
