/*
 * A do-nothing command: it asks for no task, returns null from execute, names no executor, and
 * cancel only logs a warning.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.commons.util.logger.Logger;

import java.util.concurrent.Executor;

public final class NaviCommand implements Command<Void>{

	@Override
	public boolean needTask() {
		return false;
	}

	@Override
	public Void execute() {
		return null;
	}

	@Override
	public Executor getExecutor() {
		return null;
	}

	@Override
	public void cancel() {
		Logger.w("Command", "unsupported operation!!");
	}
	
}
