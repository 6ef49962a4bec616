/*
 * Loads the time.otf font from the app assets into a new Typeface on each call.
 */
package com.up91.android.exercise.view.common;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    public static Typeface loadTypeface(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "time.otf");
    }
}
