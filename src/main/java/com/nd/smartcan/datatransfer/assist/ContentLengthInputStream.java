/*
 * Wraps a stream and forwards available, reads and close to it unchanged. The only addition is the
 * declared total length, so readers can report progress against it.
 */
package com.nd.smartcan.datatransfer.assist;

import java.io.IOException;
import java.io.InputStream;

/**
 * 带总长度的输入流（长度取自响应的 Content-Length，未知时为 -1）
 */
public class ContentLengthInputStream extends InputStream {
    private final InputStream mStream;
    private final long mLength;

    public ContentLengthInputStream(InputStream stream, long length) {
        mStream = stream;
        mLength = length;
    }

    /** 流的总长度 */
    public long availableLong() {
        // Returns the stored length, not the bytes left, so it stays the same as the stream is
        // read. available() instead asks the wrapped stream.
        return mLength;
    }

    @Override
    public int available() throws IOException {
        return mStream.available();
    }

    @Override
    public int read() throws IOException {
        return mStream.read();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        return mStream.read(buffer, offset, count);
    }

    @Override
    public void close() throws IOException {
        mStream.close();
    }
}
