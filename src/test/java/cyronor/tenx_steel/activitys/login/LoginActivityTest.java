/*
 * Tests the login screen's two routes, phone with password and phone with an SMS code, plus its
 * local and server-side error messages, against the shared test server. TestAccounts creates
 * accounts on the server before each screen opens. The test's server handle reads back sent codes
 * and the phone a token belongs to. A successful login is checked through values written to the
 * "datastore" preference file and the token kept in MyApplication.map. Each test uses its own
 * phone number, so accounts and code counts from one test do not meet in another.
 */
package cyronor.tenx_steel.activitys.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Initialising the field starts or fetches the shared test server before any test body runs.
     */
    private final SteelServer server = TestServer.get();

    /**
     * Reads a string from the app's "datastore" preferences; an unset key reads as "", which the
     * failed-login test checks for "isLogin".
     */
    private String pref(String key) {
        return SharedPreferencesUtil.getString(app, key, SharedPreferencesUtil.datastore);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        TestAccounts.register("13811110001", "abc123");
        LoginActivity login = Screens.open(LoginActivity.class);
        Screens.type(login, R.id.phone_number, "13811110001");
        Screens.type(login, R.id.password_info, "abc123");
        Screens.click(login, R.id.login);
        TestServer.waitFor(login::isFinishing);
        assertEquals("true", pref("isLogin"));
        assertEquals("13811110001", pref("tel"));
        // The token saved in preferences must equal the one held in memory, and the server must
        // map it back to this phone.
        assertEquals(pref("token"), MyApplication.map.get("token"));
        assertEquals("13811110001", server.telForToken(pref("token")));
        assertEquals("王经理", pref("salesman"));
    }

    @Test
    public void badPhoneAndWrongPasswordShowTheirMessages() throws Exception {
        TestAccounts.register("13811110002", "abc123");
        LoginActivity login = Screens.open(LoginActivity.class);
        Screens.type(login, R.id.phone_number, "1381111");
        Screens.type(login, R.id.password_info, "abc123");
        Screens.click(login, R.id.login);
        // Seven digits fail the format check before any request, so the toast is read at once with
        // no wait.
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());

        Screens.type(login, R.id.phone_number, "13811110002");
        Screens.type(login, R.id.password_info, "wrong1");
        Screens.click(login, R.id.login);
        // The wrong-password message comes from the server's reply, so it is polled for, and the
        // screen must still be open afterwards.
        TestServer.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", pref("isLogin"));
    }

    @Test
    public void logInWithAnSmsCode() throws Exception {
        TestAccounts.register("13811110003", "abc123");
        LoginActivity login = Screens.open(LoginActivity.class);
        ((ViewPager) login.findViewById(R.id.login_ViewPager)).setCurrentItem(1);
        ((EditText) codeFragment(login).getView().findViewById(R.id.phone_number)).setText("13811110003");
        // Page 1 of the login pager is the code login. The activity's login button hands that
        // page's number on to the code screen with flag "3".
        Screens.click(login, R.id.login);
        Intent next = Screens.started(login, SecurityCodeActivity.class);
        assertEquals("3", next.getStringExtra("flag"));

        SecurityCodeActivity code = Screens.open(SecurityCodeActivity.class, next);
        // Opening the code screen sends the code, so its success toast is awaited before the code
        // is read from the server.
        TestServer.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // lastCode returns the code the server most recently issued for that phone.
        Screens.type(code, R.id.securityCode, server.lastCode("13811110003"));
        Screens.click(code, R.id.securityCommit);
        TestServer.waitFor(() -> "true".equals(pref("isLogin")));
        assertEquals("13811110003", server.telForToken((String) MyApplication.map.get("token")));
    }

    @Test
    public void aFourthCodeInADayShowsTheLimitDialog() throws Exception {
        // Three codes sent straight to the server use up the day's allowance, so the code screen's
        // own request on opening is the fourth and brings up the limit dialog.
        for (int i = 0; i < 3; i++) {
            TestAccounts.sendCode("13811110004");
        }
        Screens.open(SecurityCodeActivity.class, "flag", "3", "tel", "13811110004");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alert_title);
        assertEquals("当日获取验证码超过三次，请联系", title.getText().toString());
    }

    /**
     * Finds the code login fragment among those the activity's fragment manager holds; it fails
     * the test instead of returning null when none is present.
     */
    private static Fragment codeFragment(LoginActivity login) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LoginByCodeFragment) {
                return fragment;
            }
        }
        throw new AssertionError("no code login page");
    }
}
