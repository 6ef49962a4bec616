package com.gensee.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.entity.DocInfo): a document shown in a record, with its pages.
 */
public class DocInfo {

    private String docId;
    private String docName;
    private int pageNum;
    private String type;
    private List<PageInfo> pages = new ArrayList<PageInfo>();

    public DocInfo(String docId, String docName, List<PageInfo> pages) {
        this.docId = docId;
        this.docName = docName;
        this.pageNum = pages.size();
        this.pages = pages;
    }

    public String getDocId() {
        return docId;
    }

    public String getDocName() {
        return docName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public String getType() {
        return type;
    }

    public List<PageInfo> getPages() {
        return pages;
    }
}
