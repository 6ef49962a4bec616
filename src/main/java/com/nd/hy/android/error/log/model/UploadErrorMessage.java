/*
 * An ActiveAndroid row for one pending error log. The error, resource, request and device-state
 * parts are stored as JSON text columns. Device and app info have no column and are filled in
 * before upload. Jackson writes every part under a one- or two-letter key in the upload body.
 */
package com.nd.hy.android.error.log.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * 一条待上报的错误日志：错误、资源、请求与设备状态保存在本地，设备与应用信息在上报前填入
 */
@Table(name = "UploadErrorMessage")
public class UploadErrorMessage extends Model implements Serializable {

    @Column(name = "errorMessage", isJsonText = true)
    @JsonProperty("e")
    public ErrorMessage errorMessage;

    @Column(name = "resourceMessage", isJsonText = true)
    @JsonProperty("rs")
    public ResourceMessage resourceMessage;

    @Column(name = "requestMessage", isJsonText = true)
    @JsonProperty("rq")
    public RequestMessage requestMessage;

    @Column(name = "deviceStateMessage", isJsonText = true)
    @JsonProperty("ds")
    public DeviceStateMessage deviceStateMessage;

    @JsonProperty("d")
    public DeviceMessage deviceMessage;

    @JsonProperty("a")
    public AppMessage appMessage;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The builder sets only the error, resource and request parts; device state, device and
         * app info must be assigned on the fields directly.
         */
        private final UploadErrorMessage message = new UploadErrorMessage();

        public Builder errorMessage(ErrorMessage errorMessage) {
            message.errorMessage = errorMessage;
            return this;
        }

        public Builder resourceMessage(ResourceMessage resourceMessage) {
            message.resourceMessage = resourceMessage;
            return this;
        }

        public Builder requestMessage(RequestMessage requestMessage) {
            message.requestMessage = requestMessage;
            return this;
        }

        public UploadErrorMessage build() {
            return message;
        }
    }
}
