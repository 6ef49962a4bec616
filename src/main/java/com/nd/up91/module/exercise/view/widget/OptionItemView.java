/*
 * One answer option: a letter label and HTML content, both colored from the checked and remark
 * state. A click sets or toggles the checked state, then asks a parent OptionItemGroup to uncheck
 * the other options. Every state setter calls refresh, so the colors always match the current
 * fields.
 */
package com.nd.up91.module.exercise.view.widget;

import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.up91.module.exercise.utils.HtmlUtils;

/**
 * 一个选项：字母（可隐藏）和选项内容；点击切换选中，单选时由所在的 OptionItemGroup 取消其他选项；
 * 批改时可标出标准答案。
 */
public class OptionItemView extends LinearLayout {

    private static final int COLOR_CHECKED = Color.parseColor("#FF1E88E5");
    private static final int COLOR_NORMAL = Color.parseColor("#FF424242");
    private static final int COLOR_REMARK = Color.parseColor("#FF43A047");

    private final TextView alphaView;
    private final TextView contentView;
    /**
     * Zero-based option index; it sets the letter label.
     */
    private int optionItemViewId;
    private boolean checked;
    private boolean clickAble = true;
    private boolean singleMode = true;
    private boolean remarkShow;

    public OptionItemView(FragmentActivity activity) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        alphaView = new TextView(activity);
        alphaView.setGravity(Gravity.CENTER);
        addView(alphaView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentView = new TextView(activity);
        addView(contentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        refresh();
    }

    public int getOptionItemViewId() {
        return optionItemViewId;
    }

    /**
     * 选项下标（从 0 开始），显示为字母 A、B、C…
     */
    public void setOptionItemViewId(int id) {
        this.optionItemViewId = id;
        // Index to letter: 0 gives "A. " and 2 gives "C. ".
        alphaView.setText(String.valueOf((char) ('A' + id)) + ". ");
    }

    public void setContent(FragmentActivity activity, String content) {
        HtmlUtils.setHtmlText(contentView, 0, content, activity);
    }

    public String getContentText() {
        return contentView.getText().toString();
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        refresh();
    }

    public void setClickAble(boolean clickAble) {
        this.clickAble = clickAble;
        // Also sets the view's own clickable flag, so touches stop reaching performClick.
        setClickable(clickAble);
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public boolean isSingleMode() {
        return singleMode;
    }

    /**
     * 批改时标出标准答案
     */
    public void setRemarkShow(boolean remarkShow) {
        this.remarkShow = remarkShow;
        refresh();
    }

    public void setShowAlpha(boolean showAlpha) {
        alphaView.setVisibility(showAlpha ? VISIBLE : GONE);
    }

    @Override
    public boolean performClick() {
        if (!clickAble) {
            return false;
        }
        // 单选时再次点击已选项保持选中
        setChecked(singleMode || !checked);
        // The group is told after the state changes, because onItemChecked reads getChecked.
        if (getParent() instanceof OptionItemGroup) {
            ((OptionItemGroup) getParent()).onItemChecked(this);
        }
        return super.performClick();
    }

    private void refresh() {
        // Checked takes priority over remark: an option that is both checked and remarked shows
        // the checked color.
        int color = checked ? COLOR_CHECKED : remarkShow ? COLOR_REMARK : COLOR_NORMAL;
        alphaView.setTextColor(color);
        contentView.setTextColor(color);
    }
}
