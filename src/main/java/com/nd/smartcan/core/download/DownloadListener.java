/*
 * Callback receiving a finished download's local URI or a failure code.
 */
package com.nd.smartcan.core.download;

public interface DownloadListener {


	public void onDownloadFinished(String filePath);

	public void onDownloadFailed(int errorCode);
}
