/*
 * Supplies the current user's id and access token, the filter for download tasks, and the document
 * type to download.
 */
package com.nd.hy.android.platform.course.view.common;

import com.nd.hy.android.reader.core.model.Document;

/**
 * 学习记录和下载的用户信息：下载任务按 getTaskFilter() 区分用户，文档按 getDocType() 下载
 */
public interface IUserRecordPolicy {
    String getUserId();

    String getUserAccessToken();

    String getTaskFilter();

    Document.Type getDocType();
}
