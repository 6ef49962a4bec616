/*
 * One course cover image: an int id, the image URL and an int type code, each mapped from its
 * same-named JSON key.
 */
package com.nd.android.lesson.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * 课程封面
 */
public class Cover implements Serializable {

    @JsonProperty("id")
    private int id;

    @JsonProperty("url")
    private String url;

    /**
     * The type code is not decoded here and is 0 if the key is missing.
     */
    @JsonProperty("type")
    private int type;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
