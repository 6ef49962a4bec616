package com.nd.smartcan.frame.command;

/**
 * CommandHandler回调
 *
 * @param <T>
 */
public interface CommandCallback<T> {

	/**
	 * 请求命令成功<br>
	 * 返回非null，如果有需要加载缓存
	 *
	 * @param data 返回数据
	 */
	void onSuccess(T data);

	/**
	 * 错误回调，页面进行提示展示
	 *
	 * @param exception 异常
	 */
	void onFail(Exception exception);

}
