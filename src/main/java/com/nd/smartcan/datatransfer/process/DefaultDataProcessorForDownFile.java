/*
 * Downloads a resource to the local path given in userData, writing first to a sibling ".tmp" file
 * and resuming a partial download with an HTTP Range header. processData gets a stream from the
 * listener's downloader and compares any existing temp file with the reported total size. When
 * resuming, it reopens the stream with a Range request, then copies bytes while polling the
 * listener's stop and pause flags and reporting progress. On completion the temp file replaces the
 * target; a pause keeps the temp file for later resumption and a stop deletes it. The read buffer
 * is an instance field, so concurrent calls on one instance would share it.
 */
package com.nd.smartcan.datatransfer.process;

import android.util.Log;

import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.datatransfer.assist.ContentLengthInputStream;
import com.nd.smartcan.datatransfer.listener.IDataProcessListenerForAdapter;
import com.nd.smartcan.datatransfer.utils.FileUtils;
import com.nd.smartcan.datatransfer.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 默认文件下载处理器，支持文件断点续传
 *
 */
public class DefaultDataProcessorForDownFile implements IDataProcessor {

    /**
     * Suffix added to the full target path to name the partial file, e.g. "/sdcard/a.zip" becomes
     * "/sdcard/a.zip.tmp"; if that file exists on a later call, the download resumes from it.
     */
    private static final String TEMP_IMAGE_POSTFIX = ".tmp";// 临时文件
    private static final int CHUNK_SIZE = 1024 * 32; // 32k

    /**
     * Passed to FileUtils.openOutput as the BufferedOutputStream buffer size, so writes reach disk
     * in blocks of up to 32 KB while reads arrive 1 KB at a time.
     */
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 1024 * 32; // 设置Socket缓存

    /**
     * Shared by every read on this instance; each read copies at most 1024 bytes.
     */
    private byte[] mFileIOBuffer = new byte[1024];

    private final static String TAG = "DefaultDataProcessorForDownFile";

    @Override
    public Object onPreExecute() {
        return null;
    }

    @Override
    public Object processData(String uri, String userData, IDataProcessListenerForAdapter listener,
                              Object obj, Map<String, Object> inHttpHeader, Object decodeHandler) throws Exception {

        //计算保存文件
        File file = new File(userData);
        File tmpFile = new File(file.getAbsolutePath() + TEMP_IMAGE_POSTFIX);

        OutputStream os = null; // 写文件
        ContentLengthInputStream is = null; // 下载文件流
        // Set only when a temp file exists, so the output stream appends to it instead of
        // truncating it.
        boolean append = false; // 是否续传

        try {
            long completeSize = 0; // 已完成大小 ?
            long totalSize = 0; // 文件总大小

            //如果是暂停状态或停止状态
            if (listener.isStop()) {
                // Checked before any network request, so a task stopped or paused while queued
                // opens no stream and returns null.
                Logger.w(TAG, "还没有开始下载检查发现，任务被终止---------------");
                return null;
            }

            if (listener.isPause()) {
                Logger.w(TAG, "还没有开始下载检查发现，任务被暂停---------------");
                return null;
            }

            is = listener.getDecodeFile().getStream(uri, obj, inHttpHeader);

            if (is != null) {
                // The total comes from the first, unranged response, so it is the full length and
                // progress numbers stay comparable after resuming.
                totalSize = is.availableLong();
            }

            // 如果文件已经存在
            if (tmpFile != null && tmpFile.exists()) {
                // A temp file of length L smaller than the total resumes from L; e.g. 400 bytes of
                // 1000 gives completeSize 400. If L reaches or exceeds the total, the file is
                // deleted and the count restarts at zero.
                if (tmpFile.isFile()) {
                    append = true;
                    completeSize = tmpFile.length();
                    // 验证大小
                    if (completeSize >= totalSize) {
                        tmpFile.delete();
                        completeSize = 0;
                    }
                }
            }

            // 设定断点续传
            if (completeSize > 0) {
                Log.i("scj", "总大小 " + totalSize + " 断点续传从{" + completeSize + "}下载" + uri);
                // Builds an open-ended range such as "bytes=400-", asking for everything after the
                // bytes already on disk; the first stream is closed and a new one is requested
                // with this header, creating the header map if the caller passed none.
                String start = "bytes=" + completeSize + "-";
                Log.i("scj", "requesting byte range " + start);
                if (inHttpHeader == null)
                    inHttpHeader = new HashMap<String, Object>();
                inHttpHeader.put("Range", start);
                if (is != null)
                    is.close();
                is = listener.getDecodeFile().getStream(uri, obj, inHttpHeader);
            } else {
                completeSize = 0;
            }

            // A missing stream is only an error at this point; the IOException is logged and
            // rethrown by the catch below.
            if (is == null) {
                throw new IOException("no stream for " + uri);
            }

            os = FileUtils.openOutput(tmpFile, append, DEFAULT_SOCKET_BUFFER_SIZE);

            if (os != null && is != null) {
                // 写入文件，暂停或终止时停止写入
                while (!listener.isStop() && !listener.isPause()) {
                    // A read of zero or fewer bytes ends the copy; each positive read advances
                    // completeSize and reports progress, e.g. resuming at 400 of 1000 and reading
                    // 600 more reports 1000 of 1000.
                    int readLen = is.read(mFileIOBuffer);
                    if (readLen <= 0) {
                        break;
                    }
                    os.write(mFileIOBuffer, 0, readLen);
                    completeSize = completeSize + readLen;

                    //通知进度
                    listener.onNotifyProgress(completeSize, totalSize);
                }
            }

            // Flushing before the checks below pushes bytes still held in the 32 KB buffer into
            // the temp file, which matters when a pause leaves it for resuming.
            if (os != null)
                os.flush();

            // Pause is checked before stop, so when both flags are set the temp file is kept.
            if (listener.isPause()) {
                Logger.w(TAG, "下载检查发现，任务被暂停，不会删除临时文件---------------");
                return null;
            }

            if (listener.isStop()) {
                Logger.w(TAG, "下载检查发现，任务被终止---------------");
                if (tmpFile != null && tmpFile.exists() && tmpFile.isFile()) {
                    tmpFile.delete();
                }
                return null;
            } else {
                // An existing target is deleted first so the temp file can take its place.
                if (file != null && file.exists() && file.isFile()) {
                    file.delete();
                }
                //下载完成，重名为实际文件
                tmpFile.renameTo(file);
            }

        } catch (IOException e) {
            Logger.w(TAG, "processData:" + e.getMessage());
            throw e;
        } finally {
            // Both streams are closed on every path, including the early null returns and rethrown
            // exceptions.
            IoUtils.closeSilently(os);
            IoUtils.closeSilently(is);
        }
        // Reached only after a finished download; onPostExecute passes this File through
        // unchanged.
        return file;
    }

    /**
     * 写文件
     */
    private void writeFile(IDataProcessListenerForAdapter listener, OutputStream os,
                           ContentLengthInputStream is, long completeSize, long totalSize)
            throws IOException {

        if (os == null || is == null)
            return;

        int readLen = 0;
        while ((readLen = is.read(mFileIOBuffer)) > 0) {
            os.write(mFileIOBuffer, 0, readLen);
            completeSize = completeSize + readLen;

            //通知进度
            listener.onNotifyProgress(completeSize, totalSize);
        }

    }

    @Override
    public Object onPostExecute(Object postExecuteObj) {

        return postExecuteObj;
    }

}
