/*
 * Stream and file helpers for downloads: buffered copying, writing a stream into a file at an
 * offset, copying files and closing without exceptions. Copying and range writes report progress
 * through ProgressCallback. The callback is polled once before reading and after each chunk, and a
 * false return stops the work so the method returns false. Of the stream methods, only writeRange
 * and copyFile close the streams they use.
 */
package com.nd.android.sdp.dm.utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class FileUtils {

    /**
     * 使用32K的buffer进行流拷贝
     */
    public static boolean copyStream(InputStream in, OutputStream out, ProgressCallback callback) throws IOException {
        // 32 << 10 is 32768 bytes.
        return copyStreamBuffered(in, out, callback, 32 << 10);
    }

    /**
     * 指定buffer进行buffer流拷贝
     */
    public static boolean copyStreamBuffered(InputStream in, OutputStream out, ProgressCallback callback, int bufferSize) throws IOException {
        // available() is only an estimate. When it gives zero or less, the reported total falls
        // back to 500 << 10, which is 512000 bytes, so progress can pass the total.
        int totalSize = in.available();
        if (totalSize <= 0) {
            totalSize = 500 << 10;
        }
        byte[] buffer = new byte[bufferSize];
        int readed = 0;
        // Checked before the first read, so a caller can cancel with zero bytes copied.
        if (isCancelled(callback, readed, totalSize)) {
            return false;
        }
        for (int read; (read = in.read(buffer, 0, bufferSize)) != -1; ) {
            out.write(buffer, 0, read);
            readed += read;
            if (isCancelled(callback, readed, totalSize)) {
                return false;
            }
        }
        // Reached only when the copy runs to the end of the stream; a cancelled copy returns
        // before this flush.
        out.flush();
        return true;
    }

    /**
     * 检测是否取消
     *
     * @param progress 更新进度
     * @param readed   已读
     * @param max      最大值
     * @return 返回是否取消
     */
    private static boolean isCancelled(ProgressCallback progress, long readed, long max) {
        // A null callback never cancels.
        return progress != null && !progress.onProgress(readed, max);
    }

    /**
     * closes a closeable without exception
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 将输入流当前可用的内容写入到输出文件中, 写入完成后关闭流
     *
     * @param in       长度未知的输入流
     * @param out      输出文件
     * @param bufSize  每次读取缓冲大小
     * @param position 输出文件的seek位置
     * @param limit    写入长度, 小于等于0时取输入流可用长度
     * @return 是否完成写入, 完成为true, 取消为false
     */
    public static boolean writeRange(InputStream in, File out, int bufSize, long position, long limit, ProgressCallback progress) throws IOException {
        try {
            createParentDirs(out);
            // Opened in rw mode, so an existing file keeps its other bytes and only the written
            // range changes.
            RandomAccessFile raf = new RandomAccessFile(out, "rw");
            try {
                raf.seek(position);
                byte[] buffer = new byte[bufSize];
                int current;
                if (limit <= 0) {
                    limit = in.available();
                }
                // Progress is reported as absolute file offsets. With position 1000 and limit 500,
                // updates run from 1000 toward 1500.
                limit += position;

                if (isCancelled(progress, position, limit)) {
                    return false;
                }

                // Reading runs until the end of the stream; limit only sets the progress total and
                // does not stop the loop.
                while ((current = in.read(buffer, 0, bufSize)) != -1) {
                    position += current;
                    raf.write(buffer, 0, current);
                    if (isCancelled(progress, position, limit)) {
                        return false;
                    }
                }
                return true;
            } finally {
                closeQuietly(raf);
            }
        } finally {
            // The input stream is closed on every exit, including cancellation and exceptions.
            closeQuietly(in);
        }
    }

    private static void createParentDirs(File out) {
        out.getParentFile().mkdirs();
    }

    /**
     * copy文件
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            createParentDirs(dest);
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // With no callback, the copy runs to completion unless an exception is thrown.
            copyStream(in, out, null);
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 进度回调, 返回false表示取消
     */
    public interface ProgressCallback {
        boolean onProgress(long position, long total);
    }
}
