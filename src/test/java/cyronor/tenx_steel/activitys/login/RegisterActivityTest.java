/*
 * Tests registration: a new number goes from the register screen to the code screen with flag "1",
 * then to the password screen. Committing there registers the account, logs in and opens the
 * personal settings screen with type "注册". passwordScreen carries the flow from the code screen to
 * a typed password for the two tests that need it. One test edits the password after committing
 * and checks that the registered password is still the one used. The file also checks that a
 * registered number gets a dialog offering login, and that the agreement link opens the provision
 * text.
 */
package cyronor.tenx_steel.activitys.login;

import android.content.Context;
import android.content.Intent;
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
import cyronor.tenx_steel.activitys.mine.PersonaliseSettingActivity;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Initialising the field starts or fetches the shared test server, whose handle reads issued
     * codes and stored accounts.
     */
    private final SteelServer server = TestServer.get();

    @Test
    public void registerANewNumber() throws Exception {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        Screens.type(register, R.id.registerPhoneNumber, "13822220001");
        Screens.click(register, R.id.register);
        // The next screen starts only after the server answers about the number, so the test polls
        // for a started activity instead of reading it at once.
        TestServer.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        Intent next = Screens.started(register, SecurityCodeActivity.class);
        assertEquals("1", next.getStringExtra("flag"));

        SettingPasswordActivity password = passwordScreen(Screens.open(SecurityCodeActivity.class, next), "13822220001");
        Screens.click(password, R.id.settingCommit);
        TestServer.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);
        // Committing the password starts the settings screen marked as a registration.
        assertEquals("注册", Screens.started(password, PersonaliseSettingActivity.class).getStringExtra("type"));
        // The server stores the password typed on the password screen for the new account, and the
        // app is left logged in.
        assertEquals("abc123", server.account("13822220001").get("password"));
        assertEquals("true", SharedPreferencesUtil.getString(app, "isLogin", SharedPreferencesUtil.datastore));
    }

    @Test
    public void editingThePasswordWhileRegisteringStillLogsInWithTheRegisteredOne() throws Exception {
        SettingPasswordActivity password = passwordScreen(
                Screens.open(SecurityCodeActivity.class, "tel", "13822220003", "flag", "1"), "13822220003");
        // The commit's request is still pending when the field is changed, so the typed edit
        // cannot reach the registration that was already sent.
        Screens.click(password, R.id.settingCommit);
        // edited before the registration's answer is delivered
        Screens.type(password, R.id.settingPassword, "abc1234");
        // The wait ends on either outcome, a started screen or the wrong-password toast, so a
        // failed login shows up as a failed assertion below rather than a timeout.
        TestServer.waitFor(() -> shadowOf(password).peekNextStartedActivity() != null
                || "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The success toast and the started settings screen show that the login after registering
        // used "abc123", not the edited "abc1234".
        assertEquals("您已成功注册", ShadowToast.getTextOfLatestToast());
        assertEquals("注册", Screens.started(password, PersonaliseSettingActivity.class).getStringExtra("type"));
        // The server's account still holds the password that was typed when committing.
        assertEquals("abc123", server.account("13822220003").get("password"));
    }

    /** Types the sent code on the code screen and opens the password screen with "abc123" typed. */
    private SettingPasswordActivity passwordScreen(SecurityCodeActivity code, String tel) throws Exception {
        // The code screen asks for a code when it opens; its success toast marks that the server
        // holds a code for this phone to read back.
        TestServer.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.type(code, R.id.securityCode, server.lastCode(tel));
        Screens.click(code, R.id.securityCommit);
        // The password screen starts only after the code is checked, so the test polls for a
        // started activity before opening it with that intent.
        TestServer.waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        SettingPasswordActivity password = Screens.open(SettingPasswordActivity.class,
                Screens.started(code, SettingPasswordActivity.class));
        Screens.type(password, R.id.settingPassword, "abc123");
        return password;
    }

    @Test
    public void aRegisteredNumberIsOfferedLogin() throws Exception {
        TestAccounts.register("13822220002", "abc123");
        RegisterActivity register = Screens.open(RegisterActivity.class);
        Screens.type(register, R.id.registerPhoneNumber, "13822220002");
        Screens.click(register, R.id.register);
        // An already registered number gets a dialog after the server's answer instead of the code
        // screen, so the dialog is polled for.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg);
        assertEquals("该手机号已注册，现在要登录吗？", msg.getText().toString());
    }

    @Test
    public void readTheAgreement() {
        RegisterActivity register = Screens.open(RegisterActivity.class);
        Screens.click(register, R.id.register_agreement);
        // The agreement link starts ProvisionActivity, which is opened here with that same intent.
        ProvisionActivity provision = Screens.open(ProvisionActivity.class, Screens.started(register, ProvisionActivity.class));
        TextView text = provision.findViewById(R.id.procisionText);
        // The agreement text begins with its title line followed by a newline.
        assertTrue(text.getText().toString().startsWith("示例商贸APP注册协议\n"));
    }
}
