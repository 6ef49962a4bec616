/*
 * Gives handlers a request's method, host and path without host or port, and lets them add a
 * request header.
 */
package com.nd.smartcan.core.security;

public interface IRequestDelegate {

	public int getMethod();
	
	public void setRequestHead(String name, String value);

	public String getHost();
	
	/**
	 * 获取请求Path,（不包含host和port）
	 * eg:(url=api.example/api/tasks?access_token=ACCESS_TOKEN&appid=APP_ID&pageIndex=0&pageSize=20),返回 /api/tasks
	 * @return
	 */
	public String getURI();
}
