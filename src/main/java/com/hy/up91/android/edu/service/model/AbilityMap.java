/*
 * Jackson model for an ability map: a course and bank plus per-catalog items, each with a mastery
 * value. Fields bind to PascalCase JSON names and have no setters, so they are fixed after
 * parsing.
 */
package com.hy.up91.android.edu.service.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 能力图谱：各知识点的掌握程度
 */
public class AbilityMap implements Serializable {

    @JsonProperty("CourseId")
    private int courseId;
    @JsonProperty("BankId")
    private int bankId;
    @JsonProperty("Items")
    private List<AbilityItem> items;

    public int getCourseId() {
        return courseId;
    }

    public int getBankId() {
        return bankId;
    }

    public List<AbilityItem> getItems() {
        return items;
    }

    /**
     * One entry per catalog; ability is a double taken as sent, with no range enforced here.
     */
    public static class AbilityItem implements Serializable {
        @JsonProperty("CatalogId")
        private int catalogId;
        @JsonProperty("Title")
        private String title;
        @JsonProperty("Ability")
        private double ability;

        public int getCatalogId() {
            return catalogId;
        }

        public String getTitle() {
            return title;
        }

        public double getAbility() {
            return ability;
        }
    }
}
