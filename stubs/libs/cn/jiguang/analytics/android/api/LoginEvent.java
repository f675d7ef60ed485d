// Stand-in for JAnalytics's LoginEvent (the SDK is not served by the Maven registry):
// a login attempt: the method and whether it succeeded.
package cn.jiguang.analytics.android.api;

public class LoginEvent extends Event {

    public LoginEvent(String method, boolean success) {
        addKeyValue("login_method", method);
        addKeyValue("login_success", String.valueOf(success));
    }
}
