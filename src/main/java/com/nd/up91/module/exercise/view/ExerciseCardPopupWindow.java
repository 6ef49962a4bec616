/*
 * A popup that shows a paper's question numbers in a five-column grid under an anchor view.
 * Tapping a number tells ExerciseManager to move to that position and closes the popup. The popup
 * fills the parent's width, and its height wraps the grid.
 */
package com.nd.up91.module.exercise.view;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.nd.up91.module.exercise.ExerciseManager;
import com.nd.up91.module.exercise.data.Paper;

/**
 * 答题卡弹窗：在给定视图下方列出试卷全部题号，点击题号跳到该题。
 */
public class ExerciseCardPopupWindow extends PopupWindow {

    private final View anchorView;

    public ExerciseCardPopupWindow(final FragmentActivity activity, Paper paper, View anchorView) {
        super(activity);
        this.anchorView = anchorView;
        GridView gridView = new GridView(activity);
        gridView.setNumColumns(5);
        // The third adapter argument is passed as null.
        gridView.setAdapter(new PaperListviewAdapter(activity, paper, null));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position is used directly as the question index.
                ExerciseManager.INSTANCE.setPaperPosition(activity, position);
                dismiss();
            }
        });
        setContentView(gridView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, together with the non-null background set below, let a
        // tap outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        // Opaque white background.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    /**
     * 在给定视图下方显示
     */
    public void show() {
        showAsDropDown(anchorView);
    }
}
