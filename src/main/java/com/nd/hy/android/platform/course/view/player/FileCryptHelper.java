/*
 * Encrypts or decrypts a file in place with FileCrypt, using the cache key of the download
 * manager's service callback as the key. Both methods return silently for an empty path or a file
 * that does not exist. When the callback is not a ResourceTaskFactory, they only log a warning and
 * leave the file unchanged.
 */
package com.nd.hy.android.platform.course.view.player;

import android.text.TextUtils;
import android.util.Log;

import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.download.core.service.http.ServiceCallback;
import com.nd.hy.android.platform.course.view.download.ResourceTaskFactory;
import com.nd.up91.security.FileCrypt;

import java.io.File;

/**
 * 类描述：加密文件
 */
public class FileCryptHelper {

    /**
     * Encrypts in place only when the download callback is a ResourceTaskFactory with
     * encryption turned on; otherwise it only logs.
     */
    public static void encrypt(String fileAbsolutePath) {
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            return;
        }
        File file = new File(fileAbsolutePath);
        if (!file.exists()) {
            return;
        }
        final ServiceCallback callback = DownloadManager.getInstance().getServiceCallback();
        if (callback instanceof ResourceTaskFactory) {
            if (((ResourceTaskFactory) callback).isCacheEnabled()) {
                // A null cache key is passed as an empty string, so FileCrypt receives a non-null
                // key on this path.
                String sid = ((ResourceTaskFactory) callback).getCacheKey() == null ? "" : ((ResourceTaskFactory) callback).getCacheKey();
                Log.d("FileCryptHelper", "encode file = " + fileAbsolutePath);
                FileCrypt.encode(fileAbsolutePath, sid);
            }else{
                Log.d("FileCryptHelper", "isEncrypt = " + false);
            }
        }else{
            Log.w("FileCryptHelper", "DownloadThreadFactory is not instanceof ResourceTaskFactory");
        }
    }

    /**
     * Unlike encrypt, decoding does not check isCacheEnabled, so an existing file is decoded
     * whenever the callback is a ResourceTaskFactory.
     */
    public static void decrypt(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }
        File file = new File(filepath);
        if (!file.exists()) {
            return;
        }
        final ServiceCallback callback = DownloadManager.getInstance().getServiceCallback();
        if (callback instanceof ResourceTaskFactory) {
            String sid = ((ResourceTaskFactory) callback).getCacheKey() == null ? "" : ((ResourceTaskFactory) callback).getCacheKey();
            Log.d("FileCryptHelper", "decode file = " + filepath);
            FileCrypt.decode(filepath, sid);
        }else{
            Log.w("FileCryptHelper", "DownloadThreadFactory is not instanceof ResourceTaskFactory");
        }
    }
}
