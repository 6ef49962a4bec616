/*
 * Vertical container of OptionItemViews. When a child is checked by a click, the child calls
 * onItemChecked, and in single mode the group then unchecks every other option child. The group's
 * singleMode is separate from each item's own singleMode, so both must be set to match.
 */
package com.nd.up91.module.exercise.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 选项组：单选模式下选中一项时取消其他项。
 */
public class OptionItemGroup extends LinearLayout {

    private boolean singleMode = true;

    public OptionItemGroup(Context context) {
        this(context, null);
    }

    public OptionItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public void addOptionItem(OptionItemView item) {
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    void onItemChecked(OptionItemView item) {
        // Nothing happens in multi mode, or when the click left the item unchecked.
        if (!singleMode || !item.getChecked()) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Non-option children are skipped, and the clicked item itself keeps its state.
            if (getChildAt(i) instanceof OptionItemView && getChildAt(i) != item) {
                ((OptionItemView) getChildAt(i)).setChecked(false);
            }
        }
    }
}
