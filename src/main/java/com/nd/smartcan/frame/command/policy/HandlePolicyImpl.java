/*
 * Enum of two scheduling policies that share one static three-thread pool. INSTANT returns that
 * pool and REQUEST returns null, naming no pool. The pool is created when the enum class is
 * initialised, and every INSTANT caller and InstantCommand uses it.
 */
package com.nd.smartcan.frame.command.policy;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public enum HandlePolicyImpl implements HandlePolicy {
	
	/**
	 * 快速处理的命令，把这类命令压缩到固定的几条线程来执行<br>
	 * 因此命令不可长期阻塞
	 */
	INSTANT {
		
		/**
		 * 默认线程池，提供3条连接
		 */
		@Override
		public Executor getExecutor() {
			return INSTANT_DEFAULT_EXECUTOR; 
		}
	},
	
	/**
	 * 网络请求命令专用，禁止在其他地方使用
	 */
	REQUEST {
		
		/**
		 * 默认线程池 
		 * REQUEST用于特殊的网络请求命令
		 */
		@Override
		public Executor getExecutor() {
			return null;
		}
	};
	
	/**
	 * 缺省的命令执行处理服务，提供3条线程连接。一般用于INSTANT类线程处理。<br>
	 * 一般不用直接调用此线程池
	 */
	public static final Executor INSTANT_DEFAULT_EXECUTOR = Executors.newFixedThreadPool(3);
	
}
