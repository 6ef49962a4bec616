/*
 * A course video as the data service describes it: the ids of its linked document and in-video
 * questions, its file variants and its subtitles. It is read from JSON with unknown keys ignored,
 * so new server fields do not break parsing.
 */
package com.nd.hy.android.platform.course.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;
import java.util.List;

/**
 * 课程视频：文件、关联的文档和习题、字幕
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoResource implements Serializable {
    /**
     * Null when the video has no linked document; being an Integer, it cannot take 0 as a default.
     */
    @JsonProperty("link_document_id")
    private Integer linkDocumentId;

    @JsonProperty("link_word_id")
    private Integer linkWordId;

    @JsonProperty("files")
    private List<VideoFileItem> files;

    /**
     * Null when the JSON has no subtitles key; SubtitleItem.isDefault marks the preferred one.
     */
    @JsonProperty("subtitles")
    private List<SubtitleItem> subtitles;

    public Integer getLinkDocumentId() {
        return linkDocumentId;
    }

    public Integer getLinkWordId() {
        return linkWordId;
    }

    public List<VideoFileItem> getFiles() {
        return files;
    }

    public List<SubtitleItem> getSubtitles() {
        return subtitles;
    }
}
