/*
 * An ActiveAndroid row that keeps three booleans for one user id string, one each for the
 * multiple-choice, group and group-point guides. The flags change only through the setters. A
 * change persists only when the inherited Model is saved.
 */
package com.up91.android.exercise.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.nd.hy.android.hermes.assist.AssistModule;

/**
 * 用户的引导页状态：多选题、题组、题组要点引导是否还未看过（ActiveAndroid，按 uid 区分）。
 */
public class GuideUser extends Model {

    @Column
    private String uid;
    @Column
    private boolean firstMultiChoice;
    @Column
    private boolean firstGroup;
    @Column
    private boolean firstGroupPoint;

    /**
     * ActiveAndroid builds loaded rows through this no-argument constructor, so uid stays null
     * until the columns are filled.
     */
    public GuideUser() {
    }

    /**
     * 为当前用户建立引导状态
     */
    public GuideUser(boolean firstMultiChoice, boolean firstGroup, boolean firstGroupPoint) {
        // The numeric user id is turned into a string by concatenation, so user 42 is stored as
        // "42".
        this.uid = AssistModule.INSTANCE.getUserState().getUserId() + "";
        this.firstMultiChoice = firstMultiChoice;
        this.firstGroup = firstGroup;
        this.firstGroupPoint = firstGroupPoint;
    }

    public boolean isFirstMultiChoice() {
        return firstMultiChoice;
    }

    public void setFirstMultiChoice(boolean firstMultiChoice) {
        this.firstMultiChoice = firstMultiChoice;
    }

    public boolean isFirstGroup() {
        return firstGroup;
    }

    public void setFirstGroup(boolean firstGroup) {
        this.firstGroup = firstGroup;
    }

    public boolean isFirstGroupPoint() {
        return firstGroupPoint;
    }

    public void setFirstGroupPoint(boolean firstGroupPoint) {
        this.firstGroupPoint = firstGroupPoint;
    }
}
