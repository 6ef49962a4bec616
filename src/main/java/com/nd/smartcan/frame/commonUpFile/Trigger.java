/*
 * Static helpers around BaseWantUpDataTask: doWork does nothing, startTask returns false for any
 * task, and getShouldRunTask returns a null list.
 */
package com.nd.smartcan.frame.commonUpFile;

import com.nd.smartcan.frame.commonUpFile.Bean.BaseWantUpDataTask;

import java.util.List;

public class Trigger {

    public static void doWork() {
    }

    private static boolean startTask(BaseWantUpDataTask task) {
        return false;
    }

    private static List<BaseWantUpDataTask> getShouldRunTask() {
        List<BaseWantUpDataTask> allTask = null;

        return allTask;
    }
}
