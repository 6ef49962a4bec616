/*
 * Forwards every write to the wrapped stream and adds its length to a running total that starts
 * from a given value.
 */
package com.nd.hy.android.logger.core.appender.stream;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 记录写入字节数的输出流
 */
public class CountingOutputStream extends FilterOutputStream {

    private long count;

    public CountingOutputStream(OutputStream out, long initialCount) {
        super(out);
        this.count = initialCount;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        count++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        // The inherited write(byte[]) delegates here, so a whole-array write is counted once, and
        // a write that throws adds nothing.
        out.write(b, off, len);
        count += len;
    }

    /**
     * @return 文件已有的字节数加上写入的字节数
     */
    public long getByteCount() {
        return count;
    }
}
