/*
 * Command base whose defaults ask for a new task and supply no executor of their own.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

public abstract class BaseCommand<T> implements Command<T> {

	@Override
	public Executor getExecutor() {
		return null;
	}

	@Override
	public boolean needTask() {
		return true;
	}
	
}
