/*
 * The per-app policy for the course study catalog. It pairs a layout with a ViewHolder for each
 * row type, supplies the data source, and decides which resources the platform opens itself and
 * what happens to the rest.
 */
package com.nd.hy.android.platform.course.view.common;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.nd.hy.android.platform.course.view.model.PlatformResource;

/**
 * 课程学习目录的策略：目录行的布局与 ViewHolder、数据来源、资源能否打开以及无法打开时的处理
 */
public interface ICourseStudyPolicy {

    /**
     * 每种 ItemType 对应的行布局
     */
    int getItemLayoutId(ItemType itemType);

    /**
     * 与 getItemLayoutId 成对：为该类型的行布局创建 ViewHolder
     */
    BaseCatalogViewHolder getViewHolderFromType(View view, ItemType itemType);

    /**
     * 课程信息与目录的数据来源，可为 null
     */
    BasePlatformDataProvider getPlatformDataProvider();

    /**
     * Whether the catalog list allows pull to refresh.
     */
    boolean isSwipeRefreshEnabled();

    /**
     * 资源能否由平台直接打开
     */
    boolean isSupportOpenResource(PlatformResource resource);

    /**
     * 平台不能打开的资源交给策略处理，返回 true 表示已处理
     */
    boolean openUnsupportedResource(FragmentActivity activity, PlatformResource resource);

    /**
     * 目录列表是否带头部行（ItemType.HEADER）
     */
    boolean hasListHeader();

    /**
     * Gives the policy the fragment manager to use, for example when it opens a resource itself.
     */
    void setFragmentManager(FragmentManager fragmentManager);
}
