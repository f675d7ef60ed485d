/*
 * One test searches SupplySearchForActivity and acts on the single offer it finds. Its share
 * button draws the picture and opens the share sheet, where tapping WeChat closes the sheet and
 * logs an error. Its call button opens a dialog with the contact, and confirming it starts a dial
 * intent. Rows.idle lays out the found row, and Screens.shareCard gives the file the picture is
 * written to.
 */
package cyronor.tenx_steel.activitys.standard;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;

import static cyronor.tenx_steel.activitys.standard.Rows.idle;
import static cyronor.tenx_steel.activitys.standard.Rows.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share and call buttons of an offer row. */
@RunWith(RobolectricTestRunner.class)
public class OfferRowActionsTest {

    @Test
    public void shareAnOfferAsAPictureThenCallItsContact() throws Exception {
        // The share picture can only be written with external storage reported mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestServer.get();
        SupplySearchForActivity search = Screens.open(SupplySearchForActivity.class);
        Screens.type(search, R.id.search_edit, "卡粉");
        ((TextView) search.findViewById(R.id.search_edit)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.searchRecyclerView);
        // Exactly one offer matches the search.
        TestServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Idling lays out the row, so that getChildAt(0) is not null.
        idle();
        View row = list.getChildAt(0);

        // the share sheet draws the offer into the picture the share buttons send
        File picture = Screens.shareCard();
        // The picture is deleted first, so a non-zero length afterwards shows that this share drew
        // it.
        picture.delete();
        Screens.click(row.findViewById(R.id.itemSupplyShare));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(picture.length() > 0);
        // WeChat is not installed: the share service answers with an error and the sheet closes
        sheet.findViewById(R.id.wechatShare).performClick();
        assertFalse(sheet.isShowing());
        // The share callback logs under the tag "TAG", and its error message begins with
        // "onError".
        assertTrue(ShadowLog.getLogsForTag("TAG").stream().anyMatch(log -> log.msg.startsWith("onError")));

        Screens.click(row.findViewById(R.id.itemSupplyTell));
        Dialog call = ShadowDialog.getLatestDialog();
        // Rows.text reads the message view from the dialog's decor view: the contact name and
        // number, joined by a colon.
        assertEquals("胡斌:13912340015", text(call.getWindow().getDecorView(), R.id.alert_msg));
        call.findViewById(R.id.alert_positive).performClick();
        // ACTION_DIAL only opens the dialler with the tel: URI; it places no call.
        Intent dial = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13912340015", dial.getDataString());
    }
}
