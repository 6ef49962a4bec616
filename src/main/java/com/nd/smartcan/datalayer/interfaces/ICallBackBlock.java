/*
 * Holds a nested callback type that takes no arguments and returns nothing.
 */
package com.nd.smartcan.datalayer.interfaces;

public interface ICallBackBlock {

	public interface IVoidBlock {

		public abstract void triggerBlock();
	};

}
