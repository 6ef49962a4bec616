/*
 * Deprecated BaseCommand base that runs on the shared three-thread pool in HandlePolicyImpl. post
 * hands this command and its callback to CommandHandler under the INSTANT policy.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.command.policy.HandlePolicyImpl;

import java.util.concurrent.Executor;

/**
 * 短时执行的命令，使用INSTANT策略的固定线程池执行<br>
 * 
 */
@Deprecated
public abstract class InstantCommand<T> extends BaseCommand<T> {
	
	@Override
	public Executor getExecutor() {
		return HandlePolicyImpl.INSTANT_DEFAULT_EXECUTOR;
	}

	/**
	 * 期待获得执行返回的数据结果
	 *
	 * @param callback 回调
	 */
	public void post(CommandCallback<T> callback) {
		CommandHandler.postCommand(this, callback, HandlePolicyImpl.INSTANT);
	}
	
}
