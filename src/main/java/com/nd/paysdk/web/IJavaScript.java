/*
 * Empty marker interface implemented by PayJavaScript; it declares no methods.
 */
package com.nd.paysdk.web;

public interface IJavaScript {
	
}
