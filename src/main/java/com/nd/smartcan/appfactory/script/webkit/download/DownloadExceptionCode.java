/*
 * Integer error codes read through DownloadException.getCode, held in a class that cannot be
 * instantiated.
 */
package com.nd.smartcan.appfactory.script.webkit.download;

/**
 * ClassName:DownloadExceptionCode <br/>
 * Function: 下载异常码 <br/>
 */
public final class DownloadExceptionCode
{
	private DownloadExceptionCode(){}
	/**
	 * 未指定下载路径
	 */
	public static final int EMPTY_PATH = 0;
	/**
	 * 无法创建下载路径
	 */
	public static final int FILE_CANNOT_CREATE = 1;
	/**
	 * 缺失上下文对象
	 */
	public static final int EMPTY_CONTEXT = 2;

}
