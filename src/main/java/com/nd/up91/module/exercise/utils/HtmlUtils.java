/*
 * Renders question HTML into a TextView. setHtmlText strips the wrapping paragraph tags, then
 * parses with Html.fromHtml using HtmlImageGetter for images. It wraps each ImageSpan in a
 * ClickableImageSpan and turns on LinkMovementMethod so those spans receive taps. When maxWidth is
 * 0, images may be as wide as the screen width minus DisplayUtils.toPixels(32).
 */
package com.nd.up91.module.exercise.utils;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.xml.sax.XMLReader;

public class HtmlUtils {

    public static Spanned setHtmlText(final TextView tv,final int maxWidth, String htmlString, FragmentActivity activity) {
        Spanned text = null;
        // A null view or null HTML leaves the view untouched and returns null.
        if (tv != null && htmlString != null) {
            final int viewWidth;
            if (maxWidth == 0) {
                viewWidth = calcMaxWidth(activity, 32);
            } else {
                viewWidth = maxWidth;
            }
            text = fromHtml(tv, viewWidth, stripParagraphTags(htmlString));
            // The cast relies on Html.fromHtml returning a Spannable.
            attachImageClicks((Spannable) text, activity);
            // Without LinkMovementMethod the TextView does not route taps to
            // ClickableSpan.onClick.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(text);
        }
        return text;
    }

    /**
     * 解析HTML, 图片按最大宽度等比例缩放
     * 'maxWidth'为图片最大宽度(像素), 若设置为0，则不进行缩放
     */
    private static Spanned fromHtml(TextView tv, final int maxWidth, String htmlString) {
        return Html.fromHtml(htmlString, new HtmlImageGetter(tv, maxWidth),  new Html.TagHandler() {

            @Override
            public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                if("img".equals(tag)){
                    output.insert(output.length() - 1, " ");
                    output.append(" ");
                }
            }
        });
    }

    private static void attachImageClicks(Spannable text, FragmentActivity activity) {
        // Each ImageSpan gets a ClickableImageSpan over the same range; the image still draws and
        // the new span takes the tap.
        final ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            final int start = text.getSpanStart(span);
            final int end = text.getSpanEnd(span);
            // 对图片设置ClickableSpan, 点击时显示灯箱效果
            text.setSpan(new ClickableImageSpan(span, activity), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /** 处理GET到的题干字符串
     * 1. 排除掉Html.fromHtml()无法识别的段落标签
     * 2. 排除掉开始和结束的"<p>"标签
     * @param text  题干字符串或者是选项字符串
     */
    public static String stripParagraphTags(String text) {
        // The one justified paragraph form is rewritten to a plain <p> first, so the loops below
        // can strip it too.
        String html = text.replaceAll("<p style=\" text-align:justify; \">", "<p>");
        // Text shorter than three chars cannot hold a tag and is returned as is.
        if (html.length() < "<p>".length()) return html;
        String begin = "<p>";
        String end = "</p>";
        int beginIdx;
        // Each pass removes one leading <p> and then one leading <P>; another pass runs only when
        // a <P> was removed, e.g. "<p><P>x" becomes "x".
        do {
            if (html.indexOf(begin) == 0)
                html = html.substring(begin.length());
            beginIdx = html.indexOf(begin.toUpperCase());
            if (beginIdx == 0)
                html = html.substring(begin.length());
        } while (beginIdx == 0);
        int upperIdx;
        int upperRemaining;
        // Each pass removes a trailing </p>, then a trailing </P>; because indexOf finds the first
        // </P>, that tail is removed only when it is the only </P> in the text.
        do {
            int idx = html.lastIndexOf(end);
            int remaining = html.length() - end.length();
            if (idx != -1 && idx == remaining)
                html = html.substring(0, remaining);
            upperIdx = html.indexOf(end.toUpperCase());
            upperRemaining = html.length() - end.length();
            if (upperIdx != -1 && upperIdx == upperRemaining)
                html = html.substring(0, upperRemaining);
        } while (upperIdx != -1 && upperIdx == upperRemaining);
        return html;
    }

    /**
     * 计算屏幕宽度
     * @param reservedDpi 需要保留的宽度dpi
     * @return 填满整个屏幕的宽度(像素)
     */
    private static int calcMaxWidth(Context activity, int reservedDpi) {
        // If toPixels(32) were 96, a 1080 px wide screen would give 984.
        return DisplayUtils.getScreenSize(activity)[0] - DisplayUtils.toPixels(activity, reservedDpi);
    }

}
