package com.nd.smartcan.content.upload;

import android.content.Context;

import java.io.File;
import java.io.RandomAccessFile;

/**
 * Makes range copies of a file for transfer and cleans them up afterwards.
 */
public interface IGetFile {
    /**
     * 获取文件的复本，用于上传或者下载操作
     * @param context 应用上下文
     * @param sourceFile 源文件
     * @param beginCopyPos 要拷贝的起始位置
     * @param endPos 要拷贝的终点位置
     * @return 没有拷贝成功，返回null；否则返回拷贝的文件
     * 
     */
    File getCopyFile(Context context, RandomAccessFile sourceFile, long beginCopyPos, long endPos);



    /**
     * 上传完成之后，对拷贝文件的处理
     * @param copyFile 拷贝的文件
     * @return 返回操作是否成功
     * 
     */
    boolean dealWithAfterUpLoad(File copyFile);
}
