/*
 * Allows upload only for a non-null regular file with at least one byte; the Context is not
 * consulted.
 */
package com.nd.smartcan.content.upload;

import android.content.Context;

import java.io.File;

/**
 * 默认上传策略：文件存在且非空才上传
 */
class UpLoadFileStrategyImp implements IUpLoadFileStrategy {

    @Override
    public boolean isShouldUpLoad(Context context, File file) {
        return file != null && file.isFile() && file.length() > 0;
    }
}
