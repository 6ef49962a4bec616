/*
 * Holds the state of one download task as plain mutable fields: source URL, local target path,
 * whether it may download off wifi, the task ID, the ID returned by the data transfer layer, and
 * the current status. No field is validated and nothing is synchronized, so callers that share one
 * instance across threads must coordinate access themselves. toString prints every field except
 * the transfer ID, for logging.
 */
package com.nd.smartcan.frame.downservice;

/**
 * 下载服务中的一个下载任务：地址、本地路径、非 wifi 下是否下载、任务 ID、数据传输的任务 ID、状态
 */
public class DownBean {

    /** 下载状态 */
    public enum DOWN_STATUS {
        /** 等待下载 */
        WAIT,
        /** 下载中 */
        DOWNING,
        /** 网络变化等自动暂停 */
        AUTO_PAUSE,
        /** 用户暂停 */
        MANUAL_PAUSE,
        /** 启动失败 */
        START_FAIL,
        /** 已停止 */
        STOP
    }

    private String mDownUrl;
    private String mLocalPath;
    /**
     * Defaults to false until a caller sets it.
     */
    private boolean mDownInNotWifi;
    private String mTaskId;
    private String mDownManagerId;
    /**
     * A new task starts as WAIT, and the status changes only through setStatus.
     */
    private DOWN_STATUS mStatus = DOWN_STATUS.WAIT;

    public String getDownUrl() {
        return mDownUrl;
    }

    public void setDownUrl(String downUrl) {
        mDownUrl = downUrl;
    }

    public String getLocalPath() {
        return mLocalPath;
    }

    public void setLocalPath(String localPath) {
        mLocalPath = localPath;
    }

    public boolean getDownInNotWifi() {
        return mDownInNotWifi;
    }

    public void setDownInNotWifi(boolean downInNotWifi) {
        mDownInNotWifi = downInNotWifi;
    }

    public String getTaskId() {
        return mTaskId;
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    /** 数据传输（DataTransfer）返回的任务 ID */
    public String getDownManagerId() {
        return mDownManagerId;
    }

    public void setDownManagerId(String downManagerId) {
        mDownManagerId = downManagerId;
    }

    public DOWN_STATUS getStatus() {
        return mStatus;
    }

    public void setStatus(DOWN_STATUS status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        return "DownBean{taskId=" + mTaskId + ", url=" + mDownUrl + ", path=" + mLocalPath + ", status=" + mStatus
                + ", notWifi=" + mDownInNotWifi + "}";
    }
}
