/*
 * Static helpers for the assist module: dp and sp to pixel conversion, percent, number, price and
 * duration text, network checks through ConnectivityManager, dialog placement, the login prompt,
 * per-user preference flags, URL classification and carousel dot creation. The methods keep no
 * state of their own. The only shared state is the SharedPreferences file that isPreferenceEnabled
 * and setPreferenceDisabled use. Both build the key in the same way, so a change to one must be
 * made in the other.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.nd.hy.android.commons.ui.dialog.DialogUtils;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.AssistSession;
import com.nd.hy.android.hermes.assist.R;
import com.nd.hy.android.hermes.assist.view.base.Jump2LoginOrRegisterDialogFragment;
import com.nd.hy.android.hermes.assist.view.helper.ThemeUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 工具类杂烩
 */
public class AppUtils {

    /**
     * dp 单位转px
     *
     * @param context 上下文
     * @param dpValue dp单位值
     * @return int 像素
     */
    public static int dpToPx(Context context, int dpValue) {
        // applyDimension scales by the display density and Math.round rounds to the nearest pixel,
        // so 10 dp at density 1.5 gives 15.
        return Math.round(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources()
                .getDisplayMetrics()));
    }

    /**
     * sp单位转px
     *
     * @return int
     */
    public static int spToPx(Context context, float sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 sp at
        // scaledDensity 1.25 is 12.5, plus 0.5 gives 13. Negative results are truncated toward
        // zero instead.
        return (int)(sp * scale + 0.5f);
    }

    /**
     * 获取百分比数值
     *
     * @param number 数值
     * @return 百分比
     */
    public static String formatPercent(double number, int minFractionDigits) {

        // The percent format multiplies by 100 and follows the default locale's symbols.
        NumberFormat nf = NumberFormat.getPercentInstance();

        // DOWN truncates instead of rounding. Setting the minimum fraction digits above the
        // default maximum raises the maximum too, so 0.12345 with 1 digit gives 12.3%.
        nf.setRoundingMode(RoundingMode.DOWN);
        nf.setMinimumFractionDigits(minFractionDigits);

        return nf.format(number);
    }

    public static String formatNumber(double number, int maxFractionDigits) {
        // Default-locale grouping and HALF_EVEN rounding apply, and trailing zeros are dropped:
        // 3.14159 with 2 digits gives 3.14, and 2.50 gives 2.5.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(maxFractionDigits);
        return nf.format(number);
    }

    /**
     * 去除小数位尾部的0
     *
     * @param number
     * @return
     */
    public static String trimTrailingZeros(String number) {
        // Only strings with a dot after the first character are changed, so "100" keeps its zeros
        // and ".50" is returned unchanged. "12.500" becomes "12.5" and "3.00" becomes "3".
        if (number.indexOf(".") > 0) {
            number = number.replaceAll("0+?$", ""); //去掉后面无用的零
            number = number.replaceAll("[.]$", ""); //如小数点后面全是零则去掉小数点
        }
        return number;
    }

    /**
     * 精确到秒时间格式化
     *
     * @param duration 秒
     * @return 00'12
     */
    public static String formatDuration(long duration) {
        // Minutes are not wrapped into hours, so 125 s gives 02'05 and 3725 s gives 62'05.
        long second = duration % 60L;
        long min = duration / 60L;

        StringBuffer sb = new StringBuffer();
        if (min <= 9) {
            sb.append("0");
        }
        sb.append(min).append("'");

        if (second <= 9) {
            sb.append("0");
        }
        sb.append(second);
        return sb.toString();
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            // Returns true as soon as any reported network, not only the active one, is CONNECTED.
            // A null context, manager or array gives false.
            ConnectivityManager mConnectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo[] mNetworkInfo = mConnectivityManager.getAllNetworkInfo();
                if (mNetworkInfo != null) {
                    for (int i = 0; i < mNetworkInfo.length; i++) {
                        if (mNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * 获取对话框偏移位置
     *
     * @param activity
     * @return
     */
    public static int getDialogOffset(FragmentActivity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        float density = dm.density;
        // The halving is integer division done before the float cast, so fractions are already
        // gone. The result is half of what is left after subtracting the 96 product and the status
        // bar from the screen height, minus the 30 product.
        return (int)(float)((dm.heightPixels - DensityUtils.roundProduct(96.0F, density) - statusBarHeight) / 2)
            - DensityUtils.roundProduct(30.0F, density);
    }

    /**
     * 显示登录对话框
     */
    public static void showLoginDialog(FragmentManager fragment) {
        // Each call builds a new Jump2LoginOrRegisterDialogFragment through the creator and passes
        // it to DialogUtils to show on the given manager.
        DialogUtils.show(fragment,
            new DialogUtils.DialogCreator<DialogFragment>() {
                @Override
                public DialogFragment create() {
                    return new Jump2LoginOrRegisterDialogFragment();
                }
            }, "");
    }

    /**
     * 格式化价格信息：单位为分，转成元，最多保留两位小数
     *
     * @param price
     */
    public static String formatPrice(int price) {

        // The price is in fen. The "##.##" pattern keeps at most two decimals and drops trailing
        // zeros, so 1999 gives ¥ 19.99, 150 gives ¥ 1.5 and 100 gives ¥ 1.
        DecimalFormat fnum = new DecimalFormat("##.##");
        float vlaue = price * 1.0f / 100;
        return String.format("\u00A5 %s", fnum.format(vlaue));
    }

    /**
     * 获取前缀偏好设置是否可用
     *
     * @param context
     * @param prefName
     * @return 是否只提示一次
     */
    public static boolean isPreferenceEnabled(Context context, String prefName) {
        // The flag is stored in a preferences file named prefName, under prefName, user id and
        // session status joined, so each user and status has its own flag. An unset flag reads as
        // true. For example, prefName "guide", user 42 and status 1 give the key "guide421".
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(
            prefName + AssistModule.INSTANCE.getUserState().getUserId() + AssistSession.getInstance().getStatus(), true);
    }

    /**
     * 根据不同用户、不同状态设置偏好设置
     *
     * @param prefName
     */
    public static void setPreferenceDisabled(Context context, String prefName) {
        SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        String userBasePrefName = prefName + AssistModule.INSTANCE.getUserState().getUserId() + AssistSession.getInstance().getStatus();
        // commit writes synchronously, so the false flag is stored before this method returns.
        preferences.edit().putBoolean(userBasePrefName, false).commit();
    }

    /**
     * 是否移动网络
     *
     * @param context
     * @return
     */
    public static boolean isMobileNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked. With no active network, both this method and
        // isWifiNetwork return false.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 是否wifi网络
     *
     * @param context
     * @return
     */
    public static boolean isWifiNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 判断是否特殊地址，不用拼接用户信息
     *
     * @param url
     * @return
     */
    public static boolean isSpecialUrl(String url) {
        final Uri uri = Uri.parse(url);
        // The checks are case-sensitive substring tests on the whole URL, so "/Express" anywhere
        // in the path or query matches. The null check covers URLs that have no host.
        return url.contains("/Express") || url.contains("/lucky/home") || (uri.getHost() != null && uri.getHost().contains("learnhub.example"));
    }

    /**
     * 设置轮播图底部点点
     *
     * @param context
     * @param dotViewList
     * @param viewGroup   放置点点的viewGroup
     * @param isInfinite  是否为无限滑动
     * @param index       第i个轮播图，第一个轮播为0
     */
    public static void addDotIndicators(Context context,
                                        List<View> dotViewList,
                                        LinearLayout viewGroup,
                                        boolean isInfinite,
                                        int index) {
        if (context == null || dotViewList == null || viewGroup == null) {
            return;
        }
        View view = new View(context);
        // Each dot is a 4 dp square with 4 dp margins on the left and right, so it takes 12 dp of
        // row width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            DensityUtils.dpToPx(context, 4.0F), DensityUtils.dpToPx(context, 4.0F));
        layoutParams.setMargins(DensityUtils.dpToPx(context, 4.0F), 0, DensityUtils.dpToPx(context, 4.0F), 0);
        view.setBackgroundResource(ThemeUtil.getThemeAttrResId(R.attr.ic_ad_point_normal));
        view.setLayoutParams(layoutParams);
        // The index counts from 0, so the third dot and later ones start invisible but still take
        // up space.
        if (isInfinite && index >= 2) {//如果为横向无限滑动模块，在第三个及以后的轮播图都先隐藏。
            view.setVisibility(View.INVISIBLE);
        }
        // Each call adds the same view to both the list and the group, so the list follows the
        // order in which dots are added to the group.
        dotViewList.add(view);
        viewGroup.addView(view);
    }
}
