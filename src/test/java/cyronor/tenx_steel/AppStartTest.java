package cyronor.tenx_steel;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's start (README): the stand-in server, then the application from the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() {
        TestServer.get();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        String jpushId = SharedPreferencesUtil.getString(app, "JpushId", SharedPreferencesUtil.datastore);
        assertFalse(jpushId.isEmpty());
        assertEquals("", MyApplication.map.get("token"));
    }
}
