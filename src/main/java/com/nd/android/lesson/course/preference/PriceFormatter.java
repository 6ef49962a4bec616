/*
 * Turns a PriceStrategy into display text. formatPrice builds a price string from amounts divided
 * by 100, getSaleStatus classifies the sale window against the session's server time, and
 * formatCountdown renders the remaining time in its largest whole unit. colorSaleStatus and
 * highlightStock colour parts of strings that are already formatted. BookViewHolder calls
 * getSaleStatus first and later passes the same SaleStatus to colorSaleStatus, so the status text
 * must match the tail of the formatted message.
 */
package com.nd.android.lesson.course.preference;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.gensee.utils.StringUtil;
import com.nd.android.lesson.R;
import com.nd.android.lesson.model.PriceStrategy;
import com.nd.android.lesson.model.SaleStatus;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.util.IsoDateUtils;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

import java.text.DecimalFormat;

public class PriceFormatter<T> {

    public static String formatPrice(PriceStrategy priceStrategy) {

        if (priceStrategy == null) {
            return "";
        }
        String priceStr = "";

        // "##.##" keeps at most two decimals and drops trailing zeros: 1990 becomes "19.9", 2000
        // becomes "20", 1234 becomes "12.34".
        DecimalFormat decimalFormat = new DecimalFormat("##.##");

        // A max price of 0 gives an empty string whatever the sale price is.
        if (priceStrategy.getMaxPrice() != 0) {
            // Sale type 1 shows the single sale price; other types show the min/max range.
            if (priceStrategy.getSaleType() == 1) {
                priceStr = decimalFormat.format(priceStrategy.getSalePrice() * 1.0 / 100);
            } else {
                if (priceStrategy.getMaxPrice() == priceStrategy.getMinPrice()) {
                    priceStr = decimalFormat.format(priceStrategy.getMaxPrice() * 1.0 / 100);
                } else {
                    String maxPrice = decimalFormat.format(priceStrategy.getMaxPrice() * 1.0 / 100);
                    String minPrice = decimalFormat.format(priceStrategy.getMinPrice() * 1.0 / 100);
                    // Different min and max give the minimum followed by " 起"; a min of 990 gives
                    // "9.9 起".
                    priceStr = minPrice + " 起";
                }
            }
        }
        return priceStr;
    }

    /**
     * 根据销售开始、结束时间计算商品当前销售状态
     *
     * @param priceStrategy
     * @return 当前销售信息 销售状态
     */
    public static SaleStatus getSaleStatus(PriceStrategy priceStrategy) {
        SaleStatus saleStatus;
        if (priceStrategy == null) {
            // Status -1 with empty text stands for no price strategy.
            saleStatus = new SaleStatus(-1 , "");
            return saleStatus;
        }
        // 判断 是否是 开始售卖时间
        long serverTime = AssistSession.getInstance().getServerTime();
        String saleBeginDate = priceStrategy.getSaleBeginDate();

        long saleBeginMillis = 0;
        // A missing begin date counts as 0, so the begin check fails and the item is treated as
        // already on sale.
        if (!StringUtil.isEmpty(saleBeginDate)) {
            saleBeginMillis = IsoDateUtils.parseMillis(saleBeginDate);
        }

        // Status 0 means the sale begins in the future; its text is the countdown to the begin
        // date.
        if (saleBeginMillis - serverTime > 0) { // 尚未开始销售

            saleStatus = new SaleStatus(0 , formatCountdown(priceStrategy.getSaleBeginDate()));
            return saleStatus;
        }

        long saleEndMillis = 0 ;

        String saleEndDate = priceStrategy.getSaleEndDate();
        // With no end date the sale never ends here, and the result falls through to status 2.
        if (!TextUtils.isEmpty(saleEndDate)) {
            saleEndMillis = IsoDateUtils.parseMillis(saleEndDate);
            long disEndMillis = saleEndMillis - serverTime;
            if (disEndMillis < 0 ) {
                saleStatus = new SaleStatus(1 , "已停售");
                return saleStatus;

            } else {
                // Integer division truncates, so 10 days and 23 hours left counts as 10 and gives
                // status 3, while 11 full days gives status 2.
                int day = (int) (disEndMillis / (24 * 60 * 60 * 1000));
                if (day <= 10) {
                    saleStatus = new SaleStatus(3 , formatCountdown(priceStrategy.getSaleEndDate()));
                    return saleStatus;
                }
            }
        }

        saleStatus = new SaleStatus(2 , "");
        return saleStatus;
    }

    public static String formatCountdown(String dateStr) {
        if (StringUtil.isEmpty(dateStr)) {
            return "";
        }
        long l = IsoDateUtils.parseMillis(dateStr);

        long millis = l - AssistSession.getInstance().getServerTime();

        String unit = "" ;

        // The largest whole unit wins: 90,000,000 ms gives "1 天", 5,400,000 ms gives "1 小时", and
        // less than one second or a past date gives "".
        int day = (int) (millis / (24 * 60 * 60 * 1000)) ;
        if (day > 0 ) {
            unit = " 天";
            return day + unit;
        }
        int hour = (int) (millis / (60 * 60 * 1000));
        if (hour > 0 ) {
            unit = " 小时";
            return hour + unit;
        }
        int minute = (int) (millis / (60 * 1000));
        if (minute > 0 ) {
            unit = " 分钟";
            return minute + unit;
        }

        int second = (int) (millis / (1000));
        if (second > 0 ) {
            unit = " 秒";
            return second + unit;
        }

        return "";

    }


    /**
     * 销售倒计时文字着色
     *
     * @param saleStatus
     * @param charSeq
     * @return
     */
    @NonNull
    public static Spannable colorSaleStatus(SaleStatus saleStatus, CharSequence charSeq) {
        Spannable spanString = new SpannableString(charSeq);
        String time = saleStatus.getText();
        // The time text is matched by length at the end of charSeq, and the span excludes the
        // unit: a 10-character text ending in "5 小时" gives start 6 and end 8, colouring "5 ", and
        // one ending in "3 天" gives start 7 and end 9.
        int start = charSeq.length() - time.length();
        int lastIndex = start + time.length() - 1 ;
        if(time.contains("小时")||time.contains("分钟")){
            lastIndex = lastIndex -1 ;
        }
        int end = lastIndex;

        ForegroundColorSpan color = new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
        spanString.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }



    public static Spannable highlightStock(CharSequence stock) {
        Spannable spanString = new SpannableString(stock);
        String t = stock.toString();
        // Colours the text between the first "余" and the first "件"; "剩余12件" colours "12".
        if(t.contains("件") && t.contains("余")){
            int start = t.indexOf('余')+1;
            int end = t.indexOf("件");
            ForegroundColorSpan color = new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
            spanString.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The same rule for "名", so both spans can apply when a text contains both markers.
        if(t.contains("名") && t.contains("余")){
            int start = t.indexOf('余')+1;
            int end = t.indexOf("名");
            ForegroundColorSpan color = new ForegroundColorSpan(ThemeUtil.getThemeAttrColor(R.attr.color_primary_color_dark_blue));
            spanString.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanString;
    }

}
