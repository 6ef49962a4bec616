/*
 * Pairs one API name with a permitted flag; permitted is false until setPermitted(true) is called,
 * so an unset entry reads as not permitted.
 */
package com.nd.smartcan.appfactory.script.webkit.authorization;

/**
 * 一个接口是否允许访问
 */
public class AccessDetailBean {
	private String api;
	private boolean permitted;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public boolean isPermitted() {
		return permitted;
	}

	public void setPermitted(boolean permitted) {
		this.permitted = permitted;
	}
}
