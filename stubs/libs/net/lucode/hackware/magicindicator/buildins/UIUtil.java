// Stand-in for MagicIndicator's UIUtil (not served by the Maven registry): converts dp to pixels.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
