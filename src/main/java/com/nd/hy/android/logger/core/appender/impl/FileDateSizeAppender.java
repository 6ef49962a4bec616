/*
 * Writes formatted log text to files named by their creation timestamp plus the configured
 * extension. activateHandler opens the first file. Each append first calls expandAppend, which
 * closes the current file and opens a new one when the byte count has passed maxSize or the day
 * has changed, and then writes the text as UTF-8. The size check relies on the stream being
 * wrapped in a CountingOutputStream.
 */
package com.nd.hy.android.logger.core.appender.impl;

import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.appender.Appender;
import com.nd.hy.android.logger.core.appender.stream.CountingOutputStream;
import com.nd.hy.android.logger.core.internal.InternalLogger;
import com.nd.hy.android.logger.core.util.FileNameUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 按日期与大小分文件的文件 Appender。
 * <p>
 * fileName 给出目录与扩展名（相对路径按应用 files 目录），每个文件以创建时刻命名，如
 * logs/log.txt 得到 logs/2026-12-14_083015_123.txt。文件超过 maxSize 字节或日期变化时换新文件。
 * </p>
 */
public class FileDateSizeAppender extends Appender {

    /**
     * Includes milliseconds, so files created within the same second still get different names.
     */
    private static final String FILE_DATE_PATTERN = "yyyy-MM-dd_HHmmss_SSS";

    private static final String DAY_PATTERN = "yyyy-MM-dd";

    /** 日志文件名（决定目录与扩展名） */
    protected String fileName;

    /** 单个文件的最大字节数 */
    protected long maxSize = 1024 * 1024;

    /** 续写已有文件 */
    protected boolean fileAppend = true;

    /** 使用缓冲 */
    protected boolean buffered = false;

    /** 缓冲大小 */
    protected int bufferSize = 8 * 1024;

    /** 每条日志后立即写出 */
    protected boolean immediateFlush = true;

    /**
     * Protected and non-final, so a subclass can change how file streams are opened.
     */
    protected FilePicker filePicker = new FilePicker();

    private OutputStream outStream;

    /**
     * Day of the open file, set in createFile and compared on every write to detect a change of
     * day.
     */
    private String currentDay;

    /** 换新文件未完成，下次写入时重试 */
    protected boolean rotatePending;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }

    public void setFileAppend(boolean fileAppend) {
        this.fileAppend = fileAppend;
    }

    public void setBuffered(boolean buffered) {
        this.buffered = buffered;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    public void setImmediateFlush(boolean immediateFlush) {
        this.immediateFlush = immediateFlush;
    }

    public OutputStream getOutStream() {
        return outStream;
    }

    public void setOutStream(OutputStream outStream) {
        this.outStream = outStream;
    }

    @Override
    public boolean activateHandler() {
        // Without a file name, activation fails; doAppend retries on the next message and logs
        // this error again.
        if (fileName == null || fileName.length() == 0) {
            InternalLogger.error("File appender " + getName() + " has no file name.");
            return false;
        }
        try {
            createFile(fileName, fileAppend, buffered, bufferSize);
            return true;
        } catch (IOException e) {
            InternalLogger.error("File appender create file " + fileName + " failed.", e);
            return false;
        }
    }

    /**
     * 新建一个日志文件并把输出流指向它
     *
     * @return 新文件的绝对路径
     */
    public String createFile(String path, boolean append, boolean buffered, int bufferSize) throws IOException {
        File configured = new File(FileNameUtils.resolveFileName(path));
        String name = configured.getName();
        int dot = name.lastIndexOf('.');
        // Keeps the text from the last dot, so log.txt gives .txt, and a name without a dot gives
        // no extension.
        String extension = dot >= 0 ? name.substring(dot) : "";
        Date now = new Date();
        // The new file goes in the configured file's directory; only the file name is replaced by
        // the timestamp.
        File file = new File(configured.getParentFile(),
                new SimpleDateFormat(FILE_DATE_PATTERN, Locale.US).format(now) + extension);
        // Buffering turns immediateFlush off, and nothing here turns it back on, so flushing is
        // left to the buffer from then on.
        if (buffered) {
            immediateFlush = false;
        }
        OutputStream out = filePicker.openStream(file.getAbsolutePath(), append);
        if (buffered) {
            out = new BufferedOutputStream(out, bufferSize);
        }
        // The counter wraps the buffer, so it counts bytes as they are handed to the buffer, not
        // as they reach the disk.
        setOutStream(expandOutStream(file.getAbsolutePath(), out));
        currentDay = new SimpleDateFormat(DAY_PATTERN, Locale.US).format(now);
        return file.getAbsolutePath();
    }

    /**
     * 包装文件的输出流，以便计算文件大小
     */
    public OutputStream expandOutStream(String absoluteFileName, OutputStream outputStream) {
        // Starting from the file's current length makes any existing contents count toward
        // maxSize; a file that does not exist yet has length 0.
        return new CountingOutputStream(outputStream, new File(absoluteFileName).length());
    }

    /**
     * 关闭当前文件
     */
    public void closeStream() {
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                InternalLogger.error("File appender close failed.", e);
            }
            // Cleared even when close fails, so append sees null and writes nothing until a new
            // file is opened.
            outStream = null;
        }
    }

    /**
     * 写入前调用：当前文件过大或日期已变时换新文件
     */
    protected void expandAppend(LogMessage logMessage, String message) throws Exception {
        // Assumes the stream came from expandOutStream; any other stream set through setOutStream
        // makes this cast fail.
        CountingOutputStream out = (CountingOutputStream) getOutStream();
        String today = new SimpleDateFormat(DAY_PATTERN, Locale.US).format(new Date());
        // Size is checked before writing, so a file can pass maxSize by one message. With maxSize
        // 1048576 and a count of 1048500, a 200-byte message is still written, giving 1048700, and
        // the next write rotates.
        if (rotatePending || (out != null && (out.getByteCount() > maxSize || !today.equals(currentDay)))) {
            // Set before closing, so if createFile throws, the next write retries the rotation
            // even though the stream is now null.
            rotatePending = true;
            closeStream();
            createFile(fileName, fileAppend, buffered, bufferSize);
            rotatePending = false;
        }
    }

    @Override
    public void append(LogMessage message, String format) throws Exception {
        expandAppend(message, format);
        OutputStream out = getOutStream();
        if (out == null) {
            return;
        }
        // The text is always encoded as UTF-8, whatever the device's default charset is.
        out.write(format.getBytes("UTF-8"));
        if (immediateFlush) {
            out.flush();
        }
    }

    /**
     * 打开日志文件（需要时先建目录）
     */
    public static class FilePicker {

        public OutputStream openStream(String path, boolean append) throws IOException {
            File file = new File(path);
            File parent = file.getParentFile();
            // Missing parent directories are created first; this fails only when they are absent
            // and cannot be made.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            return new FileOutputStream(file, append);
        }
    }
}
