/*
 * Maps one node of a course catalogue tree, read from JSON by Jackson and stored as a row by
 * ActiveAndroid, where each node carries its lesson resources and its child chapters. A caller
 * prepares a tree in one of two ways. convertPlatform recursively builds a PlatformCatalog tree
 * for the platform course view, and initChapter walks the same tree in place. Both copy the
 * chapter's purchase and preview state onto its resources, flag each list's last resource, and
 * decide which children start open. The filter methods return flat, trimmed copies of the direct
 * children only.
 */
package com.nd.android.lesson.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.hy.android.platform.course.view.model.PlatformCatalog;
import com.nd.hy.android.platform.course.view.model.PlatformResource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Chapter extends Model implements Serializable {
    /**
     * Key under which convertPlatform stores this chapter in the catalog's extra data, so view
     * code can get the source Chapter back from a PlatformCatalog.
     */
    public final static String TAG = Chapter.class.getSimpleName();

    @JsonProperty("has_package")
    @Column
    private boolean hasPackage;

    /**
     * {@link PlatformCatalog}id
     */
    @JsonProperty("id")
    @Column
    private long catalogId;

    /**
     * 各课程中章节的ID
     */
    @JsonProperty("unit_id")
    @Column
    private long unitId;

    @JsonProperty("parent_id")
    @Column
    private long parentId;

    @JsonProperty("title")
    @Column
    private String title;

    @JsonProperty("sort_number")
    private int sortNumber;

    @JsonProperty("has_buy")
    @Column
    private int hasBuy;

    @JsonProperty("price")
    @Column
    private int price;

    /**
     * Kept as JSON text in a single column, so reading a row restores the resource list without a
     * separate table.
     */
    @Column(collection = ArrayList.class, element = LessonResource.class, isJsonText = true)
    @JsonProperty("resource_list")
    private List<LessonResource> lessonResources;

    /**
     * Stored the same way as the resources, so a saved chapter carries its whole subtree inside
     * its own row.
     */
    @Column(collection = ArrayList.class, element = Chapter.class, isJsonText = true)
    @JsonProperty("children_list")
    private List<Chapter> chapters;

    /**
     * Not persisted. convertPlatform and initChapter may reset it to false when no resource can be
     * previewed.
     */
    @JsonProperty("allow_preview")
    private boolean allowPreview;
    // 自定义字段
    private boolean isChecked;
    /**
     * These view-state fields have neither a JSON name nor a column, so they start at their
     * defaults after parsing or loading. initChapter sets level and isFold.
     */
    private boolean favorable;
    private int level;
    private boolean isAll = false;
    private boolean isFold;
    /**
     * Neither this column nor courseId has a JSON name, so the caller fills them through setUserId
     * and setCourseId.
     */
    @Column
    private long uid;
    @Column
    private long courseId;

    public void setIsFold(boolean isFold) {
        this.isFold = isFold;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setUserId(long uid) {
        this.uid = uid;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public long getCourseId() {
        return courseId;
    }

    public long getUserId() {
        return uid;
    }

    private boolean isFirstChapter;

    public boolean isFirstChapter() {
        return isFirstChapter;
    }

    public void setFirstChapter(boolean firstChapter) {
        isFirstChapter = firstChapter;
    }

    /**
     * Used by getSimplizeChapterList. Resources, children, allowPreview and all view state keep
     * their default values.
     */
    public Chapter(final long catalogId, final long unitId, final long parentId, final String title, final int sortNumber,
                   final int hasBuy, final int price, final boolean hasPackage) {
        this.catalogId = catalogId;
        this.unitId = unitId;
        this.parentId = parentId;
        this.title = title;
        this.sortNumber = sortNumber;
        this.hasBuy = hasBuy;
        this.price = price;
        this.hasPackage = hasPackage;
    }

    /**
     * No-argument constructor used when Jackson parses JSON and when ActiveAndroid loads a row.
     */
    public Chapter() {
    }


    public boolean isAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isFavorable() {
        return favorable;
    }

    public void setFavorable(boolean favorable) {
        this.favorable = favorable;
    }

    public long getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(final long catalogId) {
        this.catalogId = catalogId;
    }

    public long getUnitId() {
        return unitId;
    }

    public void setUnitId(final long unitId) {
        this.unitId = unitId;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(final long parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(final int sortNumber) {
        this.sortNumber = sortNumber;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    public void setHasBuy(final int hasBuy) {
        this.hasBuy = hasBuy;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(final int price) {
        this.price = price;
    }

    public List<LessonResource> getLessonResources() {
        return lessonResources;
    }

    public void setLessonResources(final List<LessonResource> lessonResources) {
        this.lessonResources = lessonResources;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(final List<Chapter> chapters) {
        this.chapters = chapters;
    }

    /**
     * 剔除 lessons等相关字段
     */
    public List<Chapter> getSimplizeChapterList() {
        // Returns an empty list, never null, when there are no children, so callers can loop over
        // the result without a null check.
        final List<Chapter> chapterList = new ArrayList<>();
        if (this.chapters != null) {
            for (final Chapter chapter : this.chapters) {
                // The copy keeps only the eight constructor fields, so it has no resources and no
                // grandchildren, and edits to it never reach the original child.
                final Chapter chapterZipped = new Chapter(
                        chapter.getCatalogId(),
                        chapter.getUnitId(),
                        chapter.getParentId(),
                        chapter.getTitle(),
                        chapter.getSortNumber(),
                        chapter.getHasBuy(),
                        chapter.getPrice(),
                        chapter.isHasPackage());
                chapterList.add(chapterZipped);
            }
        }
        return chapterList;
    }

    /**
     * 获取所有免费章节
     */
    public List<Chapter> getFreeChapterList() {
        // Works on fresh copies, so filtering cannot change the real children.
        final List<Chapter> simplizeChapterList = getSimplizeChapterList();
        List<Chapter> freeChapterList = new ArrayList<>();
        if (simplizeChapterList != null && simplizeChapterList != null && !simplizeChapterList.isEmpty()) {
            for (final Chapter chapter : simplizeChapterList) {
                // A child counts as free when its price is 0 and hasBuy is anything but 1. For
                // example, price 0 with hasBuy 1 is left out, while price 0 with hasBuy 0 is kept.
                if (chapter.getPrice() == 0 && chapter.getHasBuy() != 1) {    // 剔除已购
                    freeChapterList.add(chapter);
                }
            }
        }
        return freeChapterList;
    }

    /**
     * 获取所有收费章节
     */
    public List<Chapter> getFeeCollectChapterList() {
        final List<Chapter> simplizeChapterList = getSimplizeChapterList();
        List<Chapter> feeCollectChapterList = new ArrayList<>();
        if (simplizeChapterList != null && simplizeChapterList != null && !simplizeChapterList.isEmpty()) {
            for (final Chapter chapter : simplizeChapterList) {
                // Any nonzero price counts, and purchase state is not checked, so bought paid
                // chapters are included too.
                if (chapter.getPrice() != 0) {
                    feeCollectChapterList.add(chapter);
                }
            }
        }
        return feeCollectChapterList;
    }


    public PlatformCatalog convertPlatform() {
        // Converts this chapter as a root at level 0 and index 0.
        return convertPlatform(0, 0);
    }

    /**
     * Recursive: each child is converted at level + 1, with its position among its siblings as its
     * index.
     */
    public PlatformCatalog convertPlatform(int level, int index) {
        final PlatformCatalog catalog = new PlatformCatalog();
        catalog.setTitle(title);
        catalog.setLevel(level);
        catalog.setIndex(index);
        catalog.setCatalogId(String.valueOf(catalogId));
        catalog.getExData().put(TAG, this);

        if (lessonResources != null && !lessonResources.isEmpty()) {
            final List<PlatformResource> platformResources = new ArrayList<>();
            // 是否有可试看的资源
            boolean hasPreview = false;
            for (int i = 0; i < lessonResources.size(); i++) {
                final LessonResource lessonResource = lessonResources.get(i);
                // Each resource inherits the chapter's purchase state, where any nonzero hasBuy
                // becomes true.
                lessonResource.setHasBuy(hasBuy != 0);
                // Only resources of type 101 or 103 get the preview flag, and only when this
                // chapter allows preview.
                if (allowPreview && (lessonResource.getResourceType() == 103 || lessonResource.getResourceType() == 101)) {
                    hasPreview = allowPreview;
                    lessonResource.setAllowPreview(allowPreview);
                }
                // Only the final resource is flagged as last. The flag is set to true here and
                // never cleared.
                if (i == lessonResources.size() - 1) {
                    lessonResource.setIsLast(true);
                }
                platformResources.add(lessonResource.convertToPlatform(i));
            }
            // allowPreview stays true only if it was true and at least one resource is of type 101
            // or 103. For example, allowed with types [102, 104] turns it to false, and later
            // calls see that value.
            allowPreview = hasPreview;
            catalog.setPlatformResources(platformResources);
        }

        if (chapters != null && !chapters.isEmpty()) {

            final List<PlatformCatalog> platformCatalogs = new ArrayList<>();
            int i = 0;

            for (Chapter chapter : chapters) {
                final int childNumber = i + 1;
                // The child is converted first, so its own children already have their expand
                // states before this child's state is chosen.
                final PlatformCatalog childCatalog = chapter.convertPlatform(level + 1, i);
                // For the root's first child, the loop looks for any bought sibling. If one
                // exists, the first child opens only when it is bought itself, and otherwise it
                // opens. For example, hasBuy [0,1] leaves it closed, while [0,0] opens it.
                if (level == 0 && childNumber == 1) {    // 第一章：有已购章节时按是否已购展开，否则展开
                    for (final Chapter chapterTemp : chapters) {
                        if (chapterTemp.getHasBuy() != 0) {
                            childCatalog.setExpand(chapter.getHasBuy() != 0);
                            break;
                        } else {
                            childCatalog.setExpand(true);
                        }
                    }
                } else {
                    // All other children, including every child below the root, open exactly when
                    // they are bought.
                    childCatalog.setExpand(chapter.getHasBuy() != 0);
                }
                platformCatalogs.add(childCatalog);
                i++;
            }

            // Children are attached only when there are some, so a leaf's catalog keeps whatever
            // its children default to.
            catalog.setChildren(platformCatalogs);

        }
        return catalog;
    }


    /**
     * Sets up the tree in place instead of building catalogs, recurses into the children, and
     * returns this so calls can be chained.
     */
    public Chapter initChapter(int level) {
        setLevel(level);
        if (lessonResources != null && !lessonResources.isEmpty()) {
            int num = 0;
            for (int i = 0; i < lessonResources.size(); i++) {
                final LessonResource lessonResource = lessonResources.get(i);
                lessonResource.setHasBuy(hasBuy != 0);
                // Marks type 101 and 103 resources as previewable when the chapter allows it, but
                // never clears a flag that is already set.
                if (allowPreview && (lessonResource.getResourceType() == 103 || lessonResource.getResourceType() == 101)) {
                    lessonResource.setAllowPreview(true);
                }
                // Counts the type 101 and 103 resources whatever allowPreview is, so the last step
                // can tell whether any of them exist.
                if (lessonResource.getResourceType() == 101 || lessonResource.getResourceType() == 103) {
                    num++;
                }
                if (i == lessonResources.size() - 1) {
                    lessonResource.setIsLast(true);
                    // With no such resource, preview is turned off for the chapter. Otherwise
                    // allowPreview is left as it was.
                    if (num == 0) {
                        setAllowPreview(false);
                    }
                }
            }
        }
        if (chapters != null && !chapters.isEmpty()) {
            int j = 0;
            for (int i = 0; i < chapters.size(); i++) {
                final Chapter c = chapters.get(i);
                // The child is set up at the next level before its own fold state is chosen.
                c.initChapter(level + 1);
                // Unbought children start folded, and j counts the bought ones so far.
                c.setIsFold(c.getHasBuy() == 0);
                if (c.getHasBuy() > 0) {
                    j++;
                }
                // Only at the root, after the last child, and only when none is bought, the first
                // child is unfolded. For example, hasBuy [0,0,0] leaves only the first child open,
                // while [0,1,0] leaves the first one folded.
                if (level == 0 && i == chapters.size() - 1 && j == 0) {
                    chapters.get(0).setIsFold(false);
                }
            }
        }
        return this;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public boolean isAllowPreview() {
        // With no resources, the answer is false whatever the flag holds.
        if (lessonResources == null || lessonResources.isEmpty()) {
            return false;
        }
        return allowPreview;
    }

    public void setAllowPreview(boolean allowPreview) {
        this.allowPreview = allowPreview;
    }

    /**
     * Has no JSON name and no column, so it is set only through setOriginalPrice.
     */
    private int originalPrice;

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }
}
