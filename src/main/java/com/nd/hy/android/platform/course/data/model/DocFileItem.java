/*
 * Read-only Jackson data holder for one file group of a document; JSON keys are snake_case and
 * unknown keys are ignored.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 文档的一组文件：类型（image、imagegroup、pdf、threescreen...）、路径、文件名和总大小
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DocFileItem implements Serializable {
    @JsonProperty("type")
    private String type;

    @JsonProperty("path")
    private String path;

    /**
     * Null, not an empty list, when file_names is absent.
     */
    @JsonProperty("file_names")
    private List<String> fileNames;

    /**
     * Boxed, so it stays null when file_size is absent from the JSON.
     */
    @JsonProperty("file_size")
    private Long fileSize;

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public List<String> getFileNames() {
        return fileNames;
    }

    public Long getFileSize() {
        return fileSize;
    }
}
