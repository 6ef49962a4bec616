/*
 * Business-layer command producing a Boolean result, whose cancel does nothing.
 */
package com.nd.smartcan.appfactory.businessInterface;

import com.nd.smartcan.frame.command.BaseCommand;

/**
 * 业务层Command说明
 *
 */
public abstract class ApfCommand extends BaseCommand<Boolean> {

	@Override
	public void cancel() {
	}
}
