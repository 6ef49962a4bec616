package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

/**
 * 用于封装业务操作，由框架统一管理。<br>
 * 一般用于封装较为复杂逻辑的业务操作，例如：搜索，文件上传下载，消息发送等。<br>
 * 这种业务操作属于网络、GUI等资源密集型操作，最好放到后台来执行。<br><br>
 * 
 * 一旦post入队，Command就由框架接管，由框架负责新建线程运行，<br>
 * 或者调度到指定线程执行。<br>
 * 
 * 接受回调（CommandCallback）是可选，实现此接口可以监听<br>
 * 
 * 接受取消命令自定义的命令实现类中应当注意，当线程被打断时，<br>
 * 即interrupt调用时，务必处理InterruptedException，<br>
 * 因为取消操作并不会阻塞调用线程，而仅仅仅设置需要被终止的线程状态为<br>
 * 中断。<br>
 * 并且运行在后台线程上的command应当处理InterruptedException<br>
 * 
 * @param <T>
 */
public interface Command<T> {

	/**
	 * 当希望分配新线程给命令执行时，返回true<br>
	 * 
	 * @return 是否需要分配新线程
	 */
	boolean needTask();
	
	/**
	 * 执行命令，转入后台调用
	 * @return
	 */
	public T execute() throws Exception;
	
	/**
	 * 返回指定的线程池来执行本命令，<br>
	 * 如果返回null则使用框架线程池完成本任务<br>
	 * @return 线程池
	 */
	public Executor getExecutor();
	
	/**
	 * 取消命令执行
	 */
	public void cancel();
	
}
