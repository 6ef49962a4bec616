/*
 * Checked download failure that carries a DownloadExceptionCode value beside its message, and the
 * constructor always sets that value.
 */
package com.nd.smartcan.appfactory.script.webkit.download;

public class DownloadException extends Exception
{
	private static final long serialVersionUID = 1L;
	private int mCode = DownloadExceptionCode.EMPTY_PATH;

	public DownloadException(int code, String errorMessage)
	{
		super(errorMessage);
		mCode = code;
	}

	public int getCode()
	{
		return mCode;
	}
	
	
}
