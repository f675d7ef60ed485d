/*
 * Calls RequestServerImpl with a callback that records whichever of its two methods fires in the
 * answer array. One test checks the data of a successful reply, and the other checks the code and
 * message of an error reply. The answer arrives later, so each test polls with TestServer.waitFor
 * until its slot is filled.
 */
package cyronor.tenx_steel.request;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cyronor.tenx_steel.TestServer;
import cyronor.tenx_steel.base.BaseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Requests go through RequestServerImpl, AbstractOkGoRequest, OkGo and OkHttp to the stand-in
 * server; answers come back on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestServerImplTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Slot 0 holds the success result, and slots 1 and 2 hold the error code and message. Each
     * test asserts that the other outcome's slot stays null, which proves only one callback path
     * ran. JUnit creates a new instance for each test, so the array starts out empty every time.
     */
    private final String[] answer = new String[3];

    private final BaseActivity.WebServiceCallBack callBack = new BaseActivity.WebServiceCallBack() {
        @Override
        public void callBack(String result) {
            answer[0] = result;
        }

        @Override
        public void callBackError(String errorCode, String message) {
            answer[1] = errorCode;
            answer[2] = message;
        }
    };

    @Test
    public void upVersionDeliversTheServersData() throws Exception {
        TestServer.get();
        new RequestServerImpl().upVersion(context, callBack);
        TestServer.waitFor(() -> answer[0] != null);
        // The reply is parsed as JSON, and the checked fields sit under its "data" object.
        JSONObject data = new JSONObject(answer[0]).getJSONObject("data");
        assertEquals(1, data.getInt("code"));
        assertEquals("0", data.getString("isRequire"));
        assertNull(answer[1]);
    }

    @Test
    public void errorAnswerReachesCallBackError() throws Exception {
        TestServer.get();
        // a code that was never sent
        new RequestServerImpl().getCode(context, "13900001111", "000000", callBack);
        TestServer.waitFor(() -> answer[1] != null);
        assertEquals("400", answer[1]);
        assertEquals("验证码错误", answer[2]);
        assertNull(answer[0]);
    }
}
