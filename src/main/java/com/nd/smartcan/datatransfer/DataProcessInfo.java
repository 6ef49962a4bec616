package com.nd.smartcan.datatransfer;

import com.nd.smartcan.datatransfer.listener.IDataProcessListener;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个上传或者下载事件的实体
 * 
 */
public class DataProcessInfo {
	
	/**
	 * 下载或者上传的回调,允许为null
	 */
	final IDataProcessListener listener;
	/**
	 * 远程URL 不能为null
	 */
	final String remoteUrl;

	/**
	 * 本地文件路径 不能为null
	 */
	final String localFilePath;

	/**
	 * 上传或者下载的参数配置
	 */
	final DataProcessOptions option;

	/**
	 * true为下载，false为上传
	 */
	final boolean isDownFile;

	/**
	 * 根据key生成的锁
	 */
	final ReentrantLock dataProcessUpDownLock;

	/**
	 * 上传和下载的key
	 */
	final String dataProcessKey;

	/**
	 * 获取下载或者上传事件的功能实体
	 * 
	 * @param remoteUrl
	 *            远程URL 不能为null
	 * @param localFilePath
	 *            本地文件路径 不能为null
	 * @param listener
	 *            IDataProcessListenerImp 下载或者上传的回调,允许为null
	 * @param option
	 *            DataProcessOptions 上传或者下载的参数配置,允许为null
	 */
	public DataProcessInfo(String remoteUrl, String localFilePath, IDataProcessListener listener,
			DataProcessOptions option, boolean isDownFile, ReentrantLock dataProcessUpDownLock, String dataProcessKey) {
		// Stores the values without checking them; DataTransfer rejects an empty URL or path
		// before building an instance.
		super();
		this.listener = listener;
		this.remoteUrl = remoteUrl;
		this.localFilePath = localFilePath;
		this.option = option;
		this.isDownFile = isDownFile;
		// The lock comes from the engine for this key, so every transfer with the same key shares
		// one lock.
		this.dataProcessUpDownLock = dataProcessUpDownLock;
		// The key is the value from the key generator, which the engine uses to detect duplicate
		// tasks.
		this.dataProcessKey = dataProcessKey;
	}

}
