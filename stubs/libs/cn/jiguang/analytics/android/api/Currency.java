// Stand-in for JAnalytics's Currency (the SDK is not served by the Maven registry):
// the currencies a purchase can be recorded in.
package cn.jiguang.analytics.android.api;

public enum Currency {
    CNY,
    USD
}
