/*
 * One chapter of the course catalog: an id, a title, a position, a depth and an expanded flag,
 * with child chapters and resources beneath it. Both lists and the extra data start non-null, so a
 * new catalog can be filled through the getters.
 */
package com.nd.hy.android.platform.course.view.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程平台的目录（章节），可嵌套子目录，叶子挂资源
 */
public class PlatformCatalog implements Serializable {
    private String catalogId;
    private String title;
    /**
     * The chapter's position among its siblings.
     */
    private int index;
    /**
     * The chapter's depth in the tree.
     */
    private int level;
    /**
     * Whether the chapter is open in the list; CatalogItem takes a copy of it when a row is built.
     */
    private boolean expand;
    /**
     * Starts empty rather than null; setChildren can still put null in its place.
     */
    private List<PlatformCatalog> children = new ArrayList<PlatformCatalog>();
    /**
     * The resources attached to this chapter; starts empty, with the same caveat as children.
     */
    private List<PlatformResource> platformResources = new ArrayList<PlatformResource>();
    /**
     * Holds extra data outside the fixed fields; starts as a new ExtendData.
     */
    private ExtendData exData = new ExtendData();

    public String getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(String catalogId) {
        this.catalogId = catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public List<PlatformCatalog> getChildren() {
        return children;
    }

    public void setChildren(List<PlatformCatalog> children) {
        this.children = children;
    }

    public List<PlatformResource> getPlatformResources() {
        return platformResources;
    }

    public void setPlatformResources(List<PlatformResource> platformResources) {
        this.platformResources = platformResources;
    }

    public ExtendData getExData() {
        return exData;
    }

    public void setExData(ExtendData exData) {
        this.exData = exData;
    }
}
