/*
 * Holds the error part of an uploaded log, which Jackson writes under short keys. The builder
 * fills the code, message and content, while the user id and name are set directly on the fields.
 */
package com.nd.hy.android.error.log.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 错误内容：错误码、描述、详细内容，及上报用户
 */
public class ErrorMessage implements Serializable {

    @JsonProperty("uid")
    public String userId;

    @JsonProperty("un")
    public String username;

    @JsonProperty("c")
    public int code;

    @JsonProperty("m")
    public String message;

    @JsonProperty("ct")
    public String content;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * build returns this same instance, so calling a setter after build changes the object
         * already handed out.
         */
        private final ErrorMessage message = new ErrorMessage();

        public Builder code(int code) {
            message.code = code;
            return this;
        }

        public Builder message(String text) {
            message.message = text;
            return this;
        }

        public Builder content(String content) {
            message.content = content;
            return this;
        }

        public ErrorMessage build() {
            return message;
        }
    }
}
