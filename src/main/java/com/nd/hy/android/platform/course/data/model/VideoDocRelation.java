/*
 * Holds the page relations between a video and its linked document, read from JSON with unknown
 * keys ignored and kept in the order the server sends them.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 视频与关联文档的页对应关系，按页序
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoDocRelation implements Serializable {
    /**
     * Null, not empty, when the JSON has no relations key.
     */
    @JsonProperty("relations")
    private List<DocRelation> relations;

    public List<DocRelation> getRelations() {
        return relations;
    }
}
