package com.nd.smartcan.datatransfer.listener;

/**
 * 任务执行操作属性
 * 
 */
public interface ITaskOperation {

	/**
	 * 是否暂停该任务
	 *
	 * @return boolean
	 */
  boolean isPause();

	/**
	 * 是否终止该任务
	 *
	 * @return boolean
	 */
  boolean isStop();
	
}
