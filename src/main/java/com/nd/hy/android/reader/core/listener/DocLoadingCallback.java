/*
 * Loading callbacks: a start, progress updates, then either a failure or completion with the
 * loaded Document.
 */
package com.nd.hy.android.reader.core.listener;

import com.nd.hy.android.reader.core.model.Document;

/**
 * 文档加载过程
 */
public interface DocLoadingCallback {
    void onDocLoadingStart();

    void onDocLoading(int progress);

    void onDocLoadingFailed(Exception exception);

    void onDocLoadingComplete(Document document);
}
