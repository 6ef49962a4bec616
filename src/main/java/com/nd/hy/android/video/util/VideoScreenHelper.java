/*
 * Shows or hides an activity's system bars through decor view visibility flags, acting only on API
 * 14 and later; any exception is printed and ignored.
 */
package com.nd.hy.android.video.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class VideoScreenHelper {
    public static void showSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                // SYSTEM_UI_FLAG_VISIBLE is zero, so this clears every flag set before, including
                // those set by hideSystemUi.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void hideSystemUi(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Example: on API 19 or later the flags are HIDE_NAVIGATION plus IMMERSIVE, which
            // keeps the navigation bar hidden while the user touches the screen; on API 14 to 18
            // only HIDE_NAVIGATION is set, and a touch brings the bar back.
            int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                flags |= View.SYSTEM_UI_FLAG_IMMERSIVE;
            }
            try {
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
