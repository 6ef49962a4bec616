package com.nd.smartcan.content.upload;

import android.content.Context;

import java.io.File;

/**
 * 上传文件处理的接口
 */
public interface IUpLoadFileStrategy {
    /**
     * 判断是否需要进行上传处理
     * 
     * @param context 应用上下文
     * @param file 要判断的文件
     * @return 如果应该上传，返回true。 否则返回false.
     */

    boolean isShouldUpLoad(Context context, File file);
}
