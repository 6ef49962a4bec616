/*
 * Base for exceptions that can be turned into an UploadErrorMessage describing a failed video
 * request. Callers fill in the cause, the response headers and the response body through chainable
 * methods that each return this, and then call getErrorMessage. That method combines the
 * subclass's error type, the formatted cause, the video's resource fields and the stored response
 * text.
 */
package com.nd.hy.android.video.exception;

import android.content.Context;

import com.hy.nd.android.video.common.log.AppLogger;
import com.hy.nd.android.video.common.net.HttpUtils;
import com.hy.nd.android.video.common.exception.StackTraceFormatter;
import com.nd.hy.android.error.log.model.ErrorType;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.upload.ErrorMessages;
import com.nd.hy.android.video.core.model.Video;

import java.io.InputStream;
import java.net.HttpURLConnection;

public abstract class ErrorLogException extends Exception
{

    /**
     * Starts as an empty string so getErrorMessage has a value to pass even when
     * getResponseHeaderValue was never called.
     */
    protected String responseHeader = "";

    protected String responseBody = "";

    /**
     * Stays null until getException is called.
     */
    protected Exception mCauseException;

    protected abstract ErrorType getErrorType();

    public UploadErrorMessage getErrorMessage(Context context, Video video)
    {

        try
        {

            // The request message uses the video URL as the request, an empty string for the
            // second argument, and whatever header and body text has been captured so far.
            return UploadErrorMessage.builder()
                    .errorMessage(ErrorMessages.createErrorMessage(context, getErrorType(),
                            StackTraceFormatter.formatStackTrace(mCauseException, 1000)))
                    .resourceMessage(ErrorMessages.createResourceMessage(ResourceType.VIDEO, video.getTitle(), video.getVideoId(), video.getVideoUrl()))
                    .requestMessage(ErrorMessages.createRequestMessage(video.getVideoUrl(),
                            "",
                            responseHeader,
                            responseBody))
                    .build();

        } catch (Exception e)
        {
            // Any failure while building, for example a null video, is logged and turned into a
            // null result, so callers must check for null.
            AppLogger.logException(e);
            return null;
        }
    }

    /**
     * Reads all headers from the connection into responseHeader and returns this, so calls can be
     * chained, as in getException(e).getResponseHeaderValue(conn).
     */
    public ErrorLogException getResponseHeaderValue(HttpURLConnection urlConnection)
    {
        responseHeader = HttpUtils.readHeaders(urlConnection);
        return this;
    }

    /**
     * Reads the stream through HttpUtils.readStream into responseBody and returns this for
     * chaining.
     */
    public ErrorLogException getResponseBodyValue(InputStream inputStream)
    {
        responseBody = HttpUtils.readStream(inputStream);
        return this;
    }

    public ErrorLogException getException(Exception e)
    {
        this.mCauseException = e;
        return this;
    }
}
