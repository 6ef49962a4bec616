/*
 * Describes a request body by its optional file name, MIME type, byte length and a way to write
 * its bytes.
 */
package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 请求体：类型、长度和写出方法
 */
public interface TypedOutput {
    String fileName();

    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
