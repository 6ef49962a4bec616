/*
 * Copies a byte range of an open file into a new temp file in the app's cache directory, and
 * deletes such copies afterwards. getCopyFile and getCopyFileWithName share the same checks and
 * copy loop and differ only in the temp name. getCacheDir prefers the external cache and falls
 * back to the internal one, always with a trailing separator. Each copy reads from the source's
 * current pointer, and neither method closes the source, so the caller owns its position and
 * closing.
 */
package com.nd.smartcan.content.upload;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Locale;
import java.util.Random;

/**
 * 上传文件的复制impl
 */
public class GetFileImpl implements IGetFile, IGetFileWithName {
    private static final String TAG = "GetFileImpl";

    /**
     * 获取文件的复本，用于上传或者下载操作
     * 
     * @param context 应用上下文
     * @param sourceFile 源文件
     * @param beginCopyPos 要拷贝的起始位置
     * @param endPos 要拷贝的终点位置 不包括当前位置
     * @return 没有拷贝成功，返回null；否则返回拷贝的文件
     * 
     */
    @Override
    public final File getCopyFile(Context context, RandomAccessFile sourceFile, long beginCopyPos, long endPos) {
        // A null context or source, a negative start, an end of 0 or less, an equal start and end,
        // or a range reaching past the source length all return null before any file is made.
        if (context != null && sourceFile != null) {
            if (beginCopyPos < 0 || endPos <= 0) {
                Log.i(TAG, "beginCopyPos or endPos is less than zero");
                return null;
            }
            if (beginCopyPos == endPos) {
                Log.i(TAG, "beginCopyPos equals to endPos");
                return null;
            }
            String tempCopyFileName = "";
            try {
                long length = sourceFile.length();
                if (beginCopyPos >= length || endPos > length) {
                    Log.i(TAG, "beginCopyPos or endPos larger than source length");
                    return null;
                }
                // With a start of 0 there is no seek, so the source pointer must already be at 0,
                // as it is in a freshly opened file.
                if (beginCopyPos > 0) {
                    sourceFile.seek(beginCopyPos);
                }
                String destDir = getCacheDir(context);
                if (TextUtils.isEmpty(destDir)) {
                    Log.i(TAG, "cannot get destdir for dest file");
                    return null;
                }
                File sdCardDir = new File(destDir);
                if (!sdCardDir.exists() && !sdCardDir.mkdirs()) {
                    return null;
                }
                // The temp name is the cache dir plus "dest_file_" and the current milliseconds; a
                // file already at that path is deleted first.
                tempCopyFileName = destDir + "dest_file_" + System.currentTimeMillis();
                File file = new File(tempCopyFileName);
                if(file.exists()) {
                    file.delete();
                }
                long copyLen = endPos - beginCopyPos;
                FileOutputStream outStream = new FileOutputStream(tempCopyFileName);
                byte[] tmpbuffer = new byte[4096];
                int current = 0;
                // Each read may pull a full 4096 bytes past the range end, but only the remaining
                // count is written; e.g. a copyLen of 10000 writes 4096, 4096, then 1808. A read
                // returning -1 stops early and leaves a shorter copy.
                while (current < copyLen) {
                    int readCount = sourceFile.read(tmpbuffer);
                    if (readCount == -1) {
                        break;
                    }
                    int writeCount = getNextReadCount(copyLen, current, tmpbuffer.length);
                    writeCount = Math.min(writeCount, readCount);
                    outStream.write(tmpbuffer, 0, writeCount);
                    current += writeCount;
                }
                outStream.flush();
                outStream.close();
                return new File(tempCopyFileName);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            Log.i(TAG, "context or sourceFile is null");
            return null;
        }
        // Reached only after an IOException, which was logged above.
        return null;
    }

    /**
     * 获取接下来的要读取的长度
     * 
     * @param contentLength 上传或者下载文件的总大小
     * @param readLength 已经上传或者下载文件的大小
     * @param bufsize 缓冲区大小
     * @return 返回需要读取的长度
     */
    private int getNextReadCount(long contentLength, int readLength, int bufsize) {
        // Returns the smaller of the buffer size and the bytes still owed, e.g. (10000, 8192,
        // 4096) gives 1808.
        if (contentLength - readLength < bufsize) {
            return (int) (contentLength - readLength);
        }
        return bufsize;
    }

    /**
     * 获取sdcard的缓存目录
     * 
     * @param ctx 待检查的上下文
     * @return 缓存目录路径，取不到时返回空串
     */
    private String getSDCardCacheDir(Context ctx) {
        String dir = "";
        // API 8 and up use getExternalCacheDir, where null gives an empty string; older versions
        // build the Android/data/<package>/cache/ path under external storage, and only when that
        // storage is mounted.
        if (Build.VERSION.SDK_INT >= 8) {
            File tdir = ctx.getExternalCacheDir();
            if (tdir == null) {
                Log.i(TAG, "ctx.getExternalCacheDir() == null");
                return "";
            } else {
                dir = tdir.getPath();
            }
        } else if (isSdCardExist()) {

            dir = String.format(Locale.getDefault(), Environment.getExternalStorageDirectory() + "/Android/data/%s/cache/", ctx.getPackageName());
        } else {
            Log.i(TAG, "!isSdCardExist()");
            return "";
        }
        // The trailing separator lets callers append "dest_file_..." directly.
        dir = makesureFileSepInTheEnd(dir);
        return dir;
    }

    /**
     * 返回手机缓存的空间
     */
    private String getCacheDir(Context ctx) {
        // An empty external result falls back to the app's internal cache directory, which also
        // gets a trailing separator.
        String dir = getSDCardCacheDir(ctx);
        if (TextUtils.isEmpty(dir)) {
            dir = ctx.getCacheDir().getPath();
            dir = makesureFileSepInTheEnd(dir);
        }
        return dir;
    }

    /**
     * 是否存在sd卡
     */
    private boolean isSdCardExist() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /** 文件目录的分隔符 */
    private String makesureFileSepInTheEnd(String dir) {
        // Empty input is returned unchanged; e.g. "/x/cache" becomes "/x/cache/" and "/x/cache/"
        // stays as it is.
        if (!TextUtils.isEmpty(dir)) {
            if (!dir.endsWith(File.separator)) {
                dir += File.separator;
            }
        }
        return dir;
    }

    /**
     * 上传完成之后，删除拷贝的文件
     * 
     * @param copyFile 拷贝的文件
     * @return 返回操作是否成功
     * 
     */
    @Override
    public final boolean dealWithAfterUpLoad(File copyFile) {
        // True only when the file existed and its delete succeeded; a null or missing file logs
        // and returns false.
        boolean bDeleteFile = false;
        if (copyFile != null && copyFile.exists()) {
            bDeleteFile = copyFile.delete();
        } else {
            Log.i(TAG, "copyFile is null or copyFile not exists");
        }
        return bDeleteFile;
    }

    /**
     * 获取文件的复本，用于上传或者下载操作
     * 
     * @param context 应用上下文
     * @param sourceFile 源文件
     * @param beginCopyPos 要拷贝的起始位置
     * @param endPos 要拷贝的终点位置
     * @return 没有拷贝成功，返回null；否则返回拷贝的文件
     * 
     */
    @Override
    public File getCopyFileWithName(Context context, String name, RandomAccessFile sourceFile, long beginCopyPos, long endPos) {
        // Same checks and copy loop as getCopyFile, except that an empty name also returns null.
        if (context != null && sourceFile != null) {
            if (beginCopyPos < 0 || endPos <= 0) {
                Log.i(TAG, "beginCopyPos or endPos is less than zero");
                return null;
            }
            if (beginCopyPos == endPos) {
                Log.i(TAG, "beginCopyPos equals to endPos");
                return null;
            }
            if (TextUtils.isEmpty(name)) {
                Log.i(TAG, "name is empty");
                return null;
            }
            String tempCopyFileName = "";
            try {
                long length = sourceFile.length();
                if (beginCopyPos >= length || endPos > length) {
                    Log.i(TAG, "beginCopyPos or endPos larger than source length");
                    return null;
                }
                // With a start of 0 the source pointer must already be at 0, as it is in a freshly
                // opened file.
                if (beginCopyPos > 0) {
                    sourceFile.seek(beginCopyPos);
                }
                String destDir = getCacheDir(context);
                if (TextUtils.isEmpty(destDir)) {
                    Log.i(TAG, "cannot get destdir for dest file");
                    return null;
                }
                File sdCardDir = new File(destDir);
                if (!sdCardDir.exists() && !sdCardDir.mkdirs()) {
                    return null;
                }
                // The name appears verbatim, followed by a random number from 0 to 9999 and the
                // milliseconds with no separator between those two, e.g. "dest_file_a.jpg_4217"
                // then the time.
                tempCopyFileName = destDir + "dest_file_" + name + "_" +  new Random().nextInt(10000) + System.currentTimeMillis();
                Log.i(TAG, "tempname = " + tempCopyFileName);
                File file = new File(tempCopyFileName);
                if(file.exists()) {
                    file.delete();
                }
                long copyLen = endPos - beginCopyPos;
                FileOutputStream outStream = new FileOutputStream(tempCopyFileName);
                byte[] tmpbuffer = new byte[4096];
                int current = 0;
                // As in getCopyFile, at most copyLen bytes are written, however far each read
                // runs.
                while (current < copyLen) {
                    int readCount = sourceFile.read(tmpbuffer);
                    if (readCount == -1) {
                        break;
                    }
                    int writeCount = getNextReadCount(copyLen, current, tmpbuffer.length);
                    writeCount = Math.min(writeCount, readCount);
                    outStream.write(tmpbuffer, 0, writeCount);
                    current += writeCount;
                }
                outStream.flush();
                outStream.close();
                return new File(tempCopyFileName);
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            Log.i(TAG, "context or sourceFile is null");
            return null;
        }
        return null;
    }
}
