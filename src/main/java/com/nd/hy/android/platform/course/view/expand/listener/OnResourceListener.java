/*
 * The callback for catalog loading, which gets either the updated catalog or the error; Action
 * names the resource actions.
 */
package com.nd.hy.android.platform.course.view.expand.listener;

import com.nd.hy.android.platform.course.view.model.PlatformCatalog;

/**
 * 课程目录的更新，以及对资源的动作
 */
public interface OnResourceListener {

    enum Action {
        OPEN,
        CLOSE,
        DOWNLOAD
    }

    void onCatalogUpdate(PlatformCatalog catalog);

    void onCatalogError(Exception exception);
}
