/*
 * Checks that the Robolectric-created MyApplication is the instance getApp returns, and that
 * startup stored the push registration id under JpushId. It also checks that running onCreate
 * again loads a previously saved token into MyApplication.map.
 */
package cyronor.tenx_steel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;
import cyronor.tenx_steel.application.MyApplication;
import cyronor.tenx_steel.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ApplicationTest {

    @Test
    public void onCreateStoresPushIdAndLoadsToken() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MyApplication.getApp());
        assertEquals(JPushInterface.getRegistrationID(app),
                SharedPreferencesUtil.getString(app, "JpushId", SharedPreferencesUtil.datastore));

        // a token saved by an earlier login is loaded at the next start
        SharedPreferencesUtil.put(app, "token", "saved-token", SharedPreferencesUtil.datastore);
        // Robolectric has already run onCreate once, so it is called again by hand to read the
        // token that was just written.
        app.onCreate();
        assertEquals("saved-token", MyApplication.map.get("token"));
    }
}
