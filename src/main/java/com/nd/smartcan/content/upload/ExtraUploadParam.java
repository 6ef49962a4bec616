package com.nd.smartcan.content.upload;

/**
 * 上传参数
 */
public class ExtraUploadParam {
    /**
     * 文件上传的最大大小,默认大小1MB
     */
    public int maxUploadLength;

    /**
     * 连接建立超时时间,默认10秒
     */
    public int maxConnectTime;

    /**
     * 获取数据超时时间,默认60秒
     */
    public int readTime;
}
