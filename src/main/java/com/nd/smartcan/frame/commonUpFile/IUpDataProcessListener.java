package com.nd.smartcan.frame.commonUpFile;

/**
 * 上传文件的状态回调借口
 * 
 */
public interface IUpDataProcessListener {

    /**
     * 上传文件通知开始上传
     * 
     * @param tag
     *            TAG标记
     * @param sessionId
     *            唯一值
     */
    public void onNotifyBeginExecute(String tag, String sessionId);

    /**
     * 是否回调上传进度
     * 
     * @return
     */
    public boolean openProgressNotice();

    /**
     * 通知当前上传的进度
     * 
     * @param tag
     *            TAG标记
     * @param sessionId
     *            唯一值
     * @param current
     *            当前值
     * @param total
     *            总计值
     */
    public void onNotifyProgress(String tag, String sessionId, long current, long total);

    /**
     * 通知上传成功
     * 
     * @param tag
     *            TAG标记
     * @param sessionId
     *            唯一值
     * @param result
     *            返回状态码
     */
    public void onNotifyPostExecute(String tag, String sessionId, Object result);

    /**
     * 通知上传异常信息失败
     * 
     * @param tag
     *            TAG标记
     * @param sessionId
     *            唯一值
     * @param e
     *            错误信息
     */
    public void onNotifyPostFail(String tag, String sessionId, Exception e);

}
