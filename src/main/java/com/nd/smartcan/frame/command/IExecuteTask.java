/*
 * Contract for an object that starts a SafeAsyncTask through beginTask and can later stop it
 * through cancel.
 */
package com.nd.smartcan.frame.command;

import com.nd.hy.android.commons.util.SafeAsyncTask;

public interface IExecuteTask {
    
    /**
     * 开始任务
     * 
     * @param task 操作任务
     */
    public void beginTask(SafeAsyncTask task);
    
    /**
     * 取消任务
     */
    public void cancel();
    
}
