/*
 * Converts dp to pixels using the display density, and falls back to the application context when
 * none is given.
 */
package com.nd.hy.android.hermes.assist.util;

import android.content.Context;

import com.nd.hy.android.hermes.frame.base.AppContext;

public class DensityUtils {

	
	public static int dpToPx(Context ctx, float dp) {
		if (ctx == null) {
			ctx = AppContext.getContext();
		}
		
        final float scale = ctx.getResources().getDisplayMetrics().density;
        return roundProduct(dp, scale);
    }

    public static int roundProduct(float value, float product) {
    	// Adding 0.5 before truncating rounds non-negative results, so 3 dp at density 1.33 gives
    	// 3.99 + 0.5, which truncates to 4.
    	return (int) (value * product + 0.5f);
    }
    
    public static int roundQuotient(float value, float divisor) {
    	return (int) (value / divisor + 0.5f);
    }
}
