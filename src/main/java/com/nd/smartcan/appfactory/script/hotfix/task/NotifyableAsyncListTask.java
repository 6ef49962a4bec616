/*
 * Adds a completion flag to AsyncListTask: allFinish sets it and wakes one thread waiting on this
 * task's monitor, so a caller can block until the list is done.
 */
package com.nd.smartcan.appfactory.script.hotfix.task;

import com.nd.smartcan.appfactory.utils.AsyncListTask;

import java.util.List;

public abstract class NotifyableAsyncListTask<T, RESULT>  extends AsyncListTask<T, RESULT> {


    private boolean mIsAllFinish = false;

    public NotifyableAsyncListTask(List<T> requestParams) {
        super(requestParams);
    }

     
    @Override
    public void allFinish() {

        synchronized (this) {
            mIsAllFinish = true;
            this.notify();
        }
    }

    public boolean isAllFinish() {
        return mIsAllFinish;
    }
}
