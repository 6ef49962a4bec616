/*
 * Shows a chapter tree as a flat catalog list. The arguments supply the sale type and the root
 * chapter, and a presenter is created and refreshed. showContent walks the tree into chapter rows
 * (type 0) and resource rows (type 1) for CatalogAdapter, or shows the empty view when there are
 * none.
 */
package com.nd.android.lesson.course.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.LessonResource;
import com.nd.hy.android.hermes.assist.view.base.AssistFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情-目录
 */
public class CourseDetailSubCatalogFragment extends AssistFragment implements
        CourseDetailContract.CourseDetailView {

    private int saleType;
    private Chapter chapter;

    private RecyclerView chapterList;
    private RelativeLayout emptyView;

    private List<ListItem> items = new ArrayList<>();
    private CourseDetailContract.CourseDetailPresenter presenter;

    public static CourseDetailSubCatalogFragment newInstance(int saleType, Chapter chapter) {
        final CourseDetailSubCatalogFragment fragment = new CourseDetailSubCatalogFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("CHAPTER", chapter);
        bundle.putInt("SALE_TYPE", saleType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_detail_sub_catalog;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        readArguments();
        bindViews();
        // attachPresenter stores nothing itself and presenter is set only through onResult, so the
        // refresh on the next line needs onResult to have been called by then.
        attachPresenter();
        presenter.refresh();
    }

    private void readArguments() {
        saleType = getArguments().getInt(
                "SALE_TYPE", 0);
        chapter = (Chapter) getArguments().getSerializable("CHAPTER");
    }

    private void bindViews() {
        chapterList = findView(R.id.recyclerView);
        emptyView = findView(R.id.rl_empty);
    }

    private void attachPresenter() {
        new CourseDetailPresenterImpl(this);
    }

    @Override
    public void onResult(CourseDetailContract.CourseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showContent() {
        // Clearing first keeps repeated calls from appending the tree twice.
        items.clear();
        flattenChapters(chapter);

        if (items.isEmpty()) {
            // No adapter is set in this case, so the list stays blank behind the empty view.
            emptyView.setVisibility(View.VISIBLE);
        } else {
            CatalogAdapter adapter = new CatalogAdapter(getActivity(), items, saleType);
            chapterList.setLayoutManager(new LinearLayoutManager(getContext()));
            chapterList.setAdapter(adapter);
        }
    }

    /**
     * 遍历整个目录树，整理成列表格式
     */
    private void flattenChapters(Chapter parentChapter) {
        // A null root or a chapter with no child list ends the recursion.
        if (parentChapter == null || parentChapter.getChapters() == null) {
            return;
        }

        for (Chapter chapter : parentChapter.getChapters()) {
            // Levels are written into the model itself, and each child is one level deeper than
            // its parent.
            chapter.setLevel(parentChapter.getLevel() + 1);
            // 0: 章节
            items.add(new ListItem(0, chapter));

            List<LessonResource> lessonResources = chapter.getLessonResources();
            if (lessonResources != null) {
                for (LessonResource lessonResource : lessonResources) {
                    // 1: 资源
                    items.add(new ListItem(1, lessonResource));
                }
            }
            // The walk is depth-first: chapter A with resource r1 and child B yields A, r1, B and
            // then B's resources, all before A's next sibling.
            flattenChapters(chapter);
        }
    }
}
