/*
 * Vertical footer holding two horizontal rows of ElasticViews. The front row shows while
 * answering. After enterCheckState, the back row replaces it, but only if the back row has
 * children. Each setter replaces its row's widgets entirely.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 练习底栏：作答时显示前面一组小部件，批改时换成后面一组。
 */
public class ExerciseFooterBar extends LinearLayout {

    private final LinearLayout frontContent;
    private final LinearLayout backContent;

    public ExerciseFooterBar(Context context) {
        super(context);
        setOrientation(VERTICAL);
        frontContent = new LinearLayout(context);
        frontContent.setOrientation(HORIZONTAL);
        backContent = new LinearLayout(context);
        backContent.setOrientation(HORIZONTAL);
        // The back row starts hidden, so the front row is what shows until the check state.
        backContent.setVisibility(View.GONE);
        addView(frontContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(backContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setFrontContentElasticViews(List<ElasticView> views) {
        fill(frontContent, views);
    }

    public void setBackContentElasticViews(List<ElasticView> views) {
        fill(backContent, views);
    }

    /**
     * 进入批改状态：显示后面一组小部件（没有时仍显示前面一组）
     */
    public void enterCheckState() {
        // If no back widgets were set, the front row stays visible in the check state.
        if (backContent.getChildCount() > 0) {
            frontContent.setVisibility(View.GONE);
            backContent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as enterCheckState.
     */
    public void switchToCheckMode() {
        enterCheckState();
    }

    private static void fill(LinearLayout layout, List<ElasticView> views) {
        // Clearing first makes each call a full replacement; null leaves the row empty.
        layout.removeAllViews();
        if (views == null) {
            return;
        }
        for (ElasticView view : views) {
            // Width 0 with weight 1 splits the row evenly, e.g. three widgets each take a third.
            layout.addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
