/*
 * Opens the alert details screen with the extras an alert row passes, checks that the title shows
 * the detailsTime value without its seconds (detailsDate is passed empty) and that the content is
 * shown unchanged, then taps close and expects the screen to finish.
 */
package cyronor.tenx_steel.activitys;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cyronor.tenx_steel.R;
import cyronor.tenx_steel.Screens;
import cyronor.tenx_steel.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    @Test
    public void showsTheAlertUnderItsTimeAndCloses() throws Exception {
        // Starts the shared server once and points the app's HTTP at it, so any request the screen
        // makes while opening has somewhere to go.
        TestServer.get();
        DetailsActivity details = Screens.open(DetailsActivity.class,
                "detailsDate", "", "detailsTime", "2024-05-24 09:20:00",
                "detailsContent", "【螺纹钢·上海】上海螺纹钢HRB400E 20mm主流价3600元/吨", "pzname", "螺纹钢");
        // "2024-05-24 09:20:00" is expected as "2024-05-24 09:20", with the seconds dropped.
        assertEquals("2024-05-24 09:20", ((TextView) details.findViewById(R.id.detailsTitle)).getText().toString());
        assertEquals("【螺纹钢·上海】上海螺纹钢HRB400E 20mm主流价3600元/吨",
                ((TextView) details.findViewById(R.id.detailsContent)).getText().toString());
        details.findViewById(R.id.detailsClose).performClick();
        assertTrue(details.isFinishing());
    }
}
