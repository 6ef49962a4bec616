/*
 * Answer-card popup. A five-column grid, fed by PaperListviewAdapter for the paper, is shown full
 * width below the anchor view. Tapping a cell asks ExamManager to move to that position and then
 * closes the popup.
 */
package com.nd.hy.android.exercise.exam.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.hy.android.exercise.exam.ExamManager;
import com.nd.hy.android.exercise.exam.data.ExamPaper;
import com.nd.up91.module.exercise.view.PaperListviewAdapter;

/**
 * 考试答题卡弹窗：在给定视图下方列出全部题号，点击题号跳到该题。
 */
public class ExamCardPopupWindow extends PopupWindow {

    private final View anchorView;

    public ExamCardPopupWindow(final FragmentActivity activity, ExamPaper paper, View anchorView) {
        super(activity);
        this.anchorView = anchorView;
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(5);
        gridView.setAdapter(new PaperListviewAdapter(activity, paper, null));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is passed on as the question position, so the adapter's order
                // must match the paper's question order.
                ExamManager.getInstance().setPaperPosition(activity, position);
                dismiss();
            }
        });
        setContentView(gridView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable, with a background set, lets a tap outside the
        // popup or the back key dismiss it; older Android versions need a non-null background for
        // that.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    /**
     * 在给定视图下方显示
     */
    public void show() {
        showAsDropDown(anchorView);
    }
}
