/*
 * Abstract document source; subclasses implement loadDocument.
 */
package com.nd.hy.android.reader;

import com.nd.hy.android.reader.core.listener.DocLoadingCallback;
import com.nd.hy.android.reader.core.listener.DocumentLoadingListener;

/**
 * 文档来源：阅读器挂上监听时开始加载，加载过程回报给监听
 */
public abstract class ReaderLoader {

    public abstract void loadDocument(DocLoadingCallback callback);

    public void addListener(DocumentLoadingListener listener) {
        // Adding a listener starts loading at once with the listener as callback, so each call
        // loads again.
        loadDocument(listener);
    }
}
