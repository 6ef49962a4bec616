/*
 * Strategy that returns the executor a command-handling policy runs on; HandlePolicyImpl
 * implements it.
 */
package com.nd.smartcan.frame.command.policy;

import java.util.concurrent.Executor;

public interface HandlePolicy {
	
	/**
	 * 返回本策略要使用的线程池
	 * 
	 * @return
	 */
	public Executor getExecutor();
	
}
