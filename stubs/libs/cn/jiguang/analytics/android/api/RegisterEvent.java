// Stand-in for JAnalytics's RegisterEvent (the SDK is not served by the Maven registry):
// a registration attempt: the method and whether it succeeded.
package cn.jiguang.analytics.android.api;

public class RegisterEvent extends Event {

    public RegisterEvent(String method, boolean success) {
        addKeyValue("register_method", method);
        addKeyValue("register_success", String.valueOf(success));
    }
}
