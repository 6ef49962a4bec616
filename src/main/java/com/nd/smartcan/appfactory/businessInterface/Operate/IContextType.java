package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

/**
 * 与上下文相关的功能接口：初始化任务、应用 SD 卡根目录。
 */
public interface IContextType {
	/**
	 * 执行初始化完成后排队的任务
	 * @param context 上下文
	 */
	public void callTask(Context context);

	/**
	 * 获取应用在 SD 卡上的根目录
	 * @param context 上下文
	 * @return 目录路径
	 */
	public String getAppRootSdCardDir(Context context);
}
