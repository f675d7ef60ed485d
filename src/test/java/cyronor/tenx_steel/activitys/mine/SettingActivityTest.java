/*
 * Covers three actions of the settings screen: clearing the cache after a confirm dialog, offering
 * and downloading a newer version, and logging out. Version data and login fields are written
 * straight into the app's datastore preferences through put, so the screen reads them as if
 * earlier screens had stored them. The cache test builds a file of known size to check the size
 * label, and the version test deletes the target apk first so that only a fresh download passes.
 * The logout test checks which keys are blanked and which survive, and that the server no longer
 * knows the old token.
 */
package cyronor.tenx_steel.activitys.mine;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestAccounts;
import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.activitys.login.LoginActivity;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;
import steelserver.SteelServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clearingTheCacheShowsItsSizeAsksAndEmptiesIt() throws Exception {
        // 3 × 1024 = 3072 bytes in a nested cache file, giving the size label a known value to
        // show.
        File cached = new File(app.getCacheDir(), "image_manager_disk_cache/page.0");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity activity = Screens.open(SettingActivity.class);
        TextView size = (TextView) activity.findViewById(R.id.textCache);
        // 3072 bytes is expected to read as 3.00KB.
        assertEquals("3.00KB", size.getText().toString());

        Screens.click(activity, R.id.clearCache);
        TextView question = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_msg);
        assertEquals("是否清除缓存!", question.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        // After clearing, the label reads 0MB, and the cache dir must have no entries left,
        // subdirectory included.
        assertEquals("0MB", size.getText().toString());
        assertEquals("清除完成!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, app.getCacheDir().listFiles().length);
    }

    @Test
    public void aNewerVersionIsOfferedAndDownloadedOnConfirm() throws Exception {
        SteelServer server = TestServer.get();
        // what the start stores from user/version, announcing a version above this one (1)
        JsonObject version = server.seed().getAsJsonObject("version");
        String path = version.get("path").getAsString();
        put("code", "2");
        put("path", path);
        put("describe", version.get("describe").getAsString());
        SettingActivity activity = Screens.open(SettingActivity.class);

        Screens.click(activity, R.id.currentVersion);
        // The version check may not show its dialog at once, so the test waits for it.
        TestServer.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(dialog).getTitle().toString());
        assertEquals(version.get("describe").getAsString(), shadowOf(dialog).getMessage().toString());
        // The download is expected in the external cache dir under the url's last path segment.
        // Deleting it first makes a positive length prove a fresh download.
        File apk = new File(app.getExternalCacheDir(), path.substring(path.lastIndexOf('/') + 1));
        apk.delete();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming starts the download, and the wait ends once the file has bytes in it.
        TestServer.waitFor(() -> apk.length() > 0);
    }

    @Test
    public void loggingOutClearsTheLoginKeysAndOpensLogin() throws Exception {
        SteelServer server = TestServer.get();
        // The token is kept to check afterwards that the server has dropped it.
        String token = TestAccounts.logIn(app, "13700000014", "abc123");
        put("username", "张伟");
        put("company", "唐山钢铁贸易有限公司");
        put("headpic", "http://steelapp.example/tenxSteel/v1/user/headpic/file/a.png");
        SettingActivity activity = Screens.open(SettingActivity.class);

        Screens.click(activity, R.id.signOut);
        // Confirms logout; the server call ends with the 退出成功 toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        TestServer.waitFor(() -> "退出成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = Screens.started(activity, LoginActivity.class);
        assertTrue(activity.isFinishing());
        // The server no longer maps the old token to a phone number.
        assertNull(server.telForToken(token));
        assertEquals("false", pref("isLogin"));
        assertEquals("", pref("token"));
        // The in-memory token map is blanked too, not only the preferences.
        assertEquals("", MyApplication.map.get("token"));
        assertEquals("", pref("username"));
        assertEquals("", pref("headpic"));
        // kept, as the code says
        assertEquals("13700000014", pref("tel"));
        assertEquals("唐山钢铁贸易有限公司", pref("company"));
    }

    /**
     * Writes a string into the datastore preferences the screens read.
     */
    private void put(String key, String value) {
        SharedPreferencesUtil.put(app, key, value, SharedPreferencesUtil.datastore);
    }

    private String pref(String key) {
        return SharedPreferencesUtil.getString(app, key, SharedPreferencesUtil.datastore);
    }
}
