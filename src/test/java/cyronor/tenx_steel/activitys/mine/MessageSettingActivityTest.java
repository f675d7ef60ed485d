/*
 * Checks that each notification switch on the message settings screen is sent to the server and
 * also kept in local preferences. Two switches are turned off while the other two stay on. A fresh
 * screen then reads the saved state, so a single tap turns the futures switch back on. The server
 * fields qh, xt, zx and dx are compared as the strings "1" and "0".
 */
package cyronor.tenx_steel.activitys.mine;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {

    /**
     * One account for the whole test, so the reopened screen sees what the first screen saved.
     */
    private static final String TEL = "13700000012";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachToggleIsSentToTheServerAndKept() throws Exception {
        SteelServer server = TestServer.get();
        TestAccounts.logIn(app, TEL, "abc123");
        MessageSettingActivity activity = Screens.open(MessageSettingActivity.class);

        // every switch starts on; turn futures and system notices off
        activity.findViewById(R.id.setting_futures_action_button).performClick();
        // Each click sends its request asynchronously. Waiting after each switch makes sure each
        // change has landed before the next one or the final reads.
        TestServer.waitFor(() -> "0".equals(server.account(TEL).get("qh")));
        activity.findViewById(R.id.setting_system_button).performClick();
        TestServer.waitFor(() -> "0".equals(server.account(TEL).get("xt")));
        Map<String, String> account = server.account(TEL);
        assertEquals("1", account.get("zx"));
        assertEquals("1", account.get("dx"));
        assertEquals("0", SharedPreferencesUtil.getString(app, "futuresSwitch", SharedPreferencesUtil.datastore));
        assertEquals("0", SharedPreferencesUtil.getString(app, "systemSwitch", SharedPreferencesUtil.datastore));

        // opened again, the futures switch shows off: a tap turns it back on, the system one stays off
        activity.finish();
        // A new instance builds its switches from saved state. A tap on futures now goes from off
        // to on, so the server value flips back to "1".
        MessageSettingActivity again = Screens.open(MessageSettingActivity.class);
        again.findViewById(R.id.setting_futures_action_button).performClick();
        TestServer.waitFor(() -> "1".equals(server.account(TEL).get("qh")));
        // Untouched by the second screen, the system switch keeps the off value saved earlier.
        assertEquals("0", server.account(TEL).get("xt"));
        assertEquals("1", SharedPreferencesUtil.getString(app, "futuresSwitch", SharedPreferencesUtil.datastore));
    }
}
