package com.nd.smartcan.frame.commonUpFile.Bean;

/**
 * 待上传数据任务的基类（文件或输入流）
 */
public abstract class BaseWantUpDataTask {
}
