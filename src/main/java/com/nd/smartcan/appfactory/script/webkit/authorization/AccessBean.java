/*
 * Holds one module's name and its list of per-API permission entries, filled through setters and
 * read back through getters; both fields start as null.
 */
package com.nd.smartcan.appfactory.script.webkit.authorization;

import java.util.List;

/**
 * 一个业务（js 模块）的接口访问权限，来自权限服务的 bizs 列表
 */
public class AccessBean {
	private String name;
	private List<AccessDetailBean> apis;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AccessDetailBean> getApis() {
		return apis;
	}

	public void setApis(List<AccessDetailBean> apis) {
		this.apis = apis;
	}
}
