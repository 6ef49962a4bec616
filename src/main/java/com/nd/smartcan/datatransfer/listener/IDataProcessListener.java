package com.nd.smartcan.datatransfer.listener;

/**
 * 任务执行监听
 */
public interface IDataProcessListener {


    /**
     * 开始事件
     */
    void onNotifyBeginExecute(String uri, String userData, boolean isTaskTrans);

    /**
     * 执行过程
     */
    void onNotifyProgress(String uri, String userData, boolean isTaskTrans, long currentSize, long totalSize);

    /**
     * 结束事件
     */
    void onNotifyPostExecute(String uri, String userData, boolean isTaskTrans, Object result);


    /**
     * 执行失败
     *
     * @param uri        uri
     * @param userData   用户自定义数据
     * @param isTaskTrans 是否已该监听属于下载线程池
     * @param e          exception
     */
    void onNotifyPostFail(String uri, String userData, boolean isTaskTrans, Exception e);


}
