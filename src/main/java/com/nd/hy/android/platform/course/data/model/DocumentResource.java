/*
 * Read-only, Jackson-mapped description of a course document whose files field nests DocFileItem
 * groups; unknown keys are ignored, and the fields have only getters.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 课程文档：标题、文件服务器地址、各类型的文件
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocumentResource implements Serializable {
    @JsonProperty("title")
    private String title;

    /**
     * A boxed Integer, so a missing document_type stays null rather than 0.
     */
    @JsonProperty("document_type")
    private Integer documentType;

    @JsonProperty("play_format")
    private String playFormat;

    /**
     * The lists are null, not empty, when hosts or files are absent.
     */
    @JsonProperty("hosts")
    private List<String> hosts;

    @JsonProperty("files")
    private List<DocFileItem> files;

    public String getTitle() {
        return title;
    }

    public Integer getDocumentType() {
        return documentType;
    }

    public String getPlayFormat() {
        return playFormat;
    }

    public List<String> getHosts() {
        return hosts;
    }

    public List<DocFileItem> getFiles() {
        return files;
    }
}
