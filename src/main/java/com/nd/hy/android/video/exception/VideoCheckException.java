/*
 * Exception for a failed video check that carries a cause message and the HTTP response header and
 * body text. Chainable setters fill these fields. getErrorMessage then builds an
 * UploadErrorMessage that is always typed RESOURCE_NOT_FOUND, adds the video's resource details,
 * and takes its request part from getRequestMessage.
 */
package com.nd.hy.android.video.exception;

import android.content.Context;

import com.nd.hy.android.error.log.model.ErrorType;
import com.nd.hy.android.error.log.model.RequestMessage;
import com.nd.hy.android.error.log.model.ResourceType;
import com.nd.hy.android.error.log.model.UploadErrorMessage;
import com.nd.hy.android.error.log.upload.ErrorMessages;
import com.nd.hy.android.video.core.model.Video;

public class VideoCheckException extends Exception
{
    /**
     * Stored and returned by its getter only; getErrorMessage does not use it.
     */
    private String causeMessage;
    /**
     * Unlike ErrorLogException, these fields start as null and stay null until their setters run.
     */
    private String responseHeader;
    private String responseBody;

    public String getCauseMessage()
    {
        return causeMessage;
    }

    /**
     * Each setter returns this so a check can be built in one expression.
     */
    public VideoCheckException setCauseMessage(String causeMessage)
    {
        this.causeMessage = causeMessage;
        return this;
    }

    public String getResponseHeader()
    {
        return responseHeader;
    }

    public VideoCheckException setResponseHeader(String responseHeader)
    {
        this.responseHeader = responseHeader;
        return this;
    }

    public String getResponseBody()
    {
        return responseBody;
    }

    public VideoCheckException setResponseBody(String responseBody)

    {
        this.responseBody = responseBody;
        return this;
    }

    public UploadErrorMessage getErrorMessage(Context context, Video video)
    {
        try
        {
            UploadErrorMessage uploadErrorMessage = new UploadErrorMessage();
            // The error type is fixed and the detail text is empty, whatever causeMessage holds.
            uploadErrorMessage.errorMessage = ErrorMessages.createErrorMessage(context, ErrorType.RESOURCE_NOT_FOUND, "");

            uploadErrorMessage.resourceMessage = ErrorMessages.createResourceMessage(ResourceType.VIDEO, video.getTitle(), video.getVideoId(), video.getVideoUrl());

            uploadErrorMessage.requestMessage = getRequestMessage(video);

            return uploadErrorMessage;
        } catch (Exception e)
        {
            // Any failure, such as a null video, is printed and turned into a null result instead
            // of being thrown.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Copies the video URL and the stored response text into a new RequestMessage; header or body
     * is null if its setter was never called.
     */
    public RequestMessage getRequestMessage(Video video)
    {
        RequestMessage requestMessage = new RequestMessage();
        requestMessage.request = video.getVideoUrl();
        requestMessage.responseHeader = responseHeader;
        requestMessage.responseBody = responseBody;

        return requestMessage;
    }
}
