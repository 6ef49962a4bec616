package com.nd.smartcan.datatransfer.listener;

import com.nd.smartcan.datatransfer.download.IFileDownloader;
import com.nd.smartcan.datatransfer.upload.IFileUpLoader;

/**
 * 提供外部使用的功能组件集合
 */
 public interface IDataProcessListenerForAdapter extends ITaskOperation {

 	/**
	 * 文件上传组件
	 *
	 * @return
	 */
	IFileUpLoader getEnCodeFile();
	
	/**
	 * 文件下载组件
	 *
	 * @return
	 */
	IFileDownloader getDecodeFile();
	
	/**
	 * 通知外部调用者处理进度
	 *
	 * @param currentSize
	 * @param totalSize
	 */
	void onNotifyProgress(long currentSize, long totalSize);

}
