/*
 * Bottom-sliding dialog with a font size toggle that starts at the current font setting and posts
 * each new size on the event bus. The index from FontThemeHelper is mapped through fontSizeLevels
 * to the toggle's state, and the toggle's level is mapped through the same array before posting.
 */
package com.up91.android.exercise.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.hermes.assist.view.base.AssistDialogFragment;
import com.nd.hy.android.hermes.assist.view.listener.OnFontSizeChangeListener;
import com.nd.hy.android.hermes.assist.view.widget.ToggleFontSizeButton;
import com.up91.android.exercise.R;
import com.nd.hy.android.hermes.assist.view.helper.FontThemeHelper;

public class ToggleFontSizeDialogFragment extends AssistDialogFragment implements
        View.OnClickListener, OnFontSizeChangeListener {

    /**
     * Not in ascending order: index 0 maps to 1 and index 1 to 0, while 2 and 3 map to themselves.
     */
    private static final int[] fontSizeLevels = new int[] { 1, 0, 2, 3,};

    private RelativeLayout rootLayout;
    private RelativeLayout fontSizeLayout;
    private ToggleFontSizeButton fontSizeButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ReportErrorDlg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_font_size;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        fontSizeButton = (ToggleFontSizeButton) getView().findViewById(
                R.id.tb_font_size);
        rootLayout = (RelativeLayout) getView().findViewById(
                R.id.rl_font_size_root);
        fontSizeLayout = (RelativeLayout) getView().findViewById(
                R.id.rl_font_size);

        // An index outside 0 to 3 leaves the toggle in its default state.
        if (FontThemeHelper.getFontIndex() >= 0 && FontThemeHelper.getFontIndex() < 4) {
            fontSizeButton.setCurrentState(fontSizeLevels[FontThemeHelper.getFontIndex()]);
        }

        rootLayout.setOnClickListener(this);
        // The inner panel gets a listener so it consumes taps; onClick ignores it, so a tap on the
        // panel does not reach the root and close the dialog.
        fontSizeLayout.setOnClickListener(this);

        fontSizeButton.setmOnFontSizeChangeListener(ToggleFontSizeDialogFragment.this);
    }

    @Override
    protected int getAnimStyle() {
        return R.style.DialogAnimFromBottom;
    }

    @Override
    public void onFontSizeChanged(int level) {
        // Clamped to the array bounds: -1 posts fontSizeLevels[0], which is 1, and 7 posts
        // fontSizeLevels[3], which is 3.
        if (level < 0) {
            level = 0;
        }
        if (level > 3) {
            level = 3;
        }
        EventBus.post("UPDATE_FONT_SIZE",
                fontSizeLevels[level]);

    }

    @Override
    public void onClick(View v) {
        if (R.id.rl_font_size_root == v.getId()) {
            dismissAllowingStateLoss();
        }
    }
}
