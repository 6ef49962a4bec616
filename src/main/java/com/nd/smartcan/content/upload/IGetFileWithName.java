package com.nd.smartcan.content.upload;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Variant of the range copy whose second argument is used as part of the temp file name.
 */
public interface IGetFileWithName
{
    /**
     * 获取文件的复本，用于上传或者下载操作
     * 
     * @param sourceFile
     *            源文件
     * @param beginCopyPos
     *            要拷贝的起始位置
     * @param endPos
     *            要拷贝的终点位置
     * @return 没有拷贝成功，返回null；否则返回拷贝的文件
     * 
     */
    File getCopyFileWithName(Context context, String filePath, RandomAccessFile sourceFile, long beginCopyPos,
            long endPos);

}
