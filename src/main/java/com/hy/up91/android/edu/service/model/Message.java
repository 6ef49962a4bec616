/*
 * Jackson model for a page of notifications. Each item carries HTML content, turned into a Spanned
 * on request. Read status is the only field with a setter, so it can change after parsing without
 * a new request.
 */
package com.hy.up91.android.edu.service.model;

import android.text.Html;
import android.text.Spanned;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 通知消息列表
 */
public class Message implements Serializable {

    @JsonProperty("TotalCount")
    private int totalCount;
    @JsonProperty("Items")
    private List<MessageItem> items;

    public int getTotalCount() {
        return totalCount;
    }

    public List<MessageItem> getItems() {
        return items;
    }

    public static class MessageItem implements Serializable {
        @JsonProperty("Id")
        private int id;
        @JsonProperty("Title")
        private String title;
        @JsonProperty("Content")
        private String content;
        @JsonProperty("Url")
        private String url;
        @JsonProperty("CreateTime")
        private String createTime;
        @JsonProperty("ReadStatus")
        private int readStatus;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        /** 内容为HTML，显示时转为Spanned */
        public Spanned getContentSpanned() {
            // Null content is replaced by an empty string, so fromHtml never gets null; each call
            // parses the HTML again, since the result is not cached.
            return Html.fromHtml(content == null ? "" : content);
        }

        public String getUrl() {
            return url;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getReadStatus() {
            return readStatus;
        }

        /**
         * Changes only this in-memory copy; nothing here sends the new status to the server.
         */
        public void setReadStatus(int readStatus) {
            this.readStatus = readStatus;
        }
    }
}
