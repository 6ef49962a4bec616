/*
 * Horizontal row built in code: a single-line EditText that takes the remaining width, then a
 * clickable ×. A text watcher re-checks the icon after every edit, so the × shows only while the
 * field holds text and hideClearIcon has not been called. Tapping it empties the field, and that
 * edit hides it again.
 */
package com.nd.hy.android.hermes.assist.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 带清除按钮的输入框：有内容时显示 “×”，点击清空
 */
public class CustomEditText extends LinearLayout {

    private final EditText editText;

    private final TextView clearIcon;

    /**
     * Once hideClearIcon sets this, nothing clears it, so the × stays gone for the life of the
     * view.
     */
    private boolean clearIconHidden;

    public CustomEditText(Context context) {
        this(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Reads only android:hint from the layout attributes and hands it to the inner EditText,
        // because the outer row shows no hint itself.
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        editText.setHint(a.getText(0));
        a.recycle();
        // Width 0 with weight 1 lets the field take whatever width the × leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        clearIcon = new TextView(context);
        clearIcon.setText("×");
        clearIcon.setTextSize(18);
        clearIcon.setTextColor(Color.parseColor("#999999"));
        clearIcon.setPadding(16, 0, 16, 0);
        // Starts hidden because the field starts empty.
        clearIcon.setVisibility(GONE);
        clearIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text triggers afterTextChanged, which hides the icon.
                editText.setText("");
            }
        });
        addView(clearIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    /**
     * Callers reach the text, input type and listeners through this inner field.
     */
    public EditText getEditText() {
        return editText;
    }

    /**
     * 不再显示清除按钮
     */
    public void hideClearIcon() {
        clearIconHidden = true;
        updateClearIcon();
    }

    private void updateClearIcon() {
        clearIcon.setVisibility(!clearIconHidden && editText.length() > 0 ? VISIBLE : GONE);
    }
}
