package com.nd.smartcan.core.restful;

/**
 * Minimal request contract: set a method, send, then check for error.
 */
public interface IHttpClientInterface {
    String getFinalUrl();

    String getMethodString();

    void setMethod(String method);

    String getPostFields();

    boolean sendRequest();

    boolean isError();
}
