/*
 * Tagged logging sink with debug, info, warning and error levels.
 */
package com.nd.smartcan.core.restful;

public interface ILog {
	void d(String tag, String message);

	void i(String tag, String message);

	void w(String tag, String message);

	void e(String tag, String message);
}
