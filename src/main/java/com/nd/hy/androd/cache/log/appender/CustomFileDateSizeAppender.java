/*
 * Keeps a rolling set of log files in one directory: on activation it reopens the most recently
 * modified plain file instead of starting a new one, on each append it decides whether to rotate,
 * and on rotation it compresses and removes the finished file. The path of the open file is
 * recorded in curFilePath by expandOutStream and read back by closeStream and expandAppend, so the
 * stream must be opened through expandOutStream before it is closed. After each new file is
 * created, the directory size is checked and some archives are deleted when it exceeds
 * maxDirFileSize.
 */
package com.nd.hy.androd.cache.log.appender;

import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.androd.cache.log.model.FileInfo;
import com.nd.hy.androd.cache.log.model.FileInfoComparator;
import com.nd.hy.androd.cache.log.util.ZipUtils;
import com.nd.hy.android.logger.core.LogMessage;
import com.nd.hy.android.logger.core.appender.impl.FileDateSizeAppender;
import com.nd.hy.android.logger.core.appender.stream.CountingOutputStream;
import com.nd.hy.android.logger.core.internal.InternalLogger;
import com.nd.hy.android.logger.core.util.FileNameUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CustomFileDateSizeAppender extends FileDateSizeAppender {

    private static final String TAG = CustomFileDateSizeAppender.class.getSimpleName();
    /**
     * Directory size limit in bytes: 200 * 1024 * 1024 = 209,715,200.
     */
    private long maxDirFileSize = 200 * 1024 * 1024;
    private int delFileCountThreshold = 3; //每次删除的zip文件个数
    private String curFilePath;

    @Override
    public boolean activateHandler() {
        if (!TextUtils.isEmpty(fileName)) {
            // Runs first because it also replaces fileName with its resolved absolute path, which
            // the directory listing below then uses.
            checkIsWhiteRoll();
            long newFileTime = 0;
            String curFilePath = null;

            File[] files = new File(FileNameUtils.resolveFileName(this.fileName)).getParentFile().listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Picks the regular file with the latest modification time whose name does not
                    // contain "zip", so archives are never reopened for writing.
                    if (files[i].lastModified() > newFileTime && files[i].isFile()
                            && !files[i].getName().contains("zip")) {
                        curFilePath = files[i].getAbsolutePath();
                        newFileTime = files[i].lastModified();
                    }
                }

                if (!TextUtils.isEmpty(curFilePath)) {
                    try {
                        if (buffered) {
                            // With buffering on, each write is no longer flushed at once; the
                            // buffer is flushed only when it fills or the stream is flushed or
                            // closed.
                            immediateFlush = false;
                        }
                        OutputStream fos = filePicker.openStream(curFilePath, fileAppend);
                        if (fos != null) {
                            if (this.buffered) {
                                fos = new BufferedOutputStream(fos, this.bufferSize);
                            }
                            fos = expandOutStream(curFilePath, fos);
                            this.setOutStream(fos);
                        }
                        // Returns true once openStream succeeds, even if it returned null and no
                        // stream was set; super.activateHandler is then skipped.
                        return true;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        // Reached when the name is empty, the directory is empty or unreadable, no candidate file
        // exists, or reopening threw an IOException.
        return super.activateHandler();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public OutputStream expandOutStream(String absoluteFileName, OutputStream outputStream) {
        // Records the file behind the stream so closeStream knows which file to compress and
        // expandAppend can detect that it was removed.
        this.curFilePath = absoluteFileName;
        return super.expandOutStream(absoluteFileName, outputStream);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void closeStream() {
        super.closeStream();
        File f = new File(curFilePath);
        if (f.exists()) {
            // The plain file is deleted only after compression, so its contents are dropped only
            // once ZipUtils.compress has run.
            ZipUtils.compress(curFilePath);
            f.delete();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void expandAppend(LogMessage logMessage, String message) throws Exception {
        CountingOutputStream outStream = (CountingOutputStream) getOutStream();

        // Rotates when an earlier rotation is still pending, or when a stream is open and either
        // its byte count has passed maxSize or the recorded file no longer exists on disk; &&
        // binds tighter than ||, so the size and existence checks apply only when outStream is
        // non-null.
        if (rotatePending || outStream != null && ((outStream.getByteCount() > maxSize) || !TextUtils.isEmpty(curFilePath) && !(new File(curFilePath).exists()))) {
            rotatePending = true;
            closeStream();

            try {
                createFile(fileName, this.fileAppend, this.buffered, this.bufferSize);
                // Cleared only after createFile succeeds, so a failed creation leaves
                // rotatePending set and the next append tries again.
                rotatePending = false;
            } catch (IOException e) {
                InternalLogger.error("File date size appender create file " + fileName + " failed.");
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String createFile(String path, boolean append, boolean buffered, int bufferSize) throws IOException {
        String filePath = super.createFile(path, append, buffered, bufferSize);
        File file = new File(filePath);
        if (file.exists()) {
            try {
                //检测新生成文件所在目录大小是否超过阈值，是否需要删除zip文件
                File dirFile = file.getParentFile();//文件夹目录

                // getFileSize counts every file in the directory tree, archives and the new log
                // file included.
                if (getFileSize(dirFile) > maxDirFileSize) {

                    File[] files = dirFile.listFiles();
                    List<FileInfo> zipFileList = new ArrayList<FileInfo>();
                    FileInfo tempInfo = null;
                    for (File subjecFile : files) {
                        // Only entries whose names contain "zip" are deletion candidates; the
                        // active log file is never among them.
                        if (subjecFile.getName().contains("zip")) {
                            tempInfo = new FileInfo();
                            tempInfo.setFilePath(subjecFile.getAbsolutePath());
                            tempInfo.setLastModifyTime(subjecFile.lastModified());
                            zipFileList.add(tempInfo);
                        }
                    }

                    // 按照最后的更新时间排序
                    Collections.sort(zipFileList, new FileInfoComparator());
                    // 删除zip文件阈值
                    if (delFileCountThreshold < zipFileList.size()) {
                        // Deletes the first delFileCountThreshold entries in the sorted order, and
                        // only when there are strictly more archives than that: with the default
                        // 3, four archives lose three and three archives lose none.
                        for (int i = 0; i < delFileCountThreshold; i++) {
                            new File(zipFileList.get(i).getFilePath()).delete();
                        }
                    }
                }
            }
            catch (Exception ex){
                // Any failure while measuring or pruning is only printed, so the created file path
                // is still returned.
                ex.printStackTrace();
            }
        }
        return filePath;
    }

    /**
     * 获取文件夹大小
     */
    private long getFileSize(File f) throws Exception {
        long size = 0;
        File flist[] = f.listFiles();
        // Recurses into subdirectories and adds the length of each file.
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getFileSize(flist[i]);
            } else {
                size = size + flist[i].length();
            }
        }
        return size;

    }

    /**
     * 检测是否需要切换白名单日志文件
     */
    private void checkIsWhiteRoll() {
        if (!TextUtils.isEmpty(fileName)) {
            // The cut-off is fifteen minutes after now, so every file whose modification time is
            // before that point has a positive timeDiff and qualifies.
            long newFileTime = 15 * 60 * 1000 +
                    System.currentTimeMillis();

            String absFileName = FileNameUtils.resolveFileName(fileName);
            fileName = absFileName;
            File[] files = new File(absFileName).getParentFile().listFiles();
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    long timeDiff = newFileTime - files[i].lastModified();
                    if (files[i].isFile() && timeDiff > 0) {
                       uploadWhiteRollFile(files[i].getName());
                    }
                }
            }
        }
    }


    /**
     * Only writes the file name to logcat.
     */
    private void uploadWhiteRollFile(String fileName) {
        Log.i(TAG, "uploadWhiteRollFile:" + fileName);
    }

    public long getMaxDirFileSize() {
        return maxDirFileSize;
    }

    public void setMaxDirFileSize(long maxDirFileSize) {
        this.maxDirFileSize = maxDirFileSize;
    }

    public int getDelFileCountThreshold() {
        return delFileCountThreshold;
    }

    public void setDelFileCountThreshold(int delFileCountThreshold) {
        this.delFileCountThreshold = delFileCountThreshold;
    }
}
