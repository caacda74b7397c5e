/*
 * Reads screen metrics. Width comes in pixels, and dp converts to px rounded: 48 dp at density 2.0
 * gives 96.
 */
package com.belmenex.videopenamlikhe.jnp_utils;

import android.content.Context;

public class COM_BELMENEX_VIDEOPENAMLIKHE_DisplayHelper {

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
