/*
 * Builds the text "current, separator, total" for the control bar's time label.
 */
package com.nd.hy.android.video.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.nd.hy.android.video.R;

/**
 * “当前时间 / 总时长”文本，当前时间用强调色
 */
public class TimeTextUtils {

    public static SpannableStringBuilder buildSeekTimeText(Context context, String current, String total, String separator) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(current);
        // The span runs from 0 to current.length() and is exclusive at both ends, so the separator
        // and total appended after it keep the default color. With "01:05", the colored range is 0
        // to 5.
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.video_time_current)),
                0, current.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(separator).append(total);
        return builder;
    }
}
