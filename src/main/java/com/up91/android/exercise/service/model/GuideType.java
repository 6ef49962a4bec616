/*
 * Three guide kinds, matching the three flags that GuideUser keeps per user.
 */
package com.up91.android.exercise.service.model;

/**
 * 引导页类型：多选题、套题、套题要点。
 */
public enum GuideType {
    MULTI_CHOICE,
    GROUP,
    GROUP_POINT
}
