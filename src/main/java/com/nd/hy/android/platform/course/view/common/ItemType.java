/*
 * Lists the kinds of catalog list rows, each carrying a fixed int index; valueOfIndex maps an
 * index back to its kind and valueOfLevel picks chapter or part by depth.
 */
package com.nd.hy.android.platform.course.view.common;

/**
 * Item类型
 */
public enum ItemType {
    HEADER(2000),
    CHAPTER(0),
    PART(1),
    RESOURCE(2),
    PLACEHOLDER(1000);

    private int index;

    ItemType(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Inverse of getIndex: only 0, 1, 2, 1000 and 2000 are accepted, and any other value throws
     * IllegalArgumentException.
     */
    public static ItemType valueOfIndex(int index) {

        switch (index) {
            case 0:
                return CHAPTER;
            case 1:
                return PART;
            case 2:
                return RESOURCE;
            case 2000:
                return HEADER;
            case 1000:
                return PLACEHOLDER;
            default:
                throw new IllegalArgumentException("error index:" + index);
        }
    }

    public static ItemType valueOfLevel(int level) {
        // Level 1 or below (including 0 and negatives) gives CHAPTER; deeper levels give PART,
        // e.g. level 3 gives PART.
        return level <= 1 ? CHAPTER : PART;
    }

}
