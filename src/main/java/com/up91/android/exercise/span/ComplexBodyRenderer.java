/*
 * Turns HTML question content into styled text for a TextView. Both render overloads call
 * buildText, which adds an optional number and type label and parses the body with an image getter
 * sized to the view. It then trims trailing newlines and, if asked, lays a click span over each
 * image. The view should already be laid out, since image width is taken from its current size.
 */
package com.up91.android.exercise.span;

import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.nd.hy.android.hermes.assist.view.helper.HtmlImageGetter;

/**
 * 把题干、选项、解析等 HTML 内容（可含图片）显示到 TextView 上；图片可点击查看大图。
 */
public class ComplexBodyRenderer {

    /**
     * @param index          题号，大于 0 时显示在内容前
     * @param body           HTML 内容
     * @param imageClickable 图片是否可点击查看大图
     */
    public static void render(TextView textView, int index, String body, FragmentActivity activity, boolean imageClickable) {
        // The movement method is set only when images are clickable; with false, the TextView
        // keeps whatever movement method it already had.
        textView.setText(buildText(textView, index, null, body, activity, imageClickable));
        if (imageClickable) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * @param typeName 题型名称，显示在内容前，如"单选题"
     */
    public static void render(TextView textView, int index, String body, FragmentActivity activity, String typeName) {
        // This overload always makes images clickable and adds the type label.
        textView.setText(buildText(textView, index, typeName, body, activity, true));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static CharSequence buildText(TextView textView, int index, String typeName, String body,
                                          FragmentActivity activity, boolean imageClickable) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Index 3 with type 单选题 yields the prefix 3、[单选题] before the body; an index of 0 or below
        // adds no number.
        if (index > 0) {
            builder.append(String.valueOf(index)).append("、");
        }
        if (!TextUtils.isEmpty(typeName)) {
            builder.append("[").append(typeName).append("] ");
        }
        // An empty or null body returns just the prefix, which may itself be empty, without
        // building an image getter.
        if (TextUtils.isEmpty(body)) {
            return builder;
        }
        // Before layout, getWidth() is 0, so with 16-pixel paddings maxWidth becomes -32; the
        // value is passed to HtmlImageGetter as is.
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        Spanned html = Html.fromHtml(body, new HtmlImageGetter(textView, maxWidth), null);
        // start marks where the body begins, so trimming and the span scan touch only the body and
        // never the prefix; a body whose parsed text ends in two newlines loses both.
        int start = builder.length();
        builder.append(html);
        // 去掉末尾换行
        while (builder.length() > start && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
        }
        if (imageClickable) {
            ImageSpan[] imageSpans = builder.getSpans(start, builder.length(), ImageSpan.class);
            for (ImageSpan imageSpan : imageSpans) {
                // The original ImageSpan stays in place so the picture still draws. The click span
                // covers the same range, and EXCLUSIVE_EXCLUSIVE keeps it from growing over text
                // inserted at either edge.
                builder.setSpan(new ImageClickSpan(imageSpan, activity), builder.getSpanStart(imageSpan),
                        builder.getSpanEnd(imageSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
