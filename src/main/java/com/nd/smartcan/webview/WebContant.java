/*
 * Holds shared string constants for default and void method return values.
 */
package com.nd.smartcan.webview;

public final class WebContant {

	// 方法缺省返回值
	public static final String DEFAULT_RETURN_VALUE = "";
	
	//无返回值
	public static final String RETURN_TYPE_VOID = "void";

	private WebContant() {
	   
	}
	
}
