/*
 * Special that is both an ActiveAndroid row and a Jackson model. Only packageId and title are
 * table columns. The course id list comes from JSON alone, while childNodes and expand have
 * neither binding and are set only through setters, so they are lost when a row is reloaded from
 * the table.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题（套餐），包含若干课程
 */
@Table(name = "Special")
public class Special extends Model implements Serializable {

    @Column(name = "packageId")
    @JsonProperty("PackageId")
    private int packageId;
    @Column(name = "title")
    @JsonProperty("Title")
    private String title;
    /**
     * Holds course ids only; turning them into Course objects is left to callers, who can store
     * the result with setChildNodes.
     */
    @JsonProperty("Courses")
    private ArrayList<Integer> courses;
    private List<Course> childNodes;
    private boolean expand;

    public int getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    public ArrayList<Integer> getCourses() {
        return courses;
    }

    public List<Course> getChildNodes() {
        return childNodes;
    }

    public void setChildNodes(List<Course> childNodes) {
        this.childNodes = childNodes;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
