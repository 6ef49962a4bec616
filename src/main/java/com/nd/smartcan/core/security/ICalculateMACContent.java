package com.nd.smartcan.core.security;

/**
 * 计算MAC Key时的内容提供者
 * 
 */

public interface ICalculateMACContent {
	/**
	 * 
	 * @param request
	 * @param isWholeEmbed
	 * @return 计算Mac Key需计算的内容，如果不需要计算，请返回空字符串
	 */
	public String getMACContent(IRequestDelegate request, boolean isWholeEmbed);
}
