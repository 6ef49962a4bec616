/*
 * Static factories that build the error, resource and request parts of an error log from raw
 * values. Error codes and descriptions come from ErrorType, and resource type names come from
 * ResourceType.
 */
package com.nd.hy.android.error.log.upload;

import android.content.Context;

import com.nd.hy.android.error.log.model.ErrorMessage;
import com.nd.hy.android.error.log.model.ErrorType;
import com.nd.hy.android.error.log.model.RequestMessage;
import com.nd.hy.android.error.log.model.ResourceMessage;
import com.nd.hy.android.error.log.model.ResourceType;

/**
 * 构造错误日志的各部分
 */
public final class ErrorMessages {

    private ErrorMessages() {
    }

    /**
     * @return 错误码与描述取自错误类型的错误内容
     */
    public static ErrorMessage createErrorMessage(Context context, ErrorType errorType, String content) {
        // Both the code and the description come from errorType, which is passed to its own lookup
        // methods; context is used only to get the description.
        return ErrorMessage.builder()
                .code(errorType.getCode(errorType))
                .message(errorType.getDescription(context, errorType))
                .content(content)
                .build();
    }

    public static ResourceMessage createResourceMessage(ResourceType resourceType, String title, String id, String url) {
        ResourceMessage message = new ResourceMessage();
        message.type = resourceType.getTypeName(resourceType);
        message.name = title;
        message.resId = id;
        message.url = url;
        return message;
    }

    /**
     * @param params 请求参数，非空时接在地址后
     */
    public static RequestMessage createRequestMessage(String url, String params, String header, String body) {
        RequestMessage message = new RequestMessage();
        // Null or empty params leave the URL unchanged; otherwise they follow a '?'. For example,
        // url /a with params x=1 gives /a?x=1.
        message.request = params == null || params.length() == 0 ? url : url + "?" + params;
        message.responseHeader = header;
        message.responseBody = body;
        return message;
    }
}
