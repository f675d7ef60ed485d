// Stand-in for ImmersionBar's ImmersionBar (the library is not served by the Maven registry):
// collects status-bar settings for an activity and applies them to its window on init().
package com.gyf.barlibrary;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

    private Activity activity;
    private Integer statusBarColor;
    private boolean darkFont;
    private boolean keyboardEnable;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Asks for dark status-bar icons. The alpha (used by the real library to darken the bar on
     * systems that cannot draw dark icons) is not used here.
     */
    public ImmersionBar statusBarDarkFont(boolean dark, float alpha) {
        this.darkFont = dark;
        return this;
    }

    /** When enabled, init() makes the window resize for the soft keyboard. */
    public ImmersionBar keyboardEnable(boolean enable) {
        this.keyboardEnable = enable;
        return this;
    }

    /** Colour such as "#ffffff"; throws IllegalArgumentException for an unknown colour. */
    public ImmersionBar statusBarColor(String color) {
        this.statusBarColor = Color.parseColor(color);
        return this;
    }

    /** Applies the collected settings to the activity's window. */
    public void init() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (statusBarColor != null && Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);
        }
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (darkFont) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /** Drops the reference to the activity; later init() calls do nothing. */
    public void destroy() {
        activity = null;
    }

    /**
     * Makes room for the status bar above a title view: its top padding grows by the status
     * bar height, and so does its height when that is a fixed size. Each call adds again.
     */
    public static void setTitleBar(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        int statusBar = getStatusBarHeight(activity);
        if (statusBar == 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && params.height > 0) {
            params.height += statusBar;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBar,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /** The system's status_bar_height dimension in pixels, or 0 when it is not defined. */
    public static int getStatusBarHeight(Activity activity) {
        Resources res = activity.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
