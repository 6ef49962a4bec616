/*
 * Wraps a byte array as a request body with a MIME type. A null type becomes
 * application/octet-stream and a null array becomes an empty one, so length() and writeTo() never
 * see null.
 */
package com.nd.android.smartcan.network.mime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 字节数组请求体（JSON、表单）
 */
public class TypedByteArray implements TypedOutput {
    private final String mMimeType;
    private final byte[] mBytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        mMimeType = mimeType == null ? "application/octet-stream" : mimeType;
        // The array is kept by reference, not copied, so later changes to it change the body.
        mBytes = bytes == null ? new byte[0] : bytes;
    }

    public byte[] getBytes() {
        return mBytes;
    }

    @Override
    public String fileName() {
        return null;
    }

    @Override
    public String mimeType() {
        return mMimeType;
    }

    @Override
    public long length() {
        return mBytes.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(mBytes);
    }
}
