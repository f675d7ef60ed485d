/*
 * Drives the password update screen along three routes: the forgot-password form through the
 * security-code screen, a code screen started for a logged-in account, and a direct open with two
 * different entries. enterCode reads the code the test server last issued for the phone, types it,
 * commits it, and opens the screen that the commit started. Successful runs wait on toast text and
 * then check the outcome: either a login with the new password finishes, or the server's stored
 * account holds the new password.
 */
package cyronor.tenx_steel.activitys.mine;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.activitys.login.RegisterActivity;
import cyronor.tenx_steel.activitys.login.SecurityCodeActivity;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswrodActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Starting the server in a field initialiser means it runs before any screen opens. It also
     * gives enterCode and the last test access to issued codes and stored accounts.
     */
    private final SteelServer server = TestServer.get();

    /** Enters the code the server sent and returns the password screen it opens. */
    private UpdatePasswrodActivity enterCode(Intent codeScreen, String tel) throws Exception {
        SecurityCodeActivity code = Screens.open(SecurityCodeActivity.class, codeScreen);
        // The sent toast is awaited before lastCode(tel) is read, because sending happens
        // asynchronously and an earlier read could find no code for that phone.
        TestServer.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.type(code, R.id.securityCode, server.lastCode(tel));
        Screens.click(code, R.id.securityCommit);
        // The commit's check finishes asynchronously, so the wait peeks for the next started
        // activity without consuming it. Screens.started can then take it on the line below.
        TestServer.waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        return Screens.open(UpdatePasswrodActivity.class, Screens.started(code, UpdatePasswrodActivity.class));
    }

    private static void enterPasswords(UpdatePasswrodActivity update, String first, String second) {
        Screens.type(update, R.id.upDatePassword, first);
        Screens.type(update, R.id.upDatePassword1, second);
        Screens.click(update, R.id.upDateCommit);
    }

    @Test
    public void resetAForgottenPasswordThenLogIn() throws Exception {
        // The account must exist before the reset. It starts with the old password so the later
        // login shows that the new one took effect.
        TestAccounts.register("13833330001", "abc123");
        // The flag extra "1" is the mode this test uses for a forgotten password. In that mode the
        // register button leads to the security-code screen.
        RegisterActivity forgot = Screens.open(RegisterActivity.class, "flag", "1");
        Screens.type(forgot, R.id.registerPhoneNumber, "13833330001");
        Screens.click(forgot, R.id.register);
        UpdatePasswrodActivity update = enterCode(Screens.started(forgot, SecurityCodeActivity.class), "13833330001");
        enterPasswords(update, "new456", "new456");
        TestServer.waitFor(() -> "使用新密码登录吧".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity login = Screens.open(LoginActivity.class);
        Screens.type(login, R.id.phone_number, "13833330001");
        Screens.type(login, R.id.password_info, "new456");
        Screens.click(login, R.id.login);
        // The login screen finishing is taken as the login succeeding, which happens only if the
        // reset reached the server.
        TestServer.waitFor(login::isFinishing);
    }

    @Test
    public void differentEntriesAreRefused() {
        // Opened directly with flag "2" and a phone, skipping the code step. The mismatch toast is
        // asserted without waiting, so it must appear synchronously on the click, and the screen
        // must stay open.
        UpdatePasswrodActivity update = Screens.open(UpdatePasswrodActivity.class, "flag", "2", "tel", "13833330002");
        enterPasswords(update, "new456", "new457");
        assertEquals("密码不一致，请重新输入!", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
    }

    @Test
    public void changeThePasswordOfTheLoggedInAccount() throws Exception {
        TestAccounts.logIn(app, "13833330003", "abc123");
        // The intent for the logged-in route is built by hand: flag "0" plus the account's phone.
        Intent codeScreen = new Intent(app, SecurityCodeActivity.class).putExtra("flag", "0").putExtra("tel", "13833330003");
        UpdatePasswrodActivity update = enterCode(codeScreen, "13833330003");
        enterPasswords(update, "abc789", "abc789");
        TestServer.waitFor(() -> "修改密码成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stored password is read straight from the server's account map, to show the change
        // reached it and not only the toast.
        assertEquals("abc789", server.account("13833330003").get("password"));
    }
}
