package com.gensee.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the Gensee live / VOD SDK (com.gensee.view.MyTextViewEx): a TextView that shows a chat message's rich text (HTML;
 * the SDK's expression images are not here).
 */
public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String richText) {
        setText(richText == null ? "" : Html.fromHtml(richText));
    }
}
