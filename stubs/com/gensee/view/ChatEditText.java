package com.gensee.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.view.ChatEditText): the chat input. insertAvatar puts an expression's name at
 * the cursor; getChatText is the plain text, getRichText the same as HTML.
 */
public class ChatEditText extends EditText {

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void insertAvatar(String name, int start) {
        int at = Math.max(getSelectionStart(), 0);
        getText().insert(at, name);
    }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        return TextUtils.htmlEncode(getText().toString());
    }
}
