/*
 * Carries a download failure's message text to onTaskError callbacks.
 */
package com.nd.hy.android.download.core;

public class DownloadError {

    String message;

    public DownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
