/*
 * Serializable description of an opened document: id, title, URI, type and an ordered page list.
 * The defaults give an IMAGE document with an empty URI and no pages, so a fresh Document(title)
 * starts with those fields non-null.
 */
package com.nd.hy.android.reader.core.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 阅读器打开的文档：类型、地址和页列表
 */
public class Document implements Serializable {

    public enum Type {
        IMAGE,
        PDF,
        HTML
    }

    private String id;
    private String title;
    private String docUri = "";
    private Type docType = Type.IMAGE;
    private List<Page> pageList = new ArrayList<Page>();

    public Document(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getDocUri() {
        return docUri;
    }

    public void setDocUri(String docUri) {
        this.docUri = docUri;
    }

    public Type getDocType() {
        return docType;
    }

    public void setDocType(Type docType) {
        this.docType = docType;
    }

    public List<Page> getPageList() {
        // Returns the live list, so changes made by callers alter the document.
        return pageList;
    }

    public void addPage(Page page) {
        pageList.add(page);
    }
}
