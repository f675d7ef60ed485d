/*
 * Converts between dp and pixels using the screen density, adding 0.5 before truncating so that
 * positive results round to nearest.
 */
package cyronor.tenx_steel.utils;

import android.content.Context;

/**
 * dp 与 px 换算
 */
public class PixelUtils {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
