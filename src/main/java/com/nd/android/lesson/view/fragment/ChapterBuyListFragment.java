/*
 * Lists the chapters of a CoursePayInfo in a ListView through ChapterBuyAdapter and passes chapter
 * selection on to a ChapterSelectListener. Both setPayInfo and setBuyCallback must be called
 * before the view is built, because setupAdapter reads both fields.
 */
package com.nd.android.lesson.view.fragment;

import android.os.Bundle;
import android.widget.ListView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.CoursePayInfo;
import com.nd.android.lesson.view.adapter.ChapterBuyAdapter;
import com.nd.android.lesson.view.listener.ChapterSelectListener;
import com.nd.hy.android.hermes.assist.view.base.BaseFragment;

/**
 * 章节列表Fragment
 */
public class ChapterBuyListFragment extends BaseFragment {

    private ListView chapterListView;

    private CoursePayInfo payInfo;
    private ChapterBuyAdapter chapterAdapter;
    private ChapterSelectListener buyCallback;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chapter_list;
    }

    public void setPayInfo(CoursePayInfo payInfo) {
        this.payInfo = payInfo;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        chapterListView = (ListView) findView(R.id.lv_chapter_list);
        setupAdapter();
    }

    /**
     * The adapter gets the same listener as this fragment, so selections made in rows reach the
     * owner directly.
     */
    private void setupAdapter() {
        chapterAdapter = new ChapterBuyAdapter(getActivity(), payInfo.getChapters());
        chapterAdapter.setChapterSelectListener(buyCallback);
        chapterListView.setAdapter(chapterAdapter);
        // Reports the whole chapter list to the callback once, right after setup, before any user
        // interaction.
        buyCallback.onChaptersSelected(payInfo.getChapters());
    }

    public void setBuyCallback(ChapterSelectListener buyCallback) {
        this.buyCallback = buyCallback;
    }

}
