package com.gensee.taskret;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.taskret.OnTaskRet): the result of an SDK task (send chat, speaker on/off...).
 */
public interface OnTaskRet {
    void onTaskRet(boolean bSuccess, int taskid, String desc);
}
