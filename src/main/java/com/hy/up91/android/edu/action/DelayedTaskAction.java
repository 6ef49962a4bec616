/*
 * Waits a fixed delay on the calling thread, then runs one task by id through TaskManager; execute
 * is the entry point and yields a null result.
 */
package com.hy.up91.android.edu.action;

import android.os.SystemClock;

import com.hy.up91.android.edu.service.manager.TaskManager;
import com.nd.hy.android.hermes.frame.action.Action;
import com.nd.hy.android.hermes.frame.action.None;

import java.io.Serializable;

public class DelayedTaskAction  implements Action {

    private int taskId;

    public DelayedTaskAction() {
    }

    public DelayedTaskAction(int taskId) {
        this.taskId = taskId;
    }

    public None runDelayedTask() throws Exception {
        // Blocks for 800 ms before the task starts; SystemClock.sleep does not throw
        // InterruptedException, so the delay is not cut short by one.
        SystemClock.sleep(800);
        TaskManager.runTask(taskId);
        return null;
    }

    @Override
    public Serializable execute() throws Exception {
        return runDelayedTask();
    }
}
