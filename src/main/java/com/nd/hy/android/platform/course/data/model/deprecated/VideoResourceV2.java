/*
 * The older video resource form, kept for reading saved offline data; it carries only the linked
 * document and question ids, with unknown keys ignored.
 */
package com.nd.hy.android.platform.course.data.model.deprecated;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 旧格式的视频资源（离线数据兼容）
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoResourceV2 implements Serializable {
    /**
     * Boxed, so old data without the key yields null rather than 0.
     */
    @JsonProperty("link_document_id")
    private Integer linkDocumentId;

    @JsonProperty("link_word_id")
    private Integer linkWordId;

    public Integer getLinkDocumentId() {
        return linkDocumentId;
    }

    public Integer getLinkWordId() {
        return linkWordId;
    }
}
