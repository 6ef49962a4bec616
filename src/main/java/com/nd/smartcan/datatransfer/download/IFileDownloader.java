/*
 * A single-method contract that the transfer task's adapter hands to processors for opening remote
 * streams; failures are thrown as IOException.
 */
package com.nd.smartcan.datatransfer.download;

import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;

import java.io.IOException;
import java.util.Map;

/**
 * 取得远程文件的输入流（headers 为附加请求头，如断点续传的 Range）
 */
public interface IFileDownloader {
    ContentLengthInputStream getStream(String uri, Object extra, Map<String, Object> headers) throws IOException;
}
